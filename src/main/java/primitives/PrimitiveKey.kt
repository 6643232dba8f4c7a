/*
 * Pairs a class with a primitive class, equal by both; toString names both simple names.
 */
package primitives

data class PrimitiveKey(val keyClass: Class<*>, val primitiveClass: Class<*>) {
    override fun toString(): String = keyClass.simpleName + " with primitive type: " + primitiveClass.simpleName
}
