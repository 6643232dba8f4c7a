// Stand-in for the Flutter engine's first platform-views controller: it keeps what it is given.
package io.flutter.plugin.platform

open class h_2 {
    /** The accessibility delegate; [a] is its bridge. */
    class Delegate {
        @JvmField
        var a: io.flutter.view.h_2? = null
    }

    @JvmField
    val p = Delegate()
    @JvmField
    val calls = ArrayList<String>()

    fun m(viewId: Int) {
        calls.add("m $viewId")
    }

    fun t() {
        calls.add("t")
    }
}
