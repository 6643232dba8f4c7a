/*
 * Forwards one load error to the listener of the SourceList held in holder.secondary, using
 * pair.first as window index and pair.second as period id.
 */
package player

import android.util.Pair
import app.media.plugin.MultiHolder
import source.LoadData
import source.LoadInfo
import source.PeriodId
import java.io.IOException

class LoadErrorTask(
    private val holder: MultiHolder,
    private val pair: Pair<*, *>,
    private val loadInfo: LoadInfo,
    private val loadData: LoadData,
    private val error: IOException,
    private val wasCanceled: Boolean,
    private val kind: Int
) : Runnable {
    /**
     * The casts throw ClassCastException if holder.secondary is not a SourceList; a null period id
     * passes through.
     */
    override fun run() {
        (holder.secondary as SourceList).listener
            .dispatchLoadError(pair.first as Int, pair.second as PeriodId?, loadInfo, loadData, error, wasCanceled)
    }
}
