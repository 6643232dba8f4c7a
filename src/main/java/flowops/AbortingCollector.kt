package flowops

import flowblocks.CollectPredicate
import streams.AbortSignal
import streams.ValueCollector

/** Passes values on while [predicate] holds, then aborts the collection. */
class AbortingCollector(private val predicate: CollectPredicate, private val collector: ValueCollector) : ValueCollector {
    override suspend fun emit(value: Any?) {
        // The failing value is not passed on; AbortSignal carries this collector as its owner.
        if (!predicate.test(value)) {
            throw AbortSignal(this)
        }
        collector.emit(value)
    }
}
