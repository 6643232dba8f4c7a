/*
 * Declares copy, which takes a stream key list and returns another StreamKeyFilterable.
 */
package manifest

fun interface StreamKeyFilterable {
    fun copy(streamKeys: List<*>): StreamKeyFilterable
}
