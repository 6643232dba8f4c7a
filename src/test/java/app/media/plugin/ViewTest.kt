/*
 * Tests three uses of MultiHolder: picking a child of a padded parent by its position along one
 * axis, loading and tinting an ImageView's drawable from a style, and taking over a view's
 * handwriting through an input channel. children builds a 100 by 100 parent whose padding leaves
 * 10..90 on each axis. It places the children by hand and wraps the parent in an AxisHelper for
 * the holder. findChildAt takes a start index, an end index that is scanned toward but not
 * included, the preferred flags and the acceptable flags.
 */
package app.media.plugin

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import bounds.BoundFlags.Companion.END_VS_END
import bounds.BoundFlags.Companion.END_VS_START
import bounds.BoundFlags.Companion.EQ
import bounds.BoundFlags.Companion.GT
import bounds.BoundFlags.Companion.LT
import bounds.BoundFlags.Companion.START_VS_END
import bounds.BoundFlags.Companion.START_VS_START
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platformchannel.InputChannel
import recycler.AxisHelper
import recycler.ItemLayoutParams
import widgetsupport.TintSettings

@RunWith(RobolectricTestRunner::class)
class ViewTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * fully asks for a start at or past the padded start and an end at or before the padded end.
     * partly asks for a start before the padded end and an end after the padded start.
     */
    private val fully = ((GT or EQ) shl START_VS_START) or ((LT or EQ) shl END_VS_END)
    private val partly = (LT shl START_VS_END) or (GT shl END_VS_START)

    /** A parent of 100 by 100 with 10 of padding and children laid out along the axis. */
    private fun children(orientation: Int, vararg spans: IntRange): Pair<MultiHolder, List<View>> {
        // onLayout does nothing, so the child bounds set by hand below stay as placed.
        val parent = object : ViewGroup(context) {
            override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            }
        }
        parent.setPadding(10, 10, 10, 10)
        parent.layout(0, 0, 100, 100)
        val views = spans.map { span ->
            View(context).also {
                parent.addView(it, ItemLayoutParams(0, 0))
                // Orientation 0 places the span along x; any other value places it along y, with 5
                // across.
                if (orientation == 0) it.layout(span.first, 0, span.last, 5) else it.layout(0, span.first, 5, span.last)
            }
        }
        return MultiHolder(AxisHelper(orientation, parent)) to views
    }

    @Test
    fun findChildAtPrefersTheFirstFullyShownChild() {
        val (holder, views) = children(0, -20..0, 0..30, 30..60, 60..80, 80..120)
        // Within 10..90, views[1] (0..30) starts before the padding, so views[2] (30..60) is the
        // first fully shown child. Scanning down from 4, views[4] (80..120) overruns the padding
        // and views[3] (60..80) is taken.
        assertSame(views[2], holder.findChildAt(0, 5, fully, partly))
        assertSame(views[3], holder.findChildAt(4, -1, fully, partly))
        // With no preferred flags, the expected answer is views[4], the last partly shown child
        // scanned, not views[1], the first.
        assertSame(views[4], holder.findChildAt(0, 5, 0, partly))
        // views[0] (-20..0) ends before 10, so it is not even partly shown and nothing is found.
        assertNull(holder.findChildAt(0, 1, fully, partly))
    }

    @Test
    fun findChildAtCountsMarginsAndDecorationsVertically() {
        val (holder, views) = children(1, 0..30, 30..60, 60..80, 80..120)
        (views[1].layoutParams as ItemLayoutParams).topMargin = 25
        (views[2].layoutParams as ItemLayoutParams).decorInsets.bottom = 20
        // The margin widens views[1] to 5..60 and the inset widens views[2] to 60..100. No child
        // then lies fully inside 10..90, and the expected answer is views[3], the last partly
        // shown child.
        assertSame(views[3], holder.findChildAt(0, 4, fully, partly))
    }

    @Test
    fun imageAttributesAndTint() {
        val image = ImageView(context)
        val holder = MultiHolder(3, image)
        // The non-null drawable checked below must come from the style the theme gives this
        // attribute.
        holder.applyImageAttributes(android.R.attr.actionOverflowButtonStyle)
        val drawable = image.drawable
        assertNotNull(drawable)
        holder.refreshImageDrawable()
        // With no tint settings, the refresh leaves no color filter.
        assertNull(drawable.colorFilter)
        holder.secondary = TintSettings(ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN)
        holder.refreshImageDrawable()
        // The tint lands on the drawable read earlier, not on a new one; the check relies on
        // PorterDuffColorFilter comparing color and mode.
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), drawable.colorFilter)
    }

    @Test
    fun handwritingChannelHookUp() {
        val view = View(context)
        view.isAutoHandwritingEnabled = true
        val channel = InputChannel()
        val holder = MultiHolder(view, context.getSystemService(InputMethodManager::class.java)!!, channel)
        // Handwriting was switched on first, so this shows the constructor turns it off; the
        // constructor also registers the holder as the channel's handler.
        assertFalse(view.isAutoHandwritingEnabled)
        assertSame(holder, channel.handler)
    }
}
