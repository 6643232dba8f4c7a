/*
 * Declares parsing WebVTT cues from a byte range, with options, into a result sink.
 */
package subtitle

import media.ResultSink

interface SubtitleDecoder {
    fun parseWebvttCues(data: ByteArray, offset: Int, length: Int, options: ParseOptions, output: ResultSink)
}
