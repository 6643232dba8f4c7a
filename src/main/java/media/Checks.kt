/*
 * Throws IllegalArgumentException with no message when a condition is false, and writes tagged
 * warnings and errors to android.util.Log.
 */
package media

import android.util.Log

object Checks {
    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }
}
