package streams

fun interface ValueStream {
    suspend fun runSuspendingCall(collector: ValueCollector)
}
