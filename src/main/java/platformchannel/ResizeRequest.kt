/*
 * A resize request carrying only a view id; it is open for subclasses.
 */
package platformchannel

open class ResizeRequest(@JvmField val viewId: Int)
