/*
 * An empty class with no members or state.
 */
package primitivetypes

class TargetPrimitive
