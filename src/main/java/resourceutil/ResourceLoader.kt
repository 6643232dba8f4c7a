/*
 * Loads a drawable by resource id through Context.getDrawable, which can return null.
 */
package resourceutil

import android.content.Context
import android.graphics.drawable.Drawable

object ResourceLoader {
    @JvmStatic
    fun loadDrawable(context: Context, resourceId: Int): Drawable? = context.getDrawable(resourceId)
}
