/*
 * Declares track output setup with a timestamp shifter, output and id source, and parsing of each
 * section's bytes.
 */
package transport

import extractor.OutputSink
import media.ByteScanner
import media.TimestampShifter

interface SectionReaderSink {
    fun initTrackOutput(timestampShifter: TimestampShifter, output: OutputSink, idGenerator: TrackIdSource)

    fun parseSectionPackets(sectionData: ByteScanner)
}
