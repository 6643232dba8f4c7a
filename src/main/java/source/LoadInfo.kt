/*
 * A marker class with no members or state.
 */
package source

class LoadInfo
