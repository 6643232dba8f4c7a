/*
 * Pairs a reflective type with its raw class: a class stands for itself, a parameterized type
 * gives its raw class, and a generic array gives an array class of its component's raw class.
 */
package typeinfo

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

class TypeHandle<T>(@JvmField val type: Type) {
    @JvmField
    val rawType: Class<*> = rawTypeOf(type)

    /**
     * A wildcard uses its first upper bound, and anything else, such as a type variable, gives
     * Object.
     */
    private fun rawTypeOf(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(rawTypeOf(type.genericComponentType), 0).javaClass
        is WildcardType -> rawTypeOf(type.upperBounds[0])
        else -> Any::class.java
    }
}
