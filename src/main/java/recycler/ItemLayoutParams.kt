/*
 * Margin layout params that also carry a decoration insets rectangle, empty at first.
 */
package recycler

import android.graphics.Rect
import android.view.ViewGroup

class ItemLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField
    val decorInsets = Rect()
}
