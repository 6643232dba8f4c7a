/*
 * A suspending single-method interface that collects into a given ValueCollector.
 */
package flowblocks

import streams.ValueCollector

fun interface CollectorBlock {
    suspend fun collectInto(collector: ValueCollector)
}
