/*
 * A section reader sink that counts down its extractor's remaining tables each time a section's
 * first byte is 2.
 */
package loaders

import extractor.OutputSink
import media.ByteScanner
import media.TimestampShifter
import transport.SectionReaderSink
import transport.TrackIdSource
import transport.TransportExtractor

class ProgramMapReader(private val extractor: TransportExtractor, @JvmField val pid: Int) : SectionReaderSink {
    override fun initTrackOutput(timestampShifter: TimestampShifter, output: OutputSink, idGenerator: TrackIdSource) {
    }

    override fun parseSectionPackets(sectionData: ByteScanner) {
        // The byte is consumed whatever its value; initTrackOutput does nothing, so this count is
        // the reader's only effect.
        if (sectionData.readUnsignedByte() == 2) {
            extractor.remainingTables--
        }
    }
}
