/*
 * Holds a source's uid, its mutable first window index and its active period ids.
 */
package player

import source.PeriodId

class MediaSourceHolder(@JvmField val uid: Any, @JvmField var firstWindowIndex: Int) {
    @JvmField
    val activePeriodIds = ArrayList<PeriodId>()
}
