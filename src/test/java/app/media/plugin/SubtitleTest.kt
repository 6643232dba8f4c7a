/*
 * Runs WebVTT text through MultiHolder.parseWebvttCues and checks the timed cue groups and styled
 * spans it reports. parse turns each callback's start, end and cues into a Triple, in call order,
 * so the tests read the groups by position. The first test covers a titled header, STYLE blocks
 * with four kinds of selector, a NOTE, an entity, cue ids and two overlapping cues. The second
 * covers refused input, a bad font-size that is only logged, and a start time that drops earlier
 * cues.
 */
package app.media.plugin

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import subtitle.ParseOptions
import webtext.CueEntry

@RunWith(RobolectricTestRunner::class)
class SubtitleTest {
    private fun parse(text: String, startTimeUs: Long = 0L): List<Triple<Long, Long, List<CueEntry>>> {
        val groups = ArrayList<Triple<Long, Long, List<CueEntry>>>()
        // Two junk bytes go before the text and offset 2 skips them, so a parser that ignored the
        // offset would read "xxWEBVTT" and fail the header.
        val bytes = ("xx" + text).toByteArray()
        MultiHolder(8, 0.toByte()).parseWebvttCues(bytes, 2, bytes.size - 2, ParseOptions(startTimeUs)) { start, end, cues ->
            groups.add(Triple(start, end, cues.map { it as CueEntry }))
        }
        return groups
    }

    private inline fun <reified T> Spanned.spanOver(start: Int, end: Int): T = spansOver<T>(start, end).first()

    /**
     * getSpans returns every span touching the range, so the filter keeps only spans covering it
     * exactly. spanOver's first() throws when none does, which makes a bare spanOver call an
     * assertion.
     */
    private inline fun <reified T> Spanned.spansOver(start: Int, end: Int): List<T> =
        getSpans(start, end, T::class.java).filter { getSpanStart(it) == start && getSpanEnd(it) == end }

    @Test
    fun parsesTimedStyledCues() {
        val groups = parse(
            "WEBVTT Title\r\nKind: captions\r\n\r\nSTYLE\n::cue {\n  color: #ff0000; /* red */\n}\n" +
                "::cue(#second) { font-weight: bold; }\n" +
                "::cue(c.loud) { text-decoration: underline; background-color: rgba(0, 0, 255, 0.5) }\n" +
                "::cue(v[voice=\"Bob\"]) { font-style: italic; font-family: Courier; font-size: 12px }\n\n" +
                "NOTE a comment\nover two lines\n\n" +
                "00:01.000 --> 00:02.500\nHello <c.loud>world</c> &amp; more\n\n" +
                "second\n00:00:02.000 --> 00:00:03.000 align:start\n<v Bob>Hi</v>\n<b>bold</b>\n"
        )
        // Times are in microseconds, so 00:01.000 is 1000000. The cues run 1.0–2.5 s and 2.0–3.0 s
        // and overlap, so they split into three groups: the first cue alone, then both cues, then
        // the second cue alone.
        assertEquals(listOf(1000000L to 2000000L, 2000000L to 2500000L, 2500000L to 3000000L), groups.map { it.first to it.second })
        val (first, second) = groups[1].third
        assertEquals(listOf(first), groups[0].third)
        assertEquals(listOf(second), groups[2].third)
        // Tags are dropped and &amp; becomes &, leaving 18 characters, with "world" at 6..11.
        assertEquals("Hello world & more", first.text.toString())
        assertEquals(null, first.id)
        assertEquals("second", second.id)
        assertEquals("Hi\nbold", second.text.toString())
        val one = first.text as Spanned
        assertEquals(Color.RED, one.spanOver<ForegroundColorSpan>(0, 18).foregroundColor)
        one.spanOver<UnderlineSpan>(6, 11)
        // Alpha 0.5 is expected as 127: 0.5 × 255 = 127.5, taken down rather than rounded up.
        assertEquals(Color.argb(127, 0, 0, 255), one.spanOver<BackgroundColorSpan>(6, 11).backgroundColor)
        val two = second.text as Spanned
        // In "Hi\nbold", ::cue(#second) makes all of 0..7 bold, and <b> adds a second bold span
        // over "bold" at 3..7.
        assertEquals(Typeface.BOLD, two.spanOver<StyleSpan>(0, 7).style)
        assertEquals(Typeface.BOLD, two.spanOver<StyleSpan>(3, 7).style)
        // any() is used because more than one StyleSpan may sit exactly on 0..2.
        assertTrue(two.spansOver<StyleSpan>(0, 2).any { it.style == Typeface.ITALIC })
        assertEquals("courier", two.spanOver<TypefaceSpan>(0, 2).family)
        assertEquals(12, two.spanOver<AbsoluteSizeSpan>(0, 2).size)
    }

    @Test
    fun refusesBadInputAndOnlyWarnsOfABadFontSize() {
        // The header is refused when other characters follow WEBVTT directly; "WEBVTT Title" above
        // is accepted.
        assertThrows(IllegalArgumentException::class.java) { parse("WEBVTTX\n\n00:01.000 --> 00:02.000\nA\n") }
        // A STYLE block that comes after a cue is refused.
        assertThrows(IllegalArgumentException::class.java) { parse("WEBVTT\n\n00:01.000 --> 00:02.000\nA\n\nSTYLE\n::cue { color: red }\n") }
        // With a start time of 2000000 µs, cue A, which ends exactly then, is dropped, and only B
        // is reported.
        val groups = parse("WEBVTT\n\nSTYLE\n::cue { font-size: big }\n\n00:01.000 --> 00:02.000\nA\n\n00:03.000 --> 00:04.000\nB\n", 2000000L)
        assertEquals(listOf("B"), groups.flatMap { it.third }.map { it.text.toString() })
        // The bad font-size is logged under WebvttCssParser, and parsing still completes.
        assertTrue(ShadowLog.getLogsForTag("WebvttCssParser").any { it.msg.contains("Invalid font-size") })
    }
}
