package subtitle

/** Cue groups that end at or before [startTimeUs] are left out. */
class ParseOptions(@JvmField val startTimeUs: Long)
