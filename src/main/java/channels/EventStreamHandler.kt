/*
 * Declares two callbacks: replaying queued maps into a sink, and cancellation.
 */
package channels

interface EventStreamHandler {
    fun replayQueuedMaps(sink: MapSink)

    fun onCancel()
}
