/*
 * Tests MultiHolder as a load-event forwarder that rekeys events for a child media source, as a
 * byte-source factory, and as a playlist-parser factory that copies manifests with stream keys.
 * Recorder keeps each callback's arguments in order.
 */
package app.media.plugin

import android.net.Uri
import android.os.Handler
import android.os.Looper
import datasource.ByteSource
import datasource.DefaultByteSource
import datasource.SourceInputStream
import loaders.BaseSourceFactory
import manifest.StreamKeyFilterable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import player.MediaSourceHolder
import player.SourceList
import playlist.MediaPlaylist
import playlist.MultivariantPlaylist
import playlist.PlaylistParserFactory
import source.LoadData
import source.LoadInfo
import source.PeriodId
import source.SourceEventListener
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PlumbingTest {
    private class Recorder : SourceEventListener {
        val calls = ArrayList<List<Any?>>()

        private fun record(vararg values: Any?) {
            // Each dispatch must arrive on the main looper, which shows that events are posted
            // through the handler rather than called directly.
            assertSame(Looper.getMainLooper(), Looper.myLooper())
            calls.add(values.toList())
        }

        override fun dispatchLoadStarted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) =
            record("started", windowIndex, periodId, loadInfo, loadData)

        override fun dispatchLoadStartedPeriod(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) =
            record("startedPeriod", windowIndex, periodId, loadInfo, loadData)

        override fun dispatchLoadCompleted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) =
            record("completed", windowIndex, periodId, loadInfo, loadData)

        override fun dispatchLoadError(
            windowIndex: Int,
            periodId: PeriodId?,
            loadInfo: LoadInfo,
            loadData: LoadData,
            error: IOException,
            wasCanceled: Boolean
        ) = record("error", windowIndex, periodId, loadInfo, loadData, error, wasCanceled)

        override fun dispatchLoadCanceled(windowIndex: Int, periodId: PeriodId?, loadData: LoadData) =
            record("canceled", windowIndex, periodId, loadData)

        override fun dispatchUpcomingLoad(windowIndex: Int, periodId: PeriodId?, loadData: LoadData) =
            record("upcoming", windowIndex, periodId, loadData)
    }

    @Test
    fun loadEventsReachTheListenerRekeyed() {
        val recorder = Recorder()
        val holder = MediaSourceHolder("child", 3)
        holder.activePeriodIds.add(PeriodId("p", 5L))
        // With the holder built from child and 3, the window indices below come out 3 higher.
        val events = MultiHolder(SourceList(Handler(Looper.getMainLooper()), recorder), holder)
        val info = LoadInfo()
        val data = LoadData()
        val error = IOException()
        val period = PeriodId("x", 5L)
        events.dispatchLoadStartedPeriod(0, period, info, data)
        events.dispatchLoadStarted(1, period, info, data)
        events.dispatchLoadCompleted(2, null, info, data)
        events.dispatchLoadError(0, period, info, data, error, true)
        events.dispatchLoadCanceled(0, period, data)
        events.dispatchUpcomingLoad(0, period, data)
        // This period's second value, 6, matches no active period id, which holds 5, so it
        // produces no entry.
        events.dispatchUpcomingLoad(0, PeriodId("x", 6L), data)
        // Dispatching only posts to the handler, so nothing arrives until the main looper is
        // idled.
        assertTrue(recorder.calls.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // Period ids are rekeyed by pairing the holder's child with the original id and keeping 5;
        // a null period stays null.
        val mapped = PeriodId(android.util.Pair.create("child", "x"), 5L)
        assertEquals(
            listOf(
                listOf("startedPeriod", 3, mapped, info, data),
                listOf("started", 4, mapped, info, data),
                listOf("completed", 5, null, info, data),
                listOf("error", 3, mapped, info, data, error, true),
                listOf("canceled", 3, mapped, data),
                listOf("upcoming", 3, mapped, data)
            ),
            recorder.calls
        )
    }

    @Test
    fun createByteSourceWrapsTheBaseSource() {
        val context = RuntimeEnvironment.getApplication()
        val base = object : ByteSource {}
        // The created source is a DefaultByteSource that holds the context and the factory's base
        // source.
        val source = MultiHolder(context, BaseSourceFactory { base }).createByteSource() as DefaultByteSource
        assertSame(context, source.context)
        assertSame(base, source.baseSource)
    }

    private class Manifest(val streamKeys: List<*>?) : StreamKeyFilterable {
        /**
         * copy makes a new manifest that carries the keys, so a copied manifest can be told apart
         * from the original.
         */
        override fun copy(streamKeys: List<*>): StreamKeyFilterable = Manifest(streamKeys)
    }

    private val original = Manifest(null)
    private val baseFactory = object : PlaylistParserFactory {
        override fun createPlaylistParser(multivariant: MultivariantPlaylist, previous: MediaPlaylist?) =
            loading.ResponseParser { _, _ -> original }

        override fun createPlaylistParser() = loading.ResponseParser { _, _ -> original }
    }
    private val stream = object : SourceInputStream {}

    @Test
    fun parsersCopyTheManifestWithTheStreamKeys() {
        val parser = MultiHolder(3, baseFactory, listOf("k")).createPlaylistParser(object : MultivariantPlaylist {}, null)
        // With keys, the returned parser is itself a MultiHolder of kind 24, whose parse copies
        // the base result with those keys.
        assertEquals(24, (parser as MultiHolder).kind)
        assertEquals(listOf("k"), (parser.parse(Uri.EMPTY, stream) as Manifest).streamKeys)
    }

    @Test
    fun parsersKeepTheManifestWithoutStreamKeys() {
        // Null or empty keys leave the base parser's manifest untouched and return the same
        // instance.
        assertSame(original, MultiHolder(3, baseFactory, null).createPlaylistParser().parse(Uri.EMPTY, stream))
        assertSame(original, MultiHolder(3, baseFactory, emptyList<Any>()).createPlaylistParser().parse(Uri.EMPTY, stream))
    }
}
