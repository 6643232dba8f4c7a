/*
 * A marker interface with no members; SectionReaderSink.initTrackOutput takes one.
 */
package extractor

interface OutputSink
