package flowops

import flowblocks.CollectTransform
import refs.MutableRef
import streams.ValueCollector

/** Emits the running value kept in [ref]: the first value, then [transform] of the previous one and the next. */
class TrackingCollector(
    private val ref: MutableRef,
    private val collector: ValueCollector,
    private val transform: CollectTransform
) : ValueCollector {
    override suspend fun emit(value: Any?) {
        // isSet, not a null value, marks the first call, so a null first value still counts.
        ref.value = if (ref.isSet) transform.apply(ref.value, value) else value
        ref.isSet = true
        // Example with transform as addition: inputs 1, 2, 3 emit 1, 3, 6.
        collector.emit(ref.value)
    }
}
