/*
 * Holds two untyped maps side by side: constructors and wrappers.
 */
package primitives

class RegistrySnapshot(@JvmField val constructors: Map<*, *>, @JvmField val wrappers: Map<*, *>)
