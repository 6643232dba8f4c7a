/*
 * A suspending test on one value; AbortingCollector aborts when it fails.
 */
package flowblocks

fun interface CollectPredicate {
    suspend fun test(value: Any?): Boolean
}
