/*
 * Tints a drawable with a PorterDuff color filter that uses the tint list's color for state,
 * falling back to the list's default color.
 */
package widgetsupport

import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

object DrawableTinter {
    @JvmStatic
    fun tint(drawable: Drawable, tint: TintSettings, state: IntArray) {
        drawable.colorFilter = PorterDuffColorFilter(tint.tintList.getColorForState(state, tint.tintList.defaultColor), tint.tintMode)
    }
}
