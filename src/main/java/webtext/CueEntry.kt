/*
 * Holds one cue's optional id, start and end times, and text.
 */
package webtext

class CueEntry(@JvmField val id: String?, @JvmField val startTimeUs: Long, @JvmField val endTimeUs: Long, @JvmField val text: CharSequence)
