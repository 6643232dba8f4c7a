/*
 * A marker interface with no members; SampleBuffer and DiscardingTrackSink implement it.
 */
package extractor

interface TrackSink
