package extractor

/** Input of a seek over bytes in memory; [position] is where the search starts. */
open class DataInputSource(private val bytes: ByteArray, @JvmField var position: Long = 0L) {
    val length: Long
        get() = bytes.size.toLong()

    fun peekFully(target: ByteArray, offset: Int, length: Int) {
        // Leaves position unchanged; throws IndexOutOfBoundsException when position + length
        // passes the array end.
        System.arraycopy(bytes, position.toInt(), target, offset, length)
    }
}
