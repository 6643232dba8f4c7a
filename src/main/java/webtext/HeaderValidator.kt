/*
 * Reads one line and throws ParseFailure unless the whole line is WEBVTT, either alone or followed
 * by a space or tab and anything after it.
 */
package webtext

import media.ByteScanner
import mediacommon.ParseFailure
import text.Encodings

object HeaderValidator {
    private val HEADER = Regex("WEBVTT([ \t].*)?")

    @JvmStatic
    fun validateHeader(scanner: ByteScanner) {
        val line = scanner.readLine(Encodings.UTF_8)
        if (line == null || !HEADER.matches(line)) {
            throw ParseFailure("Expected WEBVTT. Got $line")
        }
    }
}
