/*
 * Reads four bytes at offset as a big-endian int: 01 02 03 04 gives 16909060.
 */
package transport

object PackBytes {
    @JvmStatic
    fun peekInt(data: ByteArray, offset: Int): Int = ((data[offset].toInt() and 0xFF) shl 24) or
        ((data[offset + 1].toInt() and 0xFF) shl 16) or ((data[offset + 2].toInt() and 0xFF) shl 8) or
        (data[offset + 3].toInt() and 0xFF)
}
