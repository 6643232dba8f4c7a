/*
 * Declares the load events a source reports (started, started for a period, completed, error with
 * its exception and cancel flag, canceled and upcoming), each with a window index and a possibly
 * null period id.
 */
package source

import java.io.IOException

interface SourceEventListener {
    fun dispatchLoadStarted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData)

    fun dispatchLoadStartedPeriod(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData)

    fun dispatchLoadCompleted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData)

    fun dispatchLoadError(
        windowIndex: Int,
        periodId: PeriodId?,
        loadInfo: LoadInfo,
        loadData: LoadData,
        error: IOException,
        wasCanceled: Boolean
    )

    fun dispatchLoadCanceled(windowIndex: Int, periodId: PeriodId?, loadData: LoadData)

    fun dispatchUpcomingLoad(windowIndex: Int, periodId: PeriodId?, loadData: LoadData)
}
