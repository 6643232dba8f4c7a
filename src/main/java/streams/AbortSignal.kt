package streams

/** Ends a collection early; only the collector that is its [owner] may swallow it. */
class AbortSignal(@JvmField val owner: Any) : RuntimeException("Flow was aborted, no more elements needed")
