/*
 * Forwards an upcoming or canceled load to the listener of the SourceList in holder.secondary,
 * using pair.first as window index and pair.second as period id.
 */
package player

import android.util.Pair
import app.media.plugin.MultiHolder
import source.LoadData
import source.PeriodId

/** Kind 0 reports an upcoming load, 1 a canceled one. */
class MediaPeriodEventTask(
    private val holder: MultiHolder,
    private val pair: Pair<*, *>,
    private val loadData: LoadData,
    private val kind: Int
) : Runnable {
    override fun run() {
        val listener = (holder.secondary as SourceList).listener
        val windowIndex = pair.first as Int
        val periodId = pair.second as PeriodId?
        if (kind == 0) {
            listener.dispatchUpcomingLoad(windowIndex, periodId, loadData)
        } else {
            // Any kind other than 0, not only 1, reports a cancellation.
            listener.dispatchLoadCanceled(windowIndex, periodId, loadData)
        }
    }
}
