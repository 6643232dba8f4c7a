/*
 * Holds one handler reference of any type, null until set.
 */
package platformchannel

class InputChannel {
    @JvmField
    var handler: Any? = null
}
