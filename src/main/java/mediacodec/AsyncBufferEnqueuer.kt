package mediacodec

import android.media.MediaCodec
import android.os.HandlerThread

/** Queues input buffers of [codec] on [thread]. */
class AsyncBufferEnqueuer(@JvmField val codec: MediaCodec, @JvmField val thread: HandlerThread) : BufferEnqueuer {
    /**
     * A HandlerThread starts only once; calling start again throws IllegalThreadStateException.
     */
    override fun start() {
        thread.start()
    }

    override fun shutdown() {
        thread.quit()
    }
}
