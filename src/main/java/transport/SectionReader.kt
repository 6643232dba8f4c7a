/*
 * Holds the sink its sections go to, and nothing else.
 */
package transport

class SectionReader(@JvmField val sink: SectionReaderSink)
