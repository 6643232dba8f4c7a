/*
 * An open holder of one key class, for subclasses to extend.
 */
package primitives

open class PrimitiveConstructorEntry(@JvmField val keyClass: Class<*>)
