package codecsupport

import android.media.MediaCodec
import mediacodec.BufferEnqueuer

/** Queues input buffers on [codec] directly, so it has no thread to start or stop. */
class DirectEnqueuer(@JvmField val kind: Int, @JvmField val codec: MediaCodec) : BufferEnqueuer {
    /**
     * Empty: there is no queueing thread, so nothing is started before the codec.
     */
    override fun start() {
    }

    override fun shutdown() {
    }
}
