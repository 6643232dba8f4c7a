package streams

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** Hands values to [collector] only from the coroutine context it was made with, until it is released. */
class CheckedCollector(private val collector: ValueCollector, private val context: CoroutineContext) : ValueCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        // The whole context is compared, so emitting from another dispatcher or job fails; after
        // releaseIntercepted every emit throws.
        check(!released && coroutineContext == context) {
            "Flow invariant is violated: emission from another coroutine context is not allowed"
        }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        released = true
    }
}
