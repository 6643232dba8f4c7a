/*
 * A suspending function of accumulator and new value; TrackingCollector keeps its result.
 */
package flowblocks

fun interface CollectTransform {
    suspend fun apply(accumulator: Any?, value: Any?): Any?
}
