/*
 * Reads bit fields most significant bit first from a byte array, keeping its position as a bit
 * count.
 */
package bits

/** An MSB-first bit cursor over [data]. */
class BitReader(@JvmField val data: ByteArray, private val limit: Int) {
    private var bitPosition = 0

    fun setPosition(bitPosition: Int) {
        this.bitPosition = bitPosition
    }

    fun skipBits(count: Int) {
        bitPosition += count
    }

    fun readBits(count: Int): Int {
        var value = 0
        for (i in 0 until count) {
            // bitPosition / 8 picks the byte and 7 - bitPosition % 8 the bit in it; with data[0] =
            // 0xA0, readBits(3) from 0 gives binary 101, which is 5.
            val bit = (data[bitPosition / 8].toInt() shr (7 - bitPosition % 8)) and 1
            value = (value shl 1) or bit
            bitPosition++
        }
        return value
    }
}
