/*
 * Drives a MediaCodec in asynchronous mode: its callbacks run on a dedicated HandlerThread and
 * push buffer indices and infos into blocking queues, while format changes and errors land in
 * volatile fields other threads can read. initialize must run first: it starts the callback
 * thread, registers the callback, configures the codec, starts the enqueuer and then the codec.
 * release shuts down the enqueuer, releases the codec and quits the thread.
 */
package mediacodec

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import java.util.concurrent.LinkedBlockingQueue

/** Runs [codec] asynchronously, keeping what its callback reports on [callbackThread]. */
class AsyncCodecAdapter(
    @JvmField val codec: MediaCodec,
    @JvmField val callbackThread: HandlerThread,
    @JvmField val enqueuer: BufferEnqueuer
) : MediaCodec.Callback() {
    @JvmField
    val inputBufferIndices = LinkedBlockingQueue<Int>()
    @JvmField
    val outputBufferIndices = LinkedBlockingQueue<Int>()
    @JvmField
    val outputBufferInfos = LinkedBlockingQueue<MediaCodec.BufferInfo>()
    @Volatile
    @JvmField
    var outputFormat: MediaFormat? = null
    @Volatile
    @JvmField
    var error: MediaCodec.CodecException? = null

    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        inputBufferIndices.add(index)
    }

    /**
     * Index and info go into separate queues in the same order, so the nth index matches the nth
     * info while consumers take one from each.
     */
    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        outputBufferIndices.add(index)
        outputBufferInfos.add(info)
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
        error = e
    }

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
        outputFormat = format
    }

    fun release() {
        enqueuer.shutdown()
        codec.release()
        callbackThread.quit()
    }

    companion object {
        @JvmStatic
        fun initialize(adapter: AsyncCodecAdapter, format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
            adapter.callbackThread.start()
            // The handler needs the thread's looper, which exists only after start, and MediaCodec
            // needs setCallback before configure for asynchronous mode.
            adapter.codec.setCallback(adapter, Handler(adapter.callbackThread.looper))
            adapter.codec.configure(format, surface, crypto, flags)
            adapter.enqueuer.start()
            adapter.codec.start()
        }
    }
}
