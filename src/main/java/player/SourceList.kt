package player

import android.os.Handler
import source.SourceEventListener

/** Hands the events of its child sources to [listener] on [eventHandler]'s thread. */
class SourceList(@JvmField val eventHandler: Handler, @JvmField val listener: SourceEventListener)
