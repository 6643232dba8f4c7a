/*
 * A suspending source that pushes its values into a given collector.
 */
package streams

fun interface ValueStream {
    suspend fun collect(collector: ValueCollector)
}
