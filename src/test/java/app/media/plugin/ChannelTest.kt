/*
 * Robolectric tests of MultiHolder instances built with different kind numbers. One forwards calls
 * to two recording test objects, one replays queued maps into a sink, and one posts reply messages
 * through a Messenger.
 */
package app.media.plugin

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import extractor.RequestData
import io.flutter.plugin.platform.h_2
import io.flutter.plugin.platform.i_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import platformchannel.ResizeRequest
import platformchannel.TouchEvent
import source.ResultCallback

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    @Test
    fun platformViewCallsReachBothControllers() {
        val second = i_2()
        val first = h_2()
        val holder = MultiHolder(4, second, first)
        val bridge = io.flutter.view.h_2()
        holder.a(bridge)
        assertSame(bridge, second.r.a)
        assertSame(bridge, first.p.a)
        second.views.add(7)
        assertTrue(holder.b(7))
        holder.m(8)
        holder.t()
        assertEquals(listOf("b 7", "m 8", "t"), second.calls)
        val resize = ResizeRequest(2)
        val callback = object : ResultCallback {}
        val touch = TouchEvent(3)
        val request = object : RequestData {}
        holder.onRendererStatus(1)
        holder.resize(resize, callback)
        holder.onTouch(touch)
        holder.onBufferedState(4)
        holder.onPositionUpdate(5, 1.0, 2.0)
        holder.setDirection(6, 1)
        holder.setRendererFlag(true)
        // Both sample calls throw NullPointerException, yet the list asserted below still holds
        // them, so they reach second's recorder before failing.
        assertThrows(NullPointerException::class.java) { holder.readSampleTimestamp(request) }
        assertThrows(NullPointerException::class.java) { holder.onSampleRead(request) }
        // first gets the holder's own calls for 7 and 8, then one entry per listener call. The
        // numbers match what each argument was built with, so ResizeRequest(2) gives m 2.
        // setRendererFlag adds no entry.
        assertEquals(listOf("m 7", "m 8", "t", "m 1", "m 2", "m 3", "m 4", "m 5", "m 6"), first.calls)
        assertEquals(
            listOf(
                listOf("onRendererStatus", 1), listOf("resize", resize, callback), listOf("onTouch", touch),
                listOf("onBufferedState", 4), listOf("onPositionUpdate", 5, 1.0, 2.0), listOf("setDirection", 6, 1),
                listOf("readSampleTimestamp", request), listOf("onSampleRead", request)
            ),
            second.E_3.calls
        )
        assertTrue(second.A)
    }

    @Test
    fun queuedMapsAreReplayedToTheSink() {
        val channel = MultiHolder(21, 0.toByte())
        @Suppress("UNCHECKED_CAST")
        val queue = channel.primary as ArrayList<Any?>
        queue.add(mapOf("a" to 1))
        queue.add(mapOf("b" to 2))
        val sent = ArrayList<Map<*, *>>()
        val sink = channels.MapSink { sent.add(it) }
        // Replay sends the maps in queue order, empties the queue, and keeps the sink as secondary
        // until onCancel clears it.
        channel.replayQueuedMaps(sink)
        assertEquals(listOf(mapOf("a" to 1), mapOf("b" to 2)), sent)
        assertTrue(queue.isEmpty())
        assertSame(sink, channel.secondary)
        channel.onCancel()
        assertNull(channel.secondary)
    }

    @Test
    fun sendReplyReachesTheHandler() {
        val received = ArrayList<List<Any?>>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                received.add(listOf(msg.what, msg.arg1, msg.data, msg.replyTo))
            }
        }
        val bundle = Bundle()
        val replyTo = Messenger(Handler(Looper.getMainLooper()))
        // The message carries the code as what, 1 as arg1, the bundle as data, and the given
        // replyTo.
        MultiHolder(2, Messenger(handler)).sendReply(5, bundle, replyTo)
        // Messenger delivery goes through the main looper's queue, so nothing is received until
        // that looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf(5, 1, bundle, replyTo)), received)
    }
}
