// Stand-in for a support-library class (obfuscated name): a subtitle's cue list, or a view's styled attributes.
package android.support.v4.media.session

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet

class t_2(@JvmField val m: Any?) {
    fun g0(index: Int): ColorStateList? = (m as TypedArray).getColorStateList(index)

    fun B0() {
        (m as TypedArray).recycle()
    }

    companion object {
        @JvmStatic
        fun x0(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): t_2 =
            t_2(context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
    }
}
