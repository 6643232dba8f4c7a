package media

/** Turns 90 kHz ticks into microseconds, shifted so that the first value maps to [firstSampleTimestampUs]. */
class TimestampShifter(private val firstSampleTimestampUs: Long) {
    private var offsetUs: Long? = null

    fun adjustTimestamp(ticks: Long): Long {
        val timeUs = ticks * 1000000L / 90000L
        // Example: first value 900000 ticks (10 s) with first 0; then 990000 ticks gives 1000000
        // us.
        val offset = offsetUs ?: (firstSampleTimestampUs - timeUs).also { offsetUs = it }
        return timeUs + offset
    }
}
