/*
 * A single-method interface taking one map per send call, usable as a lambda.
 */
package channels

fun interface MapSink {
    fun send(map: Map<*, *>)
}
