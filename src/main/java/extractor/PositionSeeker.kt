/*
 * Declares a lookup that reads an input source for a target timestamp and returns a SeekResult,
 * plus a buffer flush.
 */
package extractor

interface PositionSeeker {
    fun readSeekPosition(input: DataInputSource, targetTimestamp: Long): SeekResult

    fun flushBuffer()
}
