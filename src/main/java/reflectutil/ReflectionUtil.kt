/*
 * Formats a constructor as its class name with its parameters' simple names in parentheses, as in
 * java.util.ArrayList(int), and returns a troubleshooting note only for an
 * InaccessibleObjectException, matched by class name.
 */
package reflectutil

import java.lang.reflect.Constructor

object ReflectionUtil {
    @JvmStatic
    fun describeConstructor(constructor: Constructor<*>): String =
        constructor.declaringClass.name + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }

    @JvmStatic
    fun troubleshootingNote(e: Exception): String =
        if (e.javaClass.name == "java.lang.reflect.InaccessibleObjectException") {
            "\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#reflection-inaccessible"
        } else {
            ""
        }
}
