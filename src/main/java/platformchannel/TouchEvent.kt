/*
 * A touch event carrying only a view id; it is open for subclasses.
 */
package platformchannel

open class TouchEvent(@JvmField val viewId: Int)
