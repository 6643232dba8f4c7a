/*
 * A mutable cell holding a value and a flag telling whether one was set.
 */
package refs

class MutableRef {
    @JvmField
    var isSet = false
    @JvmField
    var value: Any? = null
}
