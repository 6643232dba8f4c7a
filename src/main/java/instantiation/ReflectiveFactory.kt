/*
 * Creates an instance reflectively, either by calling a no-argument constructor or by allocating
 * an object of a class without running any constructor.
 */
package instantiation

import construction.InstanceFactory
import java.lang.reflect.Constructor

/** [kind] 4 calls the no-argument constructor [target]; 5 allocates the class [target] without one. */
class ReflectiveFactory(private val kind: Int, private val target: Any) : InstanceFactory {
    override fun construct(): Any? {
        if (kind == 4) {
            return (target as Constructor<*>).newInstance()
        }
        // Every kind other than 4 takes this path, and target must then be a Class; theUnsafe is a
        // static field, so get(null) needs no receiver.
        val unsafeClass = Class.forName("sun.misc.Unsafe")
        val field = unsafeClass.getDeclaredField("theUnsafe")
        field.isAccessible = true
        return unsafeClass.getMethod("allocateInstance", Class::class.java).invoke(field.get(null), target)
    }
}
