/*
 * Forwards one load event to the listener of the SourceList held in holder.secondary, using
 * pair.first as window index and pair.second as a possibly null period id.
 */
package player

import android.util.Pair
import app.media.plugin.MultiHolder
import source.LoadData
import source.LoadInfo
import source.PeriodId

/** Kind 0 reports a period's load start, 1 a load start, 2 a completed load. */
class LoadEventTask(
    private val holder: MultiHolder,
    private val pair: Pair<*, *>,
    private val loadInfo: LoadInfo,
    private val loadData: LoadData,
    private val kind: Int
) : Runnable {
    override fun run() {
        // The casts throw ClassCastException on a wrong holder or pair; any kind besides 0 and 1,
        // not only 2, reports completion.
        val listener = (holder.secondary as SourceList).listener
        val windowIndex = pair.first as Int
        val periodId = pair.second as PeriodId?
        when (kind) {
            0 -> listener.dispatchLoadStartedPeriod(windowIndex, periodId, loadInfo, loadData)
            1 -> listener.dispatchLoadStarted(windowIndex, periodId, loadInfo, loadData)
            else -> listener.dispatchLoadCompleted(windowIndex, periodId, loadInfo, loadData)
        }
    }
}
