/*
 * Turns a WebVTT cue, whose timing line matched CUE_HEADER_PATTERN, into a CueEntry with
 * microsecond times and styled text. parseCue walks the markup once, decoding entities and keeping
 * a stack of open tags with their output offsets. applyTag turns each closed tag into spans, and
 * matches together with applyStyle add spans for every CueStyle whose selector fits. After all
 * tags close, the styles are checked once more for the cue as a whole.
 */
package webtext

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import media.ByteScanner
import text.Encodings
import java.util.regex.Matcher
import java.util.regex.Pattern

object CueTextParser {
    /**
     * Group 1 is the start time, group 2 the end time, and group 3 whatever follows them.
     */
    @JvmField
    val CUE_HEADER_PATTERN: Pattern = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)(.*)?$")

    /**
     * classes holds the dot-separated parts after the name; position is the output offset where
     * the tag's span will start.
     */
    private class StartTag(val name: String, val classes: Set<String>, val voice: String, val position: Int)

    /** Reads the cue whose timing line [matcher] matched: its text lines up to a blank line, styled. */
    @JvmStatic
    fun parseCue(id: String?, matcher: Matcher, scanner: ByteScanner, styles: List<CueStyle>): CueEntry? {
        val startTimeUs = parseTimestampUs(matcher.group(1)!!)
        val endTimeUs = parseTimestampUs(matcher.group(2)!!)
        val lines = ArrayList<String>()
        while (true) {
            val line = scanner.readLine(Encodings.UTF_8)
            if (line.isNullOrEmpty()) {
                break
            }
            lines.add(line.trim())
        }
        val markup = lines.joinToString("\n")
        val text = SpannableStringBuilder()
        val open = ArrayList<StartTag>()
        var i = 0
        while (i < markup.length) {
            val c = markup[i]
            // end is -1 when c begins no markup or its closing character is missing, and c is then
            // copied as plain text.
            val end = when (c) {
                '<' -> markup.indexOf('>', i)
                '&' -> markup.indexOf(';', i)
                else -> -1
            }
            if (end == -1) {
                text.append(c)
                i++
                continue
            }
            val content = markup.substring(i + 1, end)
            i = end + 1
            if (c == '&') {
                // Any other entity is written back unchanged, with its & and ;.
                when (content) {
                    "amp" -> text.append('&')
                    "lt" -> text.append('<')
                    "gt" -> text.append('>')
                    "nbsp" -> text.append(' ')
                    else -> text.append('&').append(content).append(';')
                }
            } else if (content.startsWith("/")) {
                val name = content.substring(1).substringBefore('.').trim()
                // A close pops every tag opened since the last open tag of that name, innermost
                // first, so </b> in <b><i>x</b> also ends the i span; a close that matches nothing
                // is ignored.
                val index = open.indexOfLast { it.name == name }
                while (index != -1 && open.size > index) {
                    applyTag(open.removeAt(open.size - 1), id, text, styles)
                }
            } else if (content.isNotEmpty() && !content[0].isDigit()) {
                val parts = content.substringBefore(' ').split(".")
                // Only v tags get a voice, which is the text after the first space: <v.loud Bob>
                // gives name v, classes {loud} and voice Bob.
                val voice = if (parts[0] == "v") content.substringAfter(' ', "").trim() else ""
                open.add(StartTag(parts[0], parts.drop(1).toSet(), voice, text.length))
            }
        }
        // Tags that are never closed end at the end of the text.
        while (open.isNotEmpty()) {
            applyTag(open.removeAt(open.size - 1), id, text, styles)
        }
        // An empty tag name selects styles with no target, and also styles whose only target is
        // this cue's id; these span the whole text.
        for (style in styles) {
            if (matches(style, id, "", emptySet(), "")) {
                applyStyle(style, text, 0, text.length)
            }
        }
        return CueEntry(id, startTimeUs, endTimeUs, text)
    }

    private fun parseTimestampUs(timestamp: String): Long {
        // Example: 01:02:03.004 folds 01, 02 and 03 in base 60 to 3723 s, and 004 is taken as
        // milliseconds, giving (3723 * 1000 + 4) * 1000 = 3,723,004,000 µs.
        val parts = timestamp.split(".", limit = 2)
        var seconds = 0L
        for (part in parts[0].split(":")) {
            seconds = seconds * 60 + part.toLong()
        }
        val millis = if (parts.size == 2) parts[1].toLong() else 0L
        return (seconds * 1000 + millis) * 1000
    }

    private fun applyTag(tag: StartTag, id: String?, text: SpannableStringBuilder, styles: List<CueStyle>) {
        val start = tag.position
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps spans from growing as later text is appended after them.
        val end = text.length
        when (tag.name) {
            "b" -> text.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            "i" -> text.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            "u" -> text.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        for (style in styles) {
            if (matches(style, id, tag.name, tag.classes, tag.voice)) {
                applyStyle(style, text, start, end)
            }
        }
    }

    /** A style with no target applies to the whole cue only; otherwise every target it names must match. */
    private fun matches(style: CueStyle, id: String?, tag: String, classes: Set<String>, voice: String): Boolean {
        if (style.targetId.isEmpty() && style.targetTag.isEmpty() && style.targetClasses.isEmpty() && style.targetVoice.isEmpty()) {
            return tag.isEmpty()
        }
        // A style for c.yellow matches <c.yellow.big> but not <c.big>.
        return (style.targetId.isEmpty() || style.targetId == id) && (style.targetTag.isEmpty() || style.targetTag == tag) &&
            (style.targetVoice.isEmpty() || style.targetVoice == voice) && classes.containsAll(style.targetClasses)
    }

    private fun applyStyle(style: CueStyle, text: SpannableStringBuilder, start: Int, end: Int) {
        val spans = ArrayList<Any>()
        if (style.hasFontColor) {
            spans.add(ForegroundColorSpan(style.fontColor))
        }
        if (style.hasBackgroundColor) {
            spans.add(BackgroundColorSpan(style.backgroundColor))
        }
        // Only the value 1 adds a span; -1 and 0 add none.
        if (style.bold == 1) {
            spans.add(StyleSpan(Typeface.BOLD))
        }
        if (style.italic == 1) {
            spans.add(StyleSpan(Typeface.ITALIC))
        }
        if (style.underline == 1) {
            spans.add(UnderlineSpan())
        }
        style.fontFamily?.let { spans.add(TypefaceSpan(it)) }
        // Unit 1 gives an absolute size in dip, 2 uses fontSize as a multiplier, and 3 treats it
        // as a percentage, so 150 becomes 1.5.
        when (style.fontSizeUnit) {
            1 -> spans.add(AbsoluteSizeSpan(style.fontSize.toInt(), true))
            2 -> spans.add(RelativeSizeSpan(style.fontSize))
            3 -> spans.add(RelativeSizeSpan(style.fontSize / 100))
        }
        for (span in spans) {
            text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
