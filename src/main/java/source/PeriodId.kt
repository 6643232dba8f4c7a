/*
 * Identifies a period by uid and window sequence; withPeriodUid keeps the sequence.
 */
package source

data class PeriodId(val periodUid: Any, val windowSequence: Long) {
    fun withPeriodUid(newPeriodUid: Any): PeriodId = PeriodId(newPeriodUid, windowSequence)
}
