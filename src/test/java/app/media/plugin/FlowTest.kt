/*
 * Drives ValueStream holders through a bare startCoroutine. Checks concatenation, running folds
 * and take-while, and checks that emitting from another coroutine context, or an upstream
 * AbortSignal, is not absorbed.
 */
package app.media.plugin

import flowblocks.CollectPredicate
import flowblocks.CollectTransform
import flowblocks.CollectorBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import streams.AbortSignal
import streams.ValueStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class FlowTest {
    private class Marker : AbstractCoroutineContextElement(Marker) {
        companion object Key : CoroutineContext.Key<Marker>
    }

    private fun start(context: CoroutineContext, block: suspend () -> Unit) {
        var result: Result<Unit>? = null
        // result is set only if the block finishes without suspending; otherwise it stays null and
        // the !! below throws.
        block.startCoroutine(Continuation(context) { result = it })
        result!!.getOrThrow()
    }

    private fun collect(stream: ValueStream): List<Any?> {
        val values = ArrayList<Any?>()
        start(EmptyCoroutineContext) { stream.collect { values.add(it) } }
        return values
    }

    /**
     * Kind 14 emits the block's values and then the next stream's, giving 1, 2, 3.
     */
    private val upstream = MultiHolder(14, CollectorBlock { it.emit(1); it.emit(2) }, ValueStream { it.emit(3) })

    @Test
    fun concatenatesTheBlockAndTheNextStream() {
        assertEquals(listOf(1, 2, 3), collect(upstream))
    }

    @Test
    fun emitsRunningValues() {
        // Kind 15 folds each value into the last output: 1, then 1 + 2 = 3, then 3 + 3 = 6.
        assertEquals(listOf(1, 3, 6), collect(MultiHolder(15, upstream, CollectTransform { sum, value -> sum as Int + value as Int })))
    }

    @Test
    fun takesValuesWhileThePredicateHolds() {
        assertEquals(listOf(1, 2), collect(MultiHolder(16, upstream, CollectPredicate { it as Int <= 2 })))
    }

    @Test
    fun refusesForeignContextsAndForeignAborts() {
        // collector.emit runs inside a coroutine whose context holds Marker rather than the
        // collecting one, and the holder rejects this with IllegalStateException.
        val elsewhere = CollectorBlock { collector -> start(Marker()) { collector.emit(1) } }
        assertThrows(IllegalStateException::class.java) { collect(MultiHolder(14, elsewhere, ValueStream { })) }
        val foreign = AbortSignal(Any())
        val aborted = MultiHolder(14, CollectorBlock { throw foreign }, ValueStream { })
        // An AbortSignal thrown upstream passes through the take-while holder as the very same
        // object.
        assertEquals(foreign, assertThrows(AbortSignal::class.java) { collect(MultiHolder(16, aborted, CollectPredicate { true })) })
    }
}
