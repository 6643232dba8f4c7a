/*
 * Turns CSS colour text into an ARGB int after removing spaces and lowercasing it, handling short
 * and eight-digit hex, rgb() and rgba(), and passing anything else to Color.parseColor.
 */
package media

import android.graphics.Color

object ColorParsing {
    private val RGB = Regex("rgb\\((\\d+),(\\d+),(\\d+)\\)")
    private val RGBA = Regex("rgba\\((\\d+),(\\d+),(\\d+),(\\d+(?:\\.\\d+)?)\\)")

    /** Parses a CSS colour; with [alphaIsFloat] the alpha of rgba() is 0 to 1, else 0 to 255. */
    @JvmStatic
    fun parseColor(value: String, alphaIsFloat: Boolean): Int {
        val color = value.replace(" ", "").lowercase()
        if (color.startsWith("#")) {
            val hex = color.substring(1)
            return when (hex.length) {
                // Each of the three digits is doubled, so #abc becomes #aabbcc.
                3 -> Color.parseColor("#" + hex.map { "$it$it" }.joinToString(""))
                // The text has alpha last as RRGGBBAA while Color.parseColor wants it first, so
                // #11223344 becomes #44112233.
                8 -> Color.parseColor("#" + hex.substring(6) + hex.substring(0, 6))
                else -> Color.parseColor(color)
            }
        }
        RGBA.matchEntire(color)?.let {
            val (r, g, b, a) = it.destructured
            // A float alpha of 0.5 gives (0.5 * 255).toInt() = 127; an integer alpha is used as
            // given.
            val alpha = if (alphaIsFloat) (a.toFloat() * 255).toInt() else a.toInt()
            return Color.argb(alpha, r.toInt(), g.toInt(), b.toInt())
        }
        RGB.matchEntire(color)?.let {
            val (r, g, b) = it.destructured
            return Color.rgb(r.toInt(), g.toInt(), b.toInt())
        }
        // Names and other forms go to Color.parseColor, which throws IllegalArgumentException for
        // text it cannot read.
        return Color.parseColor(color)
    }
}
