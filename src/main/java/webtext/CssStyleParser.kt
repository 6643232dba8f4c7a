/*
 * Tokenises WebVTT STYLE text held in a ByteScanner: nextToken skips whitespace and comments, then
 * returns a run of letters, digits, #, -, . and _, or else one single character. An instance keeps
 * a reusable scanner and string builder for callers to pass into the static helpers, which share
 * the builder and move the scanner's position. The two patterns match voice selectors and font
 * sizes in px, em or %.
 */
package webtext

import media.ByteScanner
import java.util.regex.Pattern

/** Tokens of a WebVTT STYLE block. */
class CssStyleParser {
    @JvmField
    val input = ByteScanner()
    @JvmField
    val builder = StringBuilder()

    companion object {
        @JvmField
        val VOICE_PATTERN: Pattern = Pattern.compile("\\[voice=\"([^\"]*)\"\\]")
        @JvmField
        val FONT_SIZE_PATTERN: Pattern = Pattern.compile("^((?:[0-9]*\\.)?[0-9]+)(px|em|%)$")

        /** An identifier or one delimiter after whitespace and comments; null at the end. */
        @JvmStatic
        fun nextToken(input: ByteScanner, builder: StringBuilder): String? {
            skipWhitespace(input)
            if (input.bytesLeft() == 0) {
                return null
            }
            val identifier = readPropertyName(input, builder)
            // A run of identifier characters wins; otherwise one byte is consumed and returned, so
            // { yields "{".
            return if ("" != identifier) identifier else input.readUnsignedByte().toChar().toString()
        }

        @JvmStatic
        fun skipWhitespace(input: ByteScanner) {
            while (input.bytesLeft() > 0) {
                val c = input.data[input.position].toInt().toChar()
                if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\u000c') {
                    input.skipBytes(1)
                } else if (c == '/' && input.bytesLeft() >= 2 && input.data[input.position + 1].toInt().toChar() == '*') {
                    var end = input.position + 2
                    while (end < input.limit && !(input.data[end - 1].toInt().toChar() == '*' && input.data[end].toInt().toChar() == '/')) {
                        end++
                    }
                    // For an unclosed comment end reaches the limit, and minOf keeps position from
                    // passing it.
                    input.setPosition(minOf(end + 1, input.limit))
                } else {
                    return
                }
            }
        }

        @JvmStatic
        fun readPropertyName(input: ByteScanner, builder: StringBuilder): String {
            // The shared builder is cleared first, so the result holds only this run, and it is
            // empty when the next byte cannot start an identifier.
            builder.setLength(0)
            while (input.bytesLeft() > 0) {
                val c = input.data[input.position].toInt().toChar()
                if (!(c.isLetterOrDigit() || c == '#' || c == '-' || c == '.' || c == '_')) {
                    break
                }
                builder.append(c)
                input.skipBytes(1)
            }
            return builder.toString()
        }
    }
}
