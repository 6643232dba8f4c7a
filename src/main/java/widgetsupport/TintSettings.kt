/*
 * Pairs a color state list with the PorterDuff mode used to apply it.
 */
package widgetsupport

import android.content.res.ColorStateList
import android.graphics.PorterDuff

class TintSettings(@JvmField val tintList: ColorStateList, @JvmField val tintMode: PorterDuff.Mode)
