/*
 * A suspending receiver of one value per emit call, implemented by the flow collectors.
 */
package streams

fun interface ValueCollector {
    suspend fun emit(value: Any?)
}
