/*
 * An open TrackSink implementation with no members, for subclasses to extend.
 */
package source

import extractor.TrackSink

open class SampleBuffer : TrackSink
