/*
 * A marker interface with no members for result callbacks.
 */
package source

interface ResultCallback
