/*
 * Holds a class and exposes it read-only through getInputClass; the class is open to subclasses.
 */
package wrappers

open class WrapperEntry(private val inputClass: Class<*>) {
    fun getInputClass(): Class<*> = inputClass
}
