/*
 * Reads unsigned bytes, big-endian shorts, byte runs, strings and lines from a byte array, with
 * data, position and limit as public fields callers may set directly. Only readLine tests the
 * limit, so callers check bytesLeft before the other reads. reset rewinds position to 0 for each
 * new buffer.
 */
package media

import java.nio.charset.Charset

/** A big-endian read cursor over `data[0, limit)`. */
class ByteScanner {
    @JvmField
    var data: ByteArray = DeviceUtil.emptyBytes
    @JvmField
    var position = 0
    @JvmField
    var limit = 0

    fun setPosition(position: Int) {
        this.position = position
    }

    fun bytesLeft(): Int = limit - position

    fun reset(limit: Int) {
        // Reuses the current array when it holds at least limit bytes, keeping its old contents;
        // otherwise allocates a zeroed array of exactly limit bytes, so size 8 with limit 16
        // allocates 16.
        reset(if (data.size < limit) ByteArray(limit) else data, limit)
    }

    fun reset(data: ByteArray, limit: Int) {
        this.data = data
        this.limit = limit
        position = 0
    }

    fun skipBytes(count: Int) {
        position += count
    }

    fun readUnsignedByte(): Int = data[position++].toInt() and 0xFF

    /**
     * Kotlin evaluates the left read first, so it is the high byte: bytes 0x01 0x02 give 258.
     */
    fun readUnsignedShort(): Int = (readUnsignedByte() shl 8) or readUnsignedByte()

    fun readBytes(target: ByteArray, offset: Int, length: Int) {
        System.arraycopy(data, position, target, offset, length)
        position += length
    }

    fun readString(length: Int, charset: Charset): String {
        val value = String(data, position, length, charset)
        position += length
        return value
    }

    /** Reads up to LF, CR or CRLF, which is skipped; null at the limit. */
    fun readLine(charset: Charset): String? {
        if (position >= limit) {
            return null
        }
        var end = position
        // Stops at the first CR or LF before the limit; the terminator is not part of the returned
        // line.
        while (end < limit && data[end] != '\n'.code.toByte() && data[end] != '\r'.code.toByte()) {
            end++
        }
        val line = readString(end - position, charset)
        // One CR and then one LF are skipped, so CRLF is one break and CR or LF alone also ends a
        // line; LF then CR ends two lines, the second one empty.
        if (position < limit && data[position] == '\r'.code.toByte()) {
            position++
        }
        if (position < limit && data[position] == '\n'.code.toByte()) {
            position++
        }
        return line
    }
}
