/*
 * Checks createCodec against a Robolectric shadow decoder that copies each input buffer to its
 * output and records the width and flags it is configured with. One test follows a buffer through
 * the started asynchronous adapter. The other makes configuration throw, then checks that the same
 * exception comes out and that the callback thread ends.
 */
package app.media.plugin

import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import mediacodec.AdapterConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec

@RunWith(RobolectricTestRunner::class)
class CodecTest {
    private val configured = ArrayList<Pair<Int, Int>>()

    private fun addDecoder(name: String, failure: RuntimeException?) {
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64, 64, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: java.nio.ByteBuffer, output: java.nio.ByteBuffer) {
                output.put(input)
            }

            override fun onConfigured(format: MediaFormat?, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                configured.add(format!!.getInteger(MediaFormat.KEY_WIDTH) to flags)
                // A non-null failure is thrown from configure, after the call has already been
                // recorded.
                failure?.let { throw it }
            }
        }))
    }

    private fun config(name: String, format: MediaFormat) =
        AdapterConfig(AdapterConfig.CodecInfo(name), AdapterConfig.Format("video/avc"), format, null, null)

    @Test
    fun createCodecStartsAConfiguredAsynchronousCodec() {
        addDecoder("test.decoder", null)
        val format = MediaFormat.createVideoFormat("video/avc", 320, 240)
        val adapter = MultiHolder(2).createCodec(config("test.decoder", format))
        // Width 320 with flags 4 shows that the format was passed through and that configure ran
        // exactly once.
        assertEquals(listOf(320 to 4), configured)
        assertEquals("MediaCodecAsyncAdapter:Video", adapter.callbackThread.name)
        assertTrue(adapter.callbackThread.isAlive)
        // The codec's callbacks run on the adapter's own looper, which must be idled before any
        // input index is queued; the second idle does the same for the output.
        shadowOf(adapter.callbackThread.looper).idle()
        val input = adapter.inputBufferIndices.poll()!!
        adapter.codec.getInputBuffer(input)!!.put(ByteArray(3))
        adapter.codec.queueInputBuffer(input, 0, 3, 1000L, 0)
        shadowOf(adapter.callbackThread.looper).idle()
        val info = adapter.outputBufferInfos.poll()!!
        // The three bytes and the 1000 µs timestamp come through the copying decoder unchanged.
        assertEquals(3 to 1000L, info.size to info.presentationTimeUs)
        adapter.release()
    }

    @Test
    fun createCodecReleasesTheCodecWhenItFails() {
        val failure = IllegalStateException("bad format")
        addDecoder("broken.decoder", failure)
        val holder = MultiHolder(1)
        assertSame(failure, assertThrows(IllegalStateException::class.java) {
            holder.createCodec(config("broken.decoder", MediaFormat.createVideoFormat("video/avc", 1, 1)))
        })
        // The callback thread quits asynchronously, so the test checks every 10 ms, for up to five
        // seconds, until no thread with that name remains.
        val callbackThreadAlive = { Thread.getAllStackTraces().keys.any { it.name == "MediaCodecAsyncAdapter:Audio" } }
        val deadline = System.currentTimeMillis() + 5000
        while (callbackThreadAlive() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        assertFalse(callbackThreadAlive())
    }
}
