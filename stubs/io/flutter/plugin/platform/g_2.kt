// Stand-in for the Flutter engine's platform-views delegate interface (obfuscated name), which the engine hands in.
package io.flutter.plugin.platform

interface g_2 {
    fun a(bridge: io.flutter.view.h_2)

    fun b(viewId: Int): Boolean

    fun m(viewId: Int)

    fun t()
}
