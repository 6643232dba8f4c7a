// Stand-in for the Flutter engine's second platform-views controller: it keeps what it is given.
package io.flutter.plugin.platform

import extractor.RequestData
import platformchannel.PlatformViewHandler
import platformchannel.ResizeRequest
import platformchannel.TouchEvent
import source.ResultCallback

open class i_2 {
    /** The controller's platform-view channel handler; [l] is the controller. */
    class Handler(@JvmField val l: i_2) : PlatformViewHandler {
        @JvmField
        val calls = ArrayList<List<Any?>>()

        override fun onRendererStatus(viewId: Int) {
            calls.add(listOf("onRendererStatus", viewId))
        }

        override fun resize(request: ResizeRequest, callback: ResultCallback) {
            calls.add(listOf("resize", request, callback))
        }

        override fun onTouch(touch: TouchEvent) {
            calls.add(listOf("onTouch", touch))
        }

        override fun readSampleTimestamp(request: RequestData): Long {
            calls.add(listOf("readSampleTimestamp", request))
            return 0L
        }

        override fun onBufferedState(viewId: Int) {
            calls.add(listOf("onBufferedState", viewId))
        }

        override fun onPositionUpdate(viewId: Int, top: Double, left: Double) {
            calls.add(listOf("onPositionUpdate", viewId, top, left))
        }

        override fun setDirection(viewId: Int, direction: Int) {
            calls.add(listOf("setDirection", viewId, direction))
        }

        override fun onSampleRead(request: RequestData) {
            calls.add(listOf("onSampleRead", request))
        }

        override fun setRendererFlag(enabled: Boolean) {
            calls.add(listOf("setRendererFlag", enabled))
        }
    }

    @JvmField
    val E_3 = Handler(this)
    @JvmField
    val r = h_2.Delegate()
    @JvmField
    var A = false
    @JvmField
    val calls = ArrayList<String>()
    @JvmField
    val views = HashSet<Int>()

    fun b(viewId: Int): Boolean {
        calls.add("b $viewId")
        return views.contains(viewId)
    }

    fun m(viewId: Int) {
        calls.add("m $viewId")
    }

    fun t() {
        calls.add("t")
    }
}
