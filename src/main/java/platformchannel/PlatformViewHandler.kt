/*
 * Declares the calls a platform view handler answers, most keyed by view id: renderer status and
 * flag, resizing with a result callback, touch, buffered state, position, direction, and sample
 * reads with their timestamps.
 */
package platformchannel

import extractor.RequestData
import source.ResultCallback

interface PlatformViewHandler {
    fun onRendererStatus(viewId: Int)

    fun resize(request: ResizeRequest, callback: ResultCallback)

    fun onTouch(touch: TouchEvent)

    fun readSampleTimestamp(request: RequestData): Long

    fun onBufferedState(viewId: Int)

    fun onPositionUpdate(viewId: Int, top: Double, left: Double)

    fun setDirection(viewId: Int, direction: Int)

    fun onSampleRead(request: RequestData)

    fun setRendererFlag(enabled: Boolean)
}
