/*
 * Splits overlapping cues into spans between consecutive distinct start and end times, and passes
 * each span that has showing cues to a result sink.
 */
package cues

import android.support.v4.media.session.t_2
import media.ResultSink
import subtitle.ParseOptions
import webtext.CueEntry

object CueOutput {
    /** Hands [sink] the cues showing in each span between two cue times, in time order. */
    @JvmStatic
    fun emitCues(subtitle: t_2, options: ParseOptions, sink: ResultSink) {
        val cues = subtitle.m as List<*>
        // Cues from 0 to 10 and 5 to 15 give times 0, 5, 10, 15: spans 0 to 5 show the first, 5 to
        // 10 both, 10 to 15 the second.
        val times = cues.flatMap { listOf((it as CueEntry).startTimeUs, it.endTimeUs) }.distinct().sorted()
        for (i in 1 until times.size) {
            val start = times[i - 1]
            val end = times[i]
            val showing = cues.filter { (it as CueEntry).startTimeUs <= start && it.endTimeUs >= end }
            // A span is kept only if it ends after options.startTimeUs; with startTimeUs 5, the
            // span 0 to 5 is dropped.
            if (showing.isNotEmpty() && end > options.startTimeUs) {
                sink.accept(start, end, showing)
            }
        }
    }
}
