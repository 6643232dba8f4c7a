/*
 * Wraps a view group for reading along one axis: its width, height, four paddings and a child by
 * index, each read live from the group at every call.
 */
package recycler

import android.view.View
import android.view.ViewGroup

/** Reads a layout along one axis: [orientation] 0 is horizontal, anything else vertical. */
class AxisHelper(@JvmField val orientation: Int, group: ViewGroup) {
    @JvmField
    val layoutManager = Layout(group)

    class Layout(private val group: ViewGroup) {
        val width: Int
            get() = group.width
        val height: Int
            get() = group.height

        fun leftPadding(): Int = group.paddingLeft

        fun topPadding(): Int = group.paddingTop

        fun rightPadding(): Int = group.paddingRight

        fun bottomPadding(): Int = group.paddingBottom

        fun childAt(index: Int): View = group.getChildAt(index)
    }
}
