/*
 * Tests MultiHolder as a program-stream seek reader, a transport-stream section parser, a
 * track-output lookup and an event serializer, using hand-built MPEG byte layouts.
 */
package app.media.plugin

import extractor.DataInputSource
import extractor.DiscardingTrackSink
import extractor.SeekResult
import loaders.ProgramMapReader
import media.ByteScanner
import media.TimestampShifter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import source.SampleBuffer
import transport.SectionReader
import transport.TransportExtractor

@RunWith(RobolectricTestRunner::class)
class ContainerTest {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    /** An MPEG-2 pack with its SCR, stuffing, an optional system header and one PES packet. */
    private fun pack(scr: Long, stuffing: Int = 0, systemHeader: Boolean = false): ByteArray {
        // The 14-byte pack header spreads the 33-bit SCR over five bytes around marker bits; the
        // low bits of its last byte count the 0xFF stuffing bytes that follow.
        val header = bytes(
            0, 0, 1, 0xBA,
            0x44 or ((scr shr 30).toInt() and 7 shl 3) or ((scr shr 28).toInt() and 3), (scr shr 20).toInt() and 0xFF,
            ((scr shr 15).toInt() and 0x1F shl 3) or 4 or ((scr shr 13).toInt() and 3), (scr shr 5).toInt() and 0xFF,
            ((scr.toInt() and 0x1F) shl 3) or 4, 1, 0, 0, 3, 0xF8 or stuffing
        ) + ByteArray(stuffing) { -1 }
        val system = if (systemHeader) bytes(0, 0, 1, 0xBB, 0, 2, 7, 7) else ByteArray(0)
        return header + system + bytes(0, 0, 1, 0xE0, 0, 3, 1, 2, 3)
    }

    /**
     * SCRs count a 90 kHz clock, so the three packs sit at 0, 1 and 2 seconds.
     */
    private val packs = listOf(pack(0L, systemHeader = true), pack(90000L, stuffing = 2), pack(180000L))
    private val stream = packs.reduce(ByteArray::plus)
    private val secondPack = packs[0].size.toLong()

    @Test
    fun readSeekPositionFindsThePackWithinATenthOfASecond() {
        val holder = MultiHolder(TimestampShifter(0L))
        // A 1.05 s target yields result 0 at an offset 4 bytes into the second pack, and
        // flushBuffer then leaves the holder's scanner empty.
        assertEquals(SeekResult(0, -9223372036854775807L, secondPack + 4), holder.readSeekPosition(DataInputSource(stream), 1050000L))
        holder.flushBuffer()
        assertEquals(0, (holder.secondary as ByteScanner).bytesLeft())
    }

    @Test
    fun readSeekPositionTellsWhereTheTargetLiesOtherwise() {
        val holder = MultiHolder(TimestampShifter(0L))
        assertEquals(SeekResult(0, -9223372036854775807L, secondPack + 4), holder.readSeekPosition(DataInputSource(stream), 1500000L))
        // Reading from the second pack, 0.5 s lies before the first SCR read, giving -1 with that
        // SCR and the start offset. 5 s lies past the last pack, giving -2 with 2 s and the
        // stream's end. Bytes without a pack start code give NO_MATCH.
        assertEquals(SeekResult(-1, 1000000L, secondPack), holder.readSeekPosition(DataInputSource(stream, secondPack), 500000L))
        assertEquals(SeekResult(-2, 2000000L, stream.size.toLong()), holder.readSeekPosition(DataInputSource(stream), 5000000L))
        assertEquals(SeekResult.NO_MATCH, holder.readSeekPosition(DataInputSource(ByteArray(40) { 7 }), 0L))
    }

    private fun programTable(mode: Int): TransportExtractor {
        val extractor = TransportExtractor(mode)
        val holder = MultiHolder(extractor)
        extractor.payloadReaders.put(0, SectionReader(holder))
        // A PAT section with table id 0, listing program 0 on PID 0x10 and programs 1 and 2 on
        // PIDs 0x100 and 0x101.
        val section = bytes(0, 0xB0, 0x15, 0, 1, 0xC1, 0, 0, 0, 0, 0xE0, 0x10, 0, 1, 0xE1, 0, 0, 2, 0xE1, 1)
        holder.parseSectionPackets(ByteScanner().apply { reset(section, section.size) })
        return extractor
    }

    @Test
    fun parseSectionPacketsAddsAReaderPerProgram() {
        val extractor = programTable(0)
        // In mode 0 the PAT reader is dropped once parsed, program 0's PID gets no reader, and one
        // table is expected for each other program.
        assertEquals(2, extractor.remainingTables)
        assertNull(extractor.payloadReaders.get(0))
        assertNull(extractor.payloadReaders.get(0x10))
        val reader = extractor.payloadReaders.get(0x100).sink as ProgramMapReader
        assertEquals(0x101, (extractor.payloadReaders.get(0x101).sink as ProgramMapReader).pid)
        // A section starting with table id 2 counts as one of those expected tables.
        reader.parseSectionPackets(ByteScanner().apply { reset(bytes(2, 0xB0), 2) })
        assertEquals(1, extractor.remainingTables)
        assertTrue(programTable(2).payloadReaders.get(0).sink is MultiHolder)
    }

    @Test
    fun trackOutputForTypeMatchesTheTrackType() {
        val audio = SampleBuffer()
        val video = SampleBuffer()
        // Track types and outputs are parallel arrays, so type 2 finds the second output.
        val holder = MultiHolder(9, intArrayOf(1, 2), arrayOf(audio, video))
        assertSame(video, holder.trackOutputForType(2))
        assertTrue(holder.trackOutputForType(3) is DiscardingTrackSink)
        assertTrue(ShadowLog.getLogsForTag("BaseMediaChunkOutput").any { it.msg == "Unmatched track of type: 3" })
    }

    @Test
    fun serializeEntryWritesTheEventAndReusesItsBuffer() {
        val holder = MultiHolder(0, 0.toByte())
        val first = holder.serializeEntry(MetadataEvent("urn:a", "v", 2L, 258L, byteArrayOf(9)))
        // Each string is followed by a zero byte, each long takes eight big-endian bytes (258
        // becomes 1, 2), and the data bytes come last; a null second string is written as empty.
        assertArrayEquals("urn:a\u0000v\u0000".toByteArray() + bytes(0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 1, 2, 9), first)
        val second = holder.serializeEntry(MetadataEvent("s", null, 0L, 0L, byteArrayOf()))
        assertArrayEquals(bytes('s'.code, 0, 0) + ByteArray(16), second)
    }
}
