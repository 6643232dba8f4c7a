/*
 * Receives a span's start and end times with the cues showing in it, as CueOutput emits them.
 */
package media

fun interface ResultSink {
    fun accept(startTimeUs: Long, endTimeUs: Long, cues: List<*>)
}
