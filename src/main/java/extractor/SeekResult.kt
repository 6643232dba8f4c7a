/*
 * Holds a seek result's type, timestamp and position; NO_MATCH is one shared instance with type -3
 * and position -1.
 */
package extractor

data class SeekResult(val type: Int, val timestamp: Long, val position: Long) {
    companion object {
        @JvmField
        val NO_MATCH = SeekResult(-3, -9223372036854775807L, -1L)
    }
}
