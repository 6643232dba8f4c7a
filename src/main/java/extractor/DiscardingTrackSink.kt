/*
 * A TrackSink implementation adding nothing to the member-less interface.
 */
package extractor

class DiscardingTrackSink : TrackSink
