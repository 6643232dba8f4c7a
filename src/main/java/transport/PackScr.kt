package transport

import media.ByteScanner

object PackScr {
    private const val TIME_UNSET = -9223372036854775807L

    /** The 33-bit SCR of the MPEG-2 pack header at the cursor, or unset; the cursor stays where it was. */
    @JvmStatic
    fun readScr(scanner: ByteScanner): Long {
        if (scanner.bytesLeft() < 9) {
            return TIME_UNSET
        }
        val b = IntArray(9) { scanner.data[scanner.position + it].toInt() and 0xFF }
        // These checks test fixed marker bits around the SCR fields; any mismatch gives unset.
        if (b[0] and 0xC4 != 0x44 || b[2] and 0x04 == 0 || b[4] and 0x04 == 0 || b[5] and 0x01 == 0 || b[8] and 0x03 != 0x03) {
            return TIME_UNSET
        }
        // The 33 bits are split 3+2+8+5+2+8+5 across b[0] to b[4] and joined from high to low.
        return ((b[0] shr 3 and 0x07).toLong() shl 30) or ((b[0] and 0x03).toLong() shl 28) or (b[1].toLong() shl 20) or
            ((b[2] shr 3 and 0x1F).toLong() shl 15) or ((b[2] and 0x03).toLong() shl 13) or (b[3].toLong() shl 5) or
            (b[4] shr 3).toLong()
    }
}
