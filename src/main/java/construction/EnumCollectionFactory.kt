/*
 * Builds an empty enum set or enum map whose key type comes from a parameterized type.
 */
package construction

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.EnumSet

/** Builds an empty EnumSet ([kind] 0) or EnumMap (1) of [type]'s first type argument. */
class EnumCollectionFactory(private val type: Type, private val kind: Int) : InstanceFactory {
    override fun construct(): Any? {
        // Throws ClassCastException unless type is parameterized with a class first, as
        // EnumSet<Color> gives Color.
        val elementType = (type as ParameterizedType).actualTypeArguments[0] as Class<*>
        return if (kind == 0) {
            // noneOf is static, so invoke gets null as its receiver.
            EnumSet::class.java.getMethod("noneOf", Class::class.java).invoke(null, elementType)
        } else {
            EnumMap::class.java.getConstructor(Class::class.java).newInstance(elementType)
        }
    }
}
