/*
 * Packs many unrelated roles into one class: media load-event forwarding, codec creation,
 * program-stream seeking, table parsing, WebVTT parsing, keystore key handling, reflective
 * instance creation and platform-view forwarding. Each constructor fills two untyped slots,
 * primary and secondary, and each method casts those slots to the types it needs. A method
 * therefore works only on an instance built by the matching constructor. Apart from kind, the
 * slots are the only state the methods share. Several methods replace a slot after construction,
 * and the keystore constructor must store its context before it derives the alias from it.
 */
package app.media.plugin

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.HandlerThread
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.os.Trace
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import bits.BitReader

import bounds.BoundFlags

import channels.EventStreamHandler
import channels.MapSink

import codecsupport.DirectEnqueuer

import com.google.common.base.Ascii

import compat.ViewApi33

import construction.AccessFilters
import construction.EnumCollectionFactory
import construction.FailingFactory
import construction.InstanceFactory

import creators.DefaultCreator

import cues.CueOutput

import datasource.ByteSource
import datasource.DefaultByteSource
import datasource.SourceFactory
import datasource.SourceInputStream

import extractor.DataInputSource
import extractor.DiscardingTrackSink
import extractor.OutputSink
import extractor.PositionSeeker
import extractor.RequestData
import extractor.SeekResult
import extractor.TrackSink

import flowblocks.CollectPredicate
import flowblocks.CollectTransform
import flowblocks.CollectorBlock

import flowops.AbortingCollector
import flowops.TrackingCollector

import instantiation.ReflectiveFactory

import loaders.BaseSourceFactory
import loaders.ProgramMapReader

import loading.ResponseParser

import manifest.StreamKeyFilterable

import media.ByteScanner
import media.Checks
import media.ColorParsing
import media.DeviceUtil
import media.ResultSink
import media.TimestampShifter

import mediacodec.AdapterConfig
import mediacodec.AdapterFactory
import mediacodec.AsyncBufferEnqueuer
import mediacodec.AsyncCodecAdapter
import mediacodec.BufferEnqueuer

import mediacommon.MimeKinds
import mediacommon.ParseFailure

import platformchannel.InputChannel
import platformchannel.PlatformViewHandler
import platformchannel.ResizeRequest
import platformchannel.TouchEvent

import player.LoadErrorTask
import player.LoadEventTask
import player.MediaPeriodEventTask
import player.MediaSourceHolder
import player.SourceList
import player.ThreadSupplier

import playlist.MediaPlaylist
import playlist.MultivariantPlaylist
import playlist.PlaylistParserFactory

import primitives.PrimitiveConstructorEntry
import primitives.PrimitiveKey
import primitives.RegistrySnapshot

import primitivetypes.TargetPrimitive

import recycler.AxisHelper
import recycler.ItemLayoutParams

import reflectutil.ReflectionUtil

import refs.MutableRef

import resourceutil.ResourceLoader

import source.LoadData
import source.LoadInfo
import source.PeriodId
import source.ResultCallback
import source.SampleBuffer
import source.SourceEventListener

import streams.AbortSignal
import streams.CheckedCollector
import streams.ValueCollector
import streams.ValueStream

import styleres.Styleables

import subtitle.ParseOptions
import subtitle.SubtitleDecoder

import support.Component

import text.Encodings

import transport.PackBytes
import transport.PackScr
import transport.SectionReader
import transport.SectionReaderSink
import transport.TrackIdSource
import transport.TransportExtractor

import typeinfo.TypeHandle

import webtext.CssStyleParser
import webtext.CueEntry
import webtext.CueStyle
import webtext.CueTextParser
import webtext.HeaderValidator

import widgetsupport.DrawableHelper
import widgetsupport.DrawableTinter
import widgetsupport.TintSettings

import wrappers.WrapperEntry

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.AlgorithmParameterSpec
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.EnumMap
import java.util.EnumSet
import java.util.Locale
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap

import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.security.auth.x500.X500Principal

import kotlin.coroutines.coroutineContext

/**
 * Multi-purpose holder; [kind] selects which of the implemented roles an instance plays
 * and what [primary] and [secondary] hold.
 */
open class MultiHolder : SourceFactory, SubtitleDecoder, SourceEventListener, Component, PositionSeeker,
    SectionReaderSink, ValueStream, EventStreamHandler, PlaylistParserFactory, AdapterFactory, ResponseParser,
    io.flutter.plugin.platform.g_2, PlatformViewHandler {
    /**
     * Set once by each constructor. Only the byte-marker constructor, collect and toString branch
     * on it; every other method relies on what the slots hold.
     */
    @JvmField
    val kind: Int
    /**
     * First untyped slot. Callers must pair a method with an instance whose constructor stored the
     * type that method casts this to.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Second untyped slot, cast the same way as primary. replayQueuedMaps, unmodifiableSnapshot,
     * onCancel and clearReferences reassign it, so its contents can change after construction.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Sets only kind and leaves both slots null. The char argument is never read; it only selects
     * this overload.
     */
    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, primary: Any?) {
        this.kind = kind
        this.primary = primary
    }

    /**
     * Stores both slots as given. createPlaylistParser uses this overload for kind 24, putting a
     * parser in primary and an optional stream-key list in secondary.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The kind decides fresh slot contents. Kind 1 gets two maps for the register methods. Kind 5
     * gets one map in primary. Kind 8 gets the scanner and CSS parser pair used by
     * parseWebvttCues. Kind 21 gets the queue used by replayQueuedMaps. Any other kind gets the
     * stream pair used by serializeEntry.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            1 -> {
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            5 -> primary = HashMap<Any?, Any?>()
            8 -> {
                primary = ByteScanner()
                secondary = CssStyleParser()
            }
            21 -> primary = ArrayList<Any?>()
            else -> {
                // Primary keeps the underlying 512-byte-initial buffer so serializeEntry can reset
                // and read it. Secondary writes into that same buffer.
                val stream = ByteArrayOutputStream(512)
                primary = stream
                secondary = DataOutputStream(stream)
            }
        }
    }

    /**
     * Secondary holds the view and primary the InputMethodManager. The channel handler is assigned
     * last, so both slots are already set when the channel can reach this instance.
     */
    constructor(view: View, inputMethodManager: InputMethodManager, channel: InputChannel) {
        kind = 25
        // ViewApi33.configure runs only on API 33 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ViewApi33.configure(view)
        }
        secondary = view
        primary = inputMethodManager
        channel.handler = this
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    /**
     * Context goes into secondary first because buildKeyAlias and applyLocale read it from there.
     * The alias goes into primary for buildKeyGenSpec and unwrapSecretKey. An RSA pair is
     * generated only when the keystore has no key under that alias, so later constructions reuse
     * the existing key.
     */
    constructor(context: Context) {
        kind = 20
        secondary = context
        val alias = buildKeyAlias()
        primary = alias
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The AndroidKeyStore provider must be loaded before it is queried; it takes no stream or
        // password.
        keyStore.load(null)
        if (keyStore.getKey(alias, null) == null) {
            val locale = Locale.getDefault()
            try {
                // Key generation runs under an English locale; the original one is restored afterwards.
                applyLocale(Locale.ENGLISH)
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()
                // Validity runs from the current instant to the same instant 25 calendar years
                // later.
                end.add(Calendar.YEAR, 25)
                // The pair is created inside the AndroidKeyStore provider. unwrapSecretKey later
                // fetches its private key by alias rather than holding it here.
                val generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
                generator.initialize(buildKeyGenSpec(start, end))
                generator.generateKeyPair()
            } finally {
                // The finally block restores the saved default locale even when key generation
                // throws.
                applyLocale(locale)
            }
        }
    }

    /**
     * Copies both snapshot maps into new HashMaps, so later registrations change only this
     * holder's maps.
     */
    constructor(snapshot: RegistrySnapshot) {
        kind = 1
        primary = HashMap<Any?, Any?>(snapshot.constructors)
        secondary = HashMap<Any?, Any?>(snapshot.wrappers)
    }

    /**
     * Primary converts pack clock values inside readSeekPosition. Secondary is the scratch buffer
     * that readSeekPosition fills and flushBuffer resets.
     */
    constructor(timestampShifter: TimestampShifter) {
        kind = 11
        primary = timestampShifter
        secondary = ByteScanner()
    }

    /**
     * Two ThreadSupplier instances come from the same trackType with second arguments 2 and 3.
     * createCodec hands primary's thread to the AsyncCodecAdapter and, on the older-API path,
     * secondary's thread to the AsyncBufferEnqueuer.
     */
    constructor(trackType: Int) {
        kind = 23
        val callbackThread = ThreadSupplier(trackType, 2)
        val queueingThread = ThreadSupplier(trackType, 3)
        primary = callbackThread
        secondary = queueingThread
    }

    constructor(context: Context, baseFactory: BaseSourceFactory) {
        kind = 4
        // Keeps the application context rather than the one passed in, so a long-lived holder does
        // not hold onto a shorter-lived context.
        primary = context.applicationContext
        secondary = baseFactory
    }

    /**
     * Primary measures children along the layout axis. Secondary is one BoundFlags object that
     * findChildAt reuses for every child; its flags start at 0.
     */
    constructor(axisHelper: AxisHelper) {
        kind = 19
        primary = axisHelper
        val boundFlags = BoundFlags()
        boundFlags.flags = 0
        secondary = boundFlags
    }

    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        kind = 7
        primary = cryptoInfo
        // The pattern starts with zero encrypt and zero skip blocks.
        secondary = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * Primary is the MediaSourceHolder that pairWithSession uses to remap ids. Secondary is the
     * SourceList whose eventHandler runs the posted tasks.
     */
    constructor(sourceList: SourceList, holder: MediaSourceHolder) {
        kind = 10
        secondary = sourceList
        primary = holder
    }

    constructor(extractor: TransportExtractor) {
        kind = 12
        secondary = extractor
        // Secondary is the extractor whose payloadReaders parseSectionPackets fills. Primary is a
        // 4-byte BitReader that receives each program entry in turn.
        primary = BitReader(ByteArray(4), 4)
    }

    /**
     * Drops the event when pairWithSession returns null, meaning a period id was given but matches
     * no active period. Otherwise the task is posted to the list's handler, not run on the calling
     * thread.
     */
    override fun dispatchLoadStarted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) {
        val pairWithSession = pairWithSession(windowIndex, periodId)
        if (pairWithSession != null) {
            (secondary as SourceList).eventHandler.post(LoadEventTask(this, pairWithSession, loadInfo, loadData, 1))
        }
    }

    /**
     * Secondary's m receives the view id before primary's E_3 handles the call. resize,
     * onPositionUpdate, setDirection, onTouch and onBufferedState keep this same order.
     */
    override fun onRendererStatus(viewId: Int) {
        (secondary as io.flutter.plugin.platform.h_2).m(viewId)
        (primary as io.flutter.plugin.platform.i_2).E_3.onRendererStatus(viewId)
    }

    override fun dispatchLoadError(
        windowIndex: Int,
        periodId: PeriodId?,
        loadInfo: LoadInfo,
        loadData: LoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // Same remapping and drop rule as the other load callbacks. The error and the cancel flag
        // travel with the task to the handler.
        val pairWithSession = pairWithSession(windowIndex, periodId)
        if (pairWithSession != null) {
            (secondary as SourceList).eventHandler.post(
                LoadErrorTask(this, pairWithSession, loadInfo, loadData, error, wasCanceled, 0)
            )
        }
    }

    /**
     * Points the shared scanner at DeviceUtil.emptyBytes with that array's full size as the limit.
     * This discards whatever readSeekPosition last peeked.
     */
    override fun flushBuffer() {
        val scanner = secondary as ByteScanner
        val emptyBytes = DeviceUtil.emptyBytes
        scanner.reset(emptyBytes, emptyBytes.size)
    }

    override fun resize(request: ResizeRequest, callback: ResultCallback) {
        (secondary as io.flutter.plugin.platform.h_2).m(request.viewId)
        (primary as io.flutter.plugin.platform.i_2).E_3.resize(request, callback)
    }

    /**
     * Sends each queued map to sink in list order, then clears the queue and keeps sink in
     * secondary. onCancel later clears that stored sink.
     */
    override fun replayQueuedMaps(sink: MapSink) {
        val queued = primary as ArrayList<*>
        val size = queued.size
        var i = 0
        while (i < size) {
            val item = queued[i]
            i++
            sink.send(item as Map<*, *>)
        }
        queued.clear()
        secondary = sink
    }

    /**
     * Does nothing when the view has no drawable or secondary holds no TintSettings. Otherwise it
     * tints using the view's current drawable state.
     */
    fun refreshImageDrawable() {
        val imageView = primary as ImageView
        val drawable = imageView.drawable
        if (drawable != null) {
            val tint = secondary as TintSettings?
            if (tint != null) {
                DrawableTinter.tint(drawable, tint, imageView.drawableState)
            }
        }
    }

    /**
     * Drops both slot references, so this holder no longer keeps those objects reachable.
     */
    fun clearReferences() {
        primary = null
        secondary = null
    }

    /**
     * Creates the codec by its exact name, chooses how input buffers are queued, wraps both in an
     * AsyncCodecAdapter and then configures it. On any exception it releases the adapter if one
     * was built, else the bare codec, and rethrows the same exception.
     */
    @Throws(IOException::class)
    override fun createCodec(config: AdapterConfig): AsyncCodecAdapter {
        val codecName = config.codecInfo.name
        var adapter: AsyncCodecAdapter? = null
        var codec: MediaCodec? = null
        try {
            Trace.beginSection("createCodec:$codecName")
            codec = MediaCodec.createByCodecName(codecName)
            val format = config.format
            val sdkInt = DeviceUtil.sdkInt
            val enqueuer: BufferEnqueuer
            val flags: Int
            // Example: below API 34, every codec uses AsyncBufferEnqueuer on secondary's thread
            // with flags 0. On API 34, an audio codec takes that branch too, while a video codec
            // uses DirectEnqueuer with CONFIGURE_FLAG_USE_CRYPTO_ASYNC. From API 35, every codec
            // takes the DirectEnqueuer branch.
            if (sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || sdkInt < Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                !MimeKinds.isVideoType(format.sampleMimeType)) {
                enqueuer = AsyncBufferEnqueuer(codec, (secondary as ThreadSupplier).get() as HandlerThread)
                flags = 0
            } else {
                enqueuer = DirectEnqueuer(5, codec)
                flags = MediaCodec.CONFIGURE_FLAG_USE_CRYPTO_ASYNC
            }
            adapter = AsyncCodecAdapter(codec, (primary as ThreadSupplier).get() as HandlerThread, enqueuer)
            // The trace section covers codec and adapter construction only; configuration through
            // initialize runs after it closes.
            Trace.endSection()
            AsyncCodecAdapter.initialize(adapter, config.mediaFormat, config.surface, config.crypto, flags)
            return adapter
        } catch (e: Exception) {
            if (adapter == null) {
                codec?.release()
            } else {
                adapter.release()
            }
            throw e
        }
    }

    /**
     * Appends a fixed suffix to the package name, so each app has its own alias. Because it reads
     * secondary, the context must be stored before this is called.
     */
    open fun buildKeyAlias(): String {
        return (secondary as Context).packageName + ".FlutterSecureStoragePluginKey"
    }

    /**
     * Reuses one buffer: reset empties it, then writes the scheme id, a zero byte, the value, a
     * zero byte, duration and id as 8-byte big-endian longs, and the raw message bytes. Example:
     * scheme "a", a null value and an empty message give 1+1+0+1+8+8 = 19 bytes. toByteArray
     * returns a new array, so the next reset does not change it.
     */
    fun serializeEntry(event: MetadataEvent): ByteArray {
        val dataOutputStream = secondary as DataOutputStream
        val byteArrayOutputStream = primary as ByteArrayOutputStream
        byteArrayOutputStream.reset()
        try {
            // DataOutputStream.writeBytes writes only the low 8 bits of each char.
            dataOutputStream.writeBytes(event.schemeId)
            dataOutputStream.writeByte(0)
            // A null value is written as an empty string, so its zero terminator still follows.
            dataOutputStream.writeBytes(event.value ?: "")
            dataOutputStream.writeByte(0)
            dataOutputStream.writeLong(event.durationMs)
            dataOutputStream.writeLong(event.id)
            dataOutputStream.write(event.messageData)
            dataOutputStream.flush()
            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            // Rethrows any IOException as an unchecked RuntimeException, so the method declares no
            // checked exception.
            throw RuntimeException(e)
        }
    }

    /**
     * Branches on kind. Kind 14 drains primary's CollectorBlock through a CheckedCollector, then
     * collects secondary's stream with the plain collector. Kind 15 routes primary's values
     * through a TrackingCollector that uses secondary's transform. Every other kind filters
     * primary's values through an AbortingCollector built on secondary's predicate.
     */
    override suspend fun collect(collector: ValueCollector) {
        when (kind) {
            14 -> {
                val checked = CheckedCollector(collector, coroutineContext)
                try {
                    (primary as CollectorBlock).collectInto(checked)
                } finally {
                    // releaseIntercepted runs in finally, even when the block throws. Secondary's
                    // stream is collected only after a normal finish.
                    checked.releaseIntercepted()
                }
                (secondary as ValueStream).collect(collector)
            }
            15 -> {
                // A new ref for each collect call, so nothing tracked by one collection carries
                // into the next.
                val ref = MutableRef()
                (primary as MultiHolder).collect(
                    TrackingCollector(ref, collector, secondary as CollectTransform)
                )
            }
            else -> {
                // Made fresh per call because the catch below identifies its own abort by
                // comparing this exact object.
                val aborting = AbortingCollector(secondary as CollectPredicate, collector)
                try {
                    (primary as MultiHolder).collect(aborting)
                } catch (e: AbortSignal) {
                    // Only the abort raised by this collector ends collection quietly.
                    if (e.owner !== aborting) {
                        throw e
                    }
                }
            }
        }
    }

    /**
     * Walks children from fromIndex toward toIndex, excluding toIndex, in either direction. It
     * returns the first child whose bounds satisfy preferredFlags, otherwise the last child that
     * satisfied acceptableFlags, or null. A flags argument of 0 turns that test off.
     */
    fun findChildAt(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        var index = fromIndex
        val boundFlags = secondary as BoundFlags
        val axisHelper = primary as AxisHelper
        // Orientation 0 measures horizontally with left and right padding; any other value
        // measures vertically with top and bottom padding.
        val parentStart = when (axisHelper.orientation) {
            0 -> axisHelper.layoutManager.leftPadding()
            else -> axisHelper.layoutManager.topPadding()
        }
        val parentEnd = when (axisHelper.orientation) {
            0 -> {
                val layoutManager = axisHelper.layoutManager
                layoutManager.width - layoutManager.rightPadding()
            }
            else -> {
                val layoutManager = axisHelper.layoutManager
                layoutManager.height - layoutManager.bottomPadding()
            }
        }
        // The step follows the sign of toIndex minus fromIndex. Example: 3 to 0 visits 3, 2 and 1.
        // Equal indices skip the loop and return null.
        val step = if (toIndex > index) 1 else -1
        var acceptable: View? = null
        while (index != toIndex) {
            val child: View = axisHelper.layoutManager.childAt(index)
            // A child's extent includes its decoration insets and margins, so the spacing around
            // an item counts toward its bounds.
            val childStart = when (axisHelper.orientation) {
                0 -> {
                    val params = child.layoutParams as ItemLayoutParams
                    child.left - params.decorInsets.left - params.leftMargin
                }
                else -> {
                    val params = child.layoutParams as ItemLayoutParams
                    child.top - params.decorInsets.top - params.topMargin
                }
            }
            val childEnd = when (axisHelper.orientation) {
                0 -> {
                    val params = child.layoutParams as ItemLayoutParams
                    child.right + params.decorInsets.right + params.rightMargin
                }
                else -> {
                    val params = child.layoutParams as ItemLayoutParams
                    child.bottom + params.decorInsets.bottom + params.bottomMargin
                }
            }
            // All four bounds are rewritten before each test because the same BoundFlags object
            // serves every child.
            boundFlags.parentStart = parentStart
            boundFlags.parentEnd = parentEnd
            boundFlags.childStart = childStart
            boundFlags.childEnd = childEnd
            if (preferredFlags != 0) {
                boundFlags.flags = preferredFlags
                if (boundFlags.matches()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.flags = acceptableFlags
                if (boundFlags.matches()) {
                    // Keeps overwriting, so among the acceptable children the one visited last,
                    // nearest toIndex, is returned.
                    acceptable = child
                }
            }
            index += step
        }
        return acceptable
    }

    /**
     * Picks a creation strategy in this order: enum collections, the type's no-argument
     * constructor, default creators for standard collection and map types, a failure message for
     * interfaces and abstract classes, and finally ReflectiveFactory with the raw class.
     */
    fun createInstanceCreator(typeToken: TypeHandle<*>): InstanceFactory {
        val type = typeToken.type
        val rawType = typeToken.rawType
        val instanceCreators = primary as HashMap<Any?, Any?>
        if (instanceCreators[type] != null) {
            throw ClassCastException()
        }
        if (instanceCreators[rawType] != null) {
            throw ClassCastException()
        }
        val isEnumSet = EnumSet::class.java.isAssignableFrom(rawType)
        var defaultCreator: DefaultCreator? = null
        // Any EnumSet subtype gets an EnumCollectionFactory with second argument 0. Only EnumMap
        // itself gets one with argument 1; EnumMap subclasses fall through.
        val enumFactory: EnumCollectionFactory? = if (isEnumSet) {
            EnumCollectionFactory(type, 0)
        } else if (rawType == EnumMap::class.java) {
            EnumCollectionFactory(type, 1)
        } else {
            null
        }
        if (enumFactory != null) {
            return enumFactory
        }
        // Passes the filter list in secondary to AccessFilters before any constructor lookup.
        AccessFilters.applyFilters(secondary as ArrayList<*>)
        var constructorFactory: InstanceFactory? = null
        // Abstract types are skipped here. A missing no-argument constructor leaves
        // constructorFactory null, so the collection checks below run next.
        if (!Modifier.isAbstract(rawType.modifiers)) {
            val declaredConstructor: Constructor<*>? = try {
                rawType.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                null
            }
            if (declaredConstructor != null) {
                var failure: String?
                try {
                    declaredConstructor.isAccessible = true
                    failure = null
                } catch (e: Exception) {
                    failure = "Failed making constructor '" + ReflectionUtil.describeConstructor(declaredConstructor) +
                        "' accessible; either increase its visibility or write a custom InstanceCreator or TypeAdapter for its declaring type: " +
                        e.message + ReflectionUtil.troubleshootingNote(e)
                }
                constructorFactory = if (failure != null) {
                    FailingFactory(failure, 1)
                } else {
                    ReflectiveFactory(4, declaredConstructor)
                }
            }
        }
        if (constructorFactory != null) {
            return constructorFactory
        }
        // Subtypes are checked from most to least specific: SortedSet before Set, then Queue, then
        // any other Collection. The first match picks the DefaultCreator code.
        if (Collection::class.java.isAssignableFrom(rawType)) {
            defaultCreator = if (SortedSet::class.java.isAssignableFrom(rawType)) {
                DefaultCreator(20)
            } else if (Set::class.java.isAssignableFrom(rawType)) {
                DefaultCreator(21)
            } else if (Queue::class.java.isAssignableFrom(rawType)) {
                DefaultCreator(22)
            } else {
                DefaultCreator(23)
            }
        } else if (Map::class.java.isAssignableFrom(rawType)) {
            // Maps are checked in the order ConcurrentNavigableMap, ConcurrentMap, SortedMap. A
            // parameterized map whose key class is not assignable to String gets code 27; all
            // others get 19. Example: Map<Integer, X> gets 27, while Map<String, X> or a raw Map
            // gets 19.
            defaultCreator = if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                DefaultCreator(24)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                DefaultCreator(25)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                DefaultCreator(26)
            } else if (type is ParameterizedType &&
                !String::class.java.isAssignableFrom(TypeHandle<Any>(type.actualTypeArguments[0]).rawType)
            ) {
                DefaultCreator(27)
            } else {
                DefaultCreator(19)
            }
        }
        if (defaultCreator != null) {
            return defaultCreator
        }
        // Reached only when neither a constructor nor a default creator applied. A non-abstract
        // class without a no-argument constructor gets null here and falls back to
        // ReflectiveFactory.
        val message = describeUninstantiable(rawType)
        if (message != null) {
            return FailingFactory(message, 0)
        }
        return ReflectiveFactory(5, rawType)
    }

    /**
     * Null parameters let cipher.init in unwrapSecretKey use the provider defaults. Subclasses can
     * override this to supply parameters.
     */
    open fun getKeySpec(): AlgorithmParameterSpec? {
        return null
    }

    /**
     * Maps a child source's window and period into the list's coordinates. The window index is
     * offset by holder.firstWindowIndex; example: window 2 with firstWindowIndex 5 becomes 7. The
     * period id's uid becomes a pair of holder.uid and its original uid. A null periodId maps to a
     * null id.
     */
    fun pairWithSession(windowIndex: Int, periodId: PeriodId?): Pair<*, *>? {
        val holder = primary as MediaSourceHolder
        var mappedId: PeriodId? = null
        if (periodId != null) {
            var i = 0
            while (i < holder.activePeriodIds.size) {
                // Only windowSequence is compared, and the first active id with an equal sequence
                // decides the match.
                if (holder.activePeriodIds[i].windowSequence != periodId.windowSequence) {
                    i++
                    continue
                }
                mappedId = periodId.withPeriodUid(Pair.create(holder.uid, periodId.periodUid))
                break
            }
            // A given period id that matched no active period yields null, which makes every
            // dispatch method drop the event.
            if (mappedId == null) {
                return null
            }
        }
        return Pair.create(windowIndex + holder.firstWindowIndex, mappedId)
    }

    /**
     * Fixed RSA transformation from a named provider. Subclasses can override it; unwrapSecretKey
     * uses whatever this returns.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class, NoSuchPaddingException::class)
    open fun getKeySpecCipher(): Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")

    /**
     * Builds the read-only copy on the first call and caches it in secondary. Later changes to
     * primary's map do not appear in it. The lock keeps concurrent first calls from each building
     * a copy.
     */
    @Synchronized
    fun unmodifiableSnapshot(): Map<*, *> {
        if (secondary == null) {
            secondary = Collections.unmodifiableMap(HashMap(primary as HashMap<*, *>))
        }
        return secondary as Map<*, *>
    }

    /**
     * Reads the attributes for defStyleAttr. It loads the source drawable only when the view has
     * none, and sets tint list and tint mode only for attributes that are present. B0 is called in
     * finally whether or not reading throws.
     */
    fun applyImageAttributes(defStyleAttr: Int) {
        val imageView = primary as ImageView
        val styled = android.support.v4.media.session.t_2.x0(
            imageView.context, null, Styleables.imageViewAttrs, defStyleAttr
        )
        val attributes = styled.m as TypedArray
        try {
            var drawable: Drawable? = imageView.drawable
            if (drawable == null) {
                // -1 marks an absent resource id. A resource that loads as null leaves the view
                // unchanged.
                val resourceId = attributes.getResourceId(1, -1)
                if (resourceId != -1) {
                    drawable = ResourceLoader.loadDrawable(imageView.context, resourceId)
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
            if (attributes.hasValue(2)) {
                imageView.imageTintList = styled.g0(2)
            }
            if (attributes.hasValue(3)) {
                // Null is passed to parseTintMode as the fallback mode for the stored int.
                imageView.imageTintMode = DrawableHelper.parseTintMode(attributes.getInt(3, -1), null)
            }
        } finally {
            styled.B0()
        }
    }

    /**
     * Builds an encrypt and decrypt key spec under primary's alias. It uses ECB, PKCS1 padding,
     * SHA-256 digests, subject CN equal to the alias, serial number 1 and the given validity
     * window.
     */
    open fun buildKeyGenSpec(notBefore: Calendar, notAfter: Calendar): KeyGenParameterSpec {
        val alias = primary as String
        return KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setCertificateSubject(X500Principal("CN=" + alias)).setDigests("SHA-256").setBlockModes("ECB")
            .setEncryptionPaddings("PKCS1Padding").setCertificateSerialNumber(BigInteger.valueOf(1L))
            .setCertificateNotBefore(notBefore.time).setCertificateNotAfter(notAfter.time).build()
    }

    /**
     * Keys each entry by its key class paired with TargetPrimitive. Registering an equal entry
     * again does nothing; a non-equal entry under an existing key throws, so the first
     * registration stays. Equality is checked in both directions.
     */
    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveConstructor(entry: PrimitiveConstructorEntry) {
        val constructors = primary as HashMap<Any?, Any?>
        val key = PrimitiveKey(entry.keyClass, TargetPrimitive::class.java)
        if (constructors.containsKey(key)) {
            val existing = constructors[key] as PrimitiveConstructorEntry
            if (existing != entry || entry != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: " + key
                )
            }
            return
        }
        constructors[key] = entry
    }

    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveWrapper(wrapper: WrapperEntry?) {
        val wrappers = secondary as HashMap<Any?, Any?>
        if (wrapper == null) {
            throw NullPointerException("wrapper must be non-null")
        }
        val inputClass = wrapper.getInputClass()
        if (wrappers.containsKey(inputClass)) {
            val existing = wrappers[inputClass] as WrapperEntry
            if (existing != wrapper || wrapper != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type" + inputClass
                )
            }
            return
        }
        wrappers[inputClass] = wrapper
    }

    @Throws(RemoteException::class)
    fun sendReply(what: Int, bundle: Bundle?, replyTo: Messenger?) {
        val message = Message.obtain()
        message.what = what
        message.arg1 = 1
        message.data = bundle
        message.replyTo = replyTo
        (primary as Messenger).send(message)
    }

    /**
     * Sets the JVM default locale and the locale on the configuration object from secondary's
     * resources. The keystore constructor calls this around key generation.
     */
    fun applyLocale(locale: Locale) {
        Locale.setDefault(locale)
        val context = secondary as Context
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        context.createConfigurationContext(configuration)
    }

    /**
     * Searches primary's track types in order. The first match returns the SampleBuffer at the
     * same index in secondary; example: types [1, 2] with type 2 returns secondary[1]. An
     * unmatched type is logged and gets a DiscardingTrackSink, so its samples are dropped without
     * an exception.
     */
    fun trackOutputForType(trackType: Int): TrackSink {
        var i = 0
        while (true) {
            val trackTypes = primary as IntArray
            if (i >= trackTypes.size) {
                break
            }
            if (trackType == trackTypes[i]) {
                return (secondary as Array<*>)[i] as SampleBuffer
            }
            i++
        }
        Checks.logError("BaseMediaChunkOutput", "Unmatched track of type: $trackType")
        return DiscardingTrackSink()
    }

    override fun a(bridge: io.flutter.view.h_2) {
        (primary as io.flutter.plugin.platform.i_2).r.a = bridge
        (secondary as io.flutter.plugin.platform.h_2).p.a = bridge
    }

    @Throws(Exception::class)
    fun unwrapSecretKey(wrappedKey: ByteArray): Key {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val alias = primary as String
        val key = keyStore.getKey(alias, null) ?: throw Exception("No key found under alias: " + alias)
        if (key !is PrivateKey) {
            throw Exception("Not an instance of a PrivateKey")
        }
        val cipher = getKeySpecCipher()
        cipher.init(Cipher.UNWRAP_MODE, key, getKeySpec())
        return cipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY)
    }

    override fun b(viewId: Int): Boolean {
        (secondary as io.flutter.plugin.platform.h_2).m(viewId)
        return (primary as io.flutter.plugin.platform.i_2).b(viewId)
    }

    /**
     * Peeks a window from the current position without consuming it and scans its packs for the
     * clock value nearest targetTimestamp. If the first clocked pack is already past the target,
     * it returns type -1 with that time. If a later pack overshoots, it returns type 0 at the
     * previous pack. If a pack is at most 100000 below the target, it returns type 0 there. If
     * none bracket the target, it returns type -2 with the last time and the end of the last pack.
     * With no clock at all, it returns NO_MATCH.
     */
    override fun readSeekPosition(input: DataInputSource, targetTimestamp: Long): SeekResult {
        val position = input.position
        // The window is 20000 bytes or the rest of the input, whichever is smaller; example: 5000
        // bytes left gives a 5000-byte window.
        val bytesToSearch = Math.min(20000L, input.length - position).toInt()
        val scanner = secondary as ByteScanner
        scanner.reset(bytesToSearch)
        input.peekFully(scanner.data, 0, bytesToSearch)
        var endOfLastPack = -1
        var lastScrPosition = -1
        var lastScrTimeUs = TIME_UNSET
        while (scanner.bytesLeft() >= 4) {
            // Not at marker 442, so it moves forward one byte and retries, resynchronising after
            // unrelated bytes.
            if (PackBytes.peekInt(scanner.data, scanner.position) != 442) {
                scanner.skipBytes(1)
                continue
            }
            scanner.skipBytes(4)
            val scr = PackScr.readScr(scanner)
            if (scr != TIME_UNSET) {
                val scrTimeUs = (primary as TimestampShifter).adjustTimestamp(scr)
                // Example: with target 1000000, a pack at 1200000 ends the scan. A pack at 950000
                // is within the 100000 tolerance and returned directly. A pack at 800000 is
                // remembered and the scan continues.
                if (scrTimeUs > targetTimestamp) {
                    if (lastScrTimeUs == TIME_UNSET) {
                        return SeekResult(-1, scrTimeUs, position)
                    }
                    // Returns the remembered pack's offset. lastScrPosition is the scanner
                    // position just after that pack's clock, relative to the window start.
                    return SeekResult(0, TIME_UNSET, position + lastScrPosition)
                }
                if (scrTimeUs + 100000L > targetTimestamp) {
                    return SeekResult(0, TIME_UNSET, position + scanner.position)
                }
                lastScrPosition = scanner.position
                lastScrTimeUs = scrTimeUs
            }
            // Skip the rest of this pack: header, optional system header and the PES packets in it.
            val limit = scanner.limit
            // Each truncation check jumps to the limit, which ends the outer loop after
            // endOfLastPack records it.
            if (scanner.bytesLeft() < 10) {
                scanner.setPosition(limit)
            } else {
                scanner.skipBytes(9)
                // The low 3 bits of this byte give the number of stuffing bytes skipped next.
                val stuffingLength = scanner.readUnsignedByte() and 7
                if (scanner.bytesLeft() < stuffingLength) {
                    scanner.setPosition(limit)
                } else {
                    scanner.skipBytes(stuffingLength)
                    if (scanner.bytesLeft() >= 4) {
                        var truncated = false
                        // Marker 443 starts a block with a 2-byte length; the whole block is
                        // skipped when it fits in the window.
                        if (PackBytes.peekInt(scanner.data, scanner.position) == 443) {
                            scanner.skipBytes(4)
                            val headerLength = scanner.readUnsignedShort()
                            if (scanner.bytesLeft() < headerLength) {
                                scanner.setPosition(limit)
                                truncated = true
                            } else {
                                scanner.skipBytes(headerLength)
                            }
                        }
                        if (!truncated) {
                            while (scanner.bytesLeft() >= 4) {
                                val startCode = PackBytes.peekInt(scanner.data, scanner.position)
                                // Stops at the next pack marker, at marker 441, or at any word
                                // whose first three bytes are not 0, 0, 1. Otherwise it skips the
                                // packet by its 2-byte length, clamped to the limit.
                                if (startCode == 442 || startCode == 441 || (startCode ushr 8) != 1) {
                                    break
                                }
                                scanner.skipBytes(4)
                                if (scanner.bytesLeft() < 2) {
                                    scanner.setPosition(limit)
                                    break
                                }
                                val packetLength = scanner.readUnsignedShort()
                                scanner.setPosition(Math.min(scanner.limit, scanner.position + packetLength))
                            }
                        }
                    } else {
                        scanner.setPosition(limit)
                    }
                }
            }
            // Offset just after the last pack fully skipped, used for the type -2 result.
            endOfLastPack = scanner.position
        }
        if (lastScrTimeUs != TIME_UNSET) {
            return SeekResult(-2, lastScrTimeUs, position + endOfLastPack)
        }
        return SeekResult.NO_MATCH
    }

    override fun initTrackOutput(timestampShifter: TimestampShifter, output: OutputSink, idGenerator: TrackIdSource) {
    }

    /**
     * Parses one table section. The second byte is read only if the first is 0, and its top bit
     * must be set. Then six header bytes are skipped and the rest is treated as 4-byte program
     * entries; example: 12 remaining bytes give 3 entries. Each non-zero program number registers
     * a SectionReader under its 13-bit id if none exists, and increments remainingTables.
     */
    override fun parseSectionPackets(sectionData: ByteScanner) {
        val extractor = secondary as TransportExtractor
        val payloadReaders = extractor.payloadReaders
        val bitReader = primary as BitReader
        if (sectionData.readUnsignedByte() == 0 && (sectionData.readUnsignedByte() and 0x80) != 0) {
            sectionData.skipBytes(6)
            val programCount = sectionData.bytesLeft() / 4
            for (i in 0 until programCount) {
                sectionData.readBytes(bitReader.data, 0, 4)
                bitReader.setPosition(0)
                val programNumber = bitReader.readBits(16)
                // Each entry is 16 bits of program number, 3 skipped bits and a 13-bit id, 32 bits
                // in all. Program 0 skips the id field.
                bitReader.skipBits(3)
                if (programNumber == 0) {
                    bitReader.skipBits(13)
                } else {
                    val pid = bitReader.readBits(13)
                    // Ids that already have a reader are left alone, so a repeated entry does not
                    // raise remainingTables twice.
                    if (payloadReaders.get(pid) == null) {
                        payloadReaders.put(pid, SectionReader(ProgramMapReader(extractor, pid)))
                        extractor.remainingTables++
                    }
                }
            }
            // Unless extractor.mode is 2, the reader under id 0 is removed once the section has
            // been read.
            if (extractor.mode != 2) {
                payloadReaders.remove(0)
            }
        }
    }

    override fun dispatchLoadCompleted(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) {
        // Same remapping and drop rule as dispatchLoadStarted; the task's last argument is 2 here.
        val pairWithSession = pairWithSession(windowIndex, periodId)
        if (pairWithSession != null) {
            (secondary as SourceList).eventHandler.post(LoadEventTask(this, pairWithSession, loadInfo, loadData, 2))
        }
    }

    override fun setRendererFlag(enabled: Boolean) {
        (primary as io.flutter.plugin.platform.i_2).E_3.l.A = enabled
    }

    override fun onPositionUpdate(viewId: Int, top: Double, left: Double) {
        (secondary as io.flutter.plugin.platform.h_2).m(viewId)
        (primary as io.flutter.plugin.platform.i_2).E_3.onPositionUpdate(viewId, top, left)
    }

    override fun setDirection(viewId: Int, direction: Int) {
        (secondary as io.flutter.plugin.platform.h_2).m(viewId)
        (primary as io.flutter.plugin.platform.i_2).E_3.setDirection(viewId, direction)
    }

    @Throws(IOException::class)
    override fun parse(uri: Uri, stream: SourceInputStream): Any {
        // Primary parses the manifest. Secondary's stream keys narrow it only when the list is
        // non-null and non-empty; otherwise the manifest is returned as parsed.
        val manifest = (primary as ResponseParser).parse(uri, stream) as StreamKeyFilterable
        val streamKeys = secondary as List<*>?
        return if (streamKeys != null && !streamKeys.isEmpty()) {
            manifest.copy(streamKeys)
        } else {
            manifest
        }
    }

    override fun onSampleRead(request: RequestData) {
        (primary as io.flutter.plugin.platform.i_2).E_3.onSampleRead(request)
        throw NullPointerException()
    }

    override fun m(viewId: Int) {
        (secondary as io.flutter.plugin.platform.h_2).m(viewId)
        (primary as io.flutter.plugin.platform.i_2).m(viewId)
    }

    /**
     * Parses the bytes in data from offset up to offset+length. It validates the header and skips
     * the header block, then reads blocks until input ends. STYLE rules go into styles, cue blocks
     * into cues, and all cues are emitted at the end. A header failure is rethrown as
     * IllegalArgumentException, and a STYLE block after any cue is rejected.
     */
    override fun parseWebvttCues(data: ByteArray, offset: Int, length: Int, options: ParseOptions, output: ResultSink) {
        val scanner = primary as ByteScanner
        // The limit is offset + length because the scanner indexes data from its start; the
        // position then moves to offset.
        scanner.reset(data, offset + length)
        scanner.setPosition(offset)
        val styles = ArrayList<CueStyle>()
        try {
            HeaderValidator.validateHeader(scanner)
        } catch (e: ParseFailure) {
            throw IllegalArgumentException(e)
        }
        // Skips the remaining header lines up to the first empty line or end of input.
        while (!TextUtils.isEmpty(scanner.readLine(Encodings.UTF_8))) {
        }
        val cues = ArrayList<CueEntry>()
        while (true) {
            // Block types: 0 end of input, 1 comment, 2 style, 3 cue.
            var blockStart = 0
            var blockType = -1
            // Every branch sets a type, so this loop reads exactly one line. The scanner then
            // rewinds to blockStart so each handler re-reads its block's first line.
            while (blockType == -1) {
                blockStart = scanner.position
                val line = scanner.readLine(Encodings.UTF_8)
                blockType = if (line == null) {
                    0
                } else if ("STYLE" == line) {
                    2
                } else if (line.startsWith("NOTE")) {
                    1
                } else {
                    3
                }
            }
            scanner.setPosition(blockStart)
            if (blockType == 0) {
                CueOutput.emitCues(android.support.v4.media.session.t_2(cues), options, output)
                return
            }
            if (blockType == 1) {
                // NOTE blocks are discarded up to the next empty line.
                while (!TextUtils.isEmpty(scanner.readLine(Encodings.UTF_8))) {
                }
                continue
            }
            if (blockType == 2) {
                if (!cues.isEmpty()) {
                    throw IllegalArgumentException("A style block was found after the first cue.")
                }
                // Skips the STYLE line. The CSS text runs from styleStart to the block's ending
                // empty line.
                scanner.readLine(Encodings.UTF_8)
                val cssParser = secondary as CssStyleParser
                val cssInput = cssParser.input
                val builder = cssParser.builder
                builder.setLength(0)
                val styleStart = scanner.position
                while (!TextUtils.isEmpty(scanner.readLine(Encodings.UTF_8))) {
                }
                // The CSS input shares the scanner's array with its limit at the block end, so
                // rule parsing cannot read into the blocks that follow.
                cssInput.reset(scanner.data, scanner.position)
                cssInput.setPosition(styleStart)
                val parsedStyles = ArrayList<CueStyle>()
                while (true) {
                    CssStyleParser.skipWhitespace(cssInput)
                    var selector: String?
                    if (cssInput.bytesLeft() >= 5 && "::cue" == cssInput.readString(5, Encodings.UTF_8)) {
                        val selectorStart = cssInput.position
                        val token = CssStyleParser.nextToken(cssInput, builder)
                        if (token != null) {
                            // "::cue {" selects every cue with an empty selector; the position
                            // rewinds so the brace is read again below. "::cue(" takes the text up
                            // to the first ")" as the selector, and a ")" token must follow it.
                            // Any other token leaves no selector.
                            if ("{" == token) {
                                cssInput.setPosition(selectorStart)
                                selector = ""
                            } else {
                                if ("(" == token) {
                                    // Example: for "::cue(c.loud) {", end stops just past ")" and
                                    // steps back onto it. The read yields "c.loud" and leaves ")"
                                    // for the check below.
                                    var end = cssInput.position
                                    val limit = cssInput.limit
                                    var closed = false
                                    while (end < limit && !closed) {
                                        closed = cssInput.data[end].toInt().toChar() == ')'
                                        end++
                                    }
                                    end--
                                    selector = cssInput.readString(end - cssInput.position, Encodings.UTF_8)
                                        .trim { it <= ' ' }
                                } else {
                                    selector = null
                                }
                                if (")" != CssStyleParser.nextToken(cssInput, builder)) {
                                    selector = null
                                }
                            }
                        } else {
                            selector = null
                        }
                    } else {
                        selector = null
                    }
                    if (selector == null || "{" != CssStyleParser.nextToken(cssInput, builder)) {
                        break
                    }
                    // Every field is reset, with -1 for unset flags and units and empty strings
                    // for targets, so only declared properties apply.
                    val style = CueStyle()
                    style.targetId = ""
                    style.targetTag = ""
                    style.targetClasses = Collections.emptySet()
                    style.targetVoice = ""
                    style.fontFamily = null
                    style.hasFontColor = false
                    style.hasBackgroundColor = false
                    style.linethrough = -1
                    style.underline = -1
                    style.bold = -1
                    style.italic = -1
                    style.fontSizeUnit = -1
                    style.rubyPosition = -1
                    style.combineUpright = false
                    // Example: "v#x.loud.red" gives tag "v", id "x" and classes {loud, red}. A
                    // "[...]" suffix sets targetVoice when VOICE_PATTERN matches it.
                    if ("" != selector) {
                        var target: String = selector
                        val voiceStart = target.indexOf('[')
                        if (voiceStart != -1) {
                            val matcher = CssStyleParser.VOICE_PATTERN.matcher(target.substring(voiceStart))
                            if (matcher.matches()) {
                                val voice = matcher.group(1)!!
                                style.targetVoice = voice
                            }
                            // The bracketed part is cut from the target whether or not the pattern
                            // matched.
                            target = target.substring(0, voiceStart)
                        }
                        val parts = target.split(".").toTypedArray()
                        val tagAndId = parts[0]
                        val idStart = tagAndId.indexOf('#')
                        if (idStart != -1) {
                            style.targetTag = tagAndId.substring(0, idStart)
                            style.targetId = tagAndId.substring(idStart + 1)
                        } else {
                            style.targetTag = tagAndId
                        }
                        if (parts.size > 1) {
                            val partCount = parts.size
                            Checks.checkArgument(partCount <= parts.size)
                            val classes = Arrays.copyOfRange(parts, 1, partCount)
                            style.targetClasses = HashSet(Arrays.asList(*classes))
                        }
                    }
                    var blockEnded = false
                    var token: String? = null
                    // Reads declarations until "}" or end of input. Each turn peeks one token,
                    // rewinds, then reads "name: value", where the value is the tokens joined up
                    // to ";" or "}".
                    while (!blockEnded) {
                        val declarationStart = cssInput.position
                        token = CssStyleParser.nextToken(cssInput, builder)
                        blockEnded = token == null || "}" == token
                        if (!blockEnded) {
                            cssInput.setPosition(declarationStart)
                            CssStyleParser.skipWhitespace(cssInput)
                            val property = CssStyleParser.readPropertyName(cssInput, builder)
                            if ("" != property && ":" == CssStyleParser.nextToken(cssInput, builder)) {
                                CssStyleParser.skipWhitespace(cssInput)
                                val valueBuilder = StringBuilder()
                                var value: String? = null
                                while (true) {
                                    val tokenStart = cssInput.position
                                    val valueToken = CssStyleParser.nextToken(cssInput, builder) ?: break
                                    if ("}" == valueToken || ";" == valueToken) {
                                        cssInput.setPosition(tokenStart)
                                        value = valueBuilder.toString()
                                        break
                                    }
                                    valueBuilder.append(valueToken)
                                }
                                // A declaration applies only when its value is non-empty and ends
                                // with ";" or "}". A closing "}" is rewound so the loop above
                                // reads it and ends the rule.
                                if (value != null && "" != value) {
                                    val endStart = cssInput.position
                                    val endToken = CssStyleParser.nextToken(cssInput, builder)
                                    var complete = true
                                    if (";" != endToken) {
                                        if ("}" != endToken) {
                                            complete = false
                                        } else {
                                            cssInput.setPosition(endStart)
                                        }
                                    }
                                    if (complete) {
                                        // Unknown properties are ignored. Keyword properties
                                        // change a field only for the listed values; example:
                                        // font-weight "normal" leaves bold at -1.
                                        when (property) {
                                            "color" -> {
                                                style.fontColor = ColorParsing.parseColor(value, true)
                                                style.hasFontColor = true
                                            }
                                            "background-color" -> {
                                                style.backgroundColor = ColorParsing.parseColor(value, true)
                                                style.hasBackgroundColor = true
                                            }
                                            "ruby-position" -> {
                                                if ("over" == value) {
                                                    style.rubyPosition = 1
                                                } else if ("under" == value) {
                                                    style.rubyPosition = 2
                                                }
                                            }
                                            "text-combine-upright" -> {
                                                // "all" or any value starting with "digits" turns
                                                // combining on; any other value turns it off.
                                                style.combineUpright = "all" == value || value.startsWith("digits")
                                            }
                                            "text-decoration" -> {
                                                if ("underline" == value) {
                                                    style.underline = 1
                                                }
                                            }
                                            "font-family" -> {
                                                style.fontFamily = Ascii.toLowerCase(value)
                                            }
                                            "font-weight" -> {
                                                if ("bold" == value) {
                                                    style.bold = 1
                                                }
                                            }
                                            "font-style" -> {
                                                if ("italic" == value) {
                                                    style.italic = 1
                                                }
                                            }
                                            "font-size" -> {
                                                // Example: "80%" gives size 80.0 with unit 3,
                                                // "1.5em" gives 1.5 with unit 2 and "12px" gives
                                                // 12.0 with unit 1. A value the pattern rejects is
                                                // logged and leaves the size unset.
                                                val matcher = CssStyleParser.FONT_SIZE_PATTERN.matcher(Ascii.toLowerCase(value))
                                                if (!matcher.matches()) {
                                                    Checks.logWarning("WebvttCssParser", "Invalid font-size: '$value'.")
                                                } else {
                                                    val unit = matcher.group(2)!!
                                                    when (unit) {
                                                        "%" -> style.fontSizeUnit = 3
                                                        "em" -> style.fontSizeUnit = 2
                                                        "px" -> style.fontSizeUnit = 1
                                                        else -> throw IllegalStateException()
                                                    }
                                                    val size = matcher.group(1)!!
                                                    style.fontSize = size.toFloat()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Only a rule closed by "}" is kept; a rule cut off by end of input is
                    // dropped.
                    if ("}" == token) {
                        parsedStyles.add(style)
                    }
                }
                // Rules are appended block by block, so each later cue is parsed with every
                // earlier block's styles.
                styles.addAll(parsedStyles)
                continue
            }
            if (blockType == 3) {
                // The first line is either the timing line or an identifier followed by the timing
                // line. A block matching neither yields no cue and no error.
                val headerPattern = CueTextParser.CUE_HEADER_PATTERN
                val charset = Encodings.UTF_8
                val firstLine = scanner.readLine(charset)
                var cue: CueEntry?
                if (firstLine == null) {
                    cue = null
                } else {
                    val matcher = headerPattern.matcher(firstLine)
                    if (matcher.matches()) {
                        cue = CueTextParser.parseCue(null, matcher, scanner, styles)
                    } else {
                        // The first line may be a cue identifier; the timing line follows it.
                        cue = null
                        val secondLine = scanner.readLine(charset)
                        if (secondLine != null) {
                            val timingMatcher = headerPattern.matcher(secondLine)
                            if (timingMatcher.matches()) {
                                // The identifier is trimmed of leading and trailing characters at
                                // or below space.
                                cue = CueTextParser.parseCue(firstLine.trim { it <= ' ' }, timingMatcher, scanner, styles)
                            }
                        }
                    }
                }
                if (cue != null) {
                    cues.add(cue)
                }
            }
        }
    }

    override fun createPlaylistParser(multivariant: MultivariantPlaylist, previous: MediaPlaylist?): ResponseParser {
        // Wraps the parser from primary in a new kind-24 holder with the same stream keys, so its
        // results pass through parse above.
        return MultiHolder(24, (primary as PlaylistParserFactory).createPlaylistParser(multivariant, previous), secondary as List<*>?)
    }

    override fun onCancel() {
        // Clears only secondary, which holds the sink stored by replayQueuedMaps.
        secondary = null
    }

    override fun dispatchLoadStartedPeriod(windowIndex: Int, periodId: PeriodId?, loadInfo: LoadInfo, loadData: LoadData) {
        val pairWithSession = pairWithSession(windowIndex, periodId)
        if (pairWithSession != null) {
            (secondary as SourceList).eventHandler.post(LoadEventTask(this, pairWithSession, loadInfo, loadData, 0))
        }
    }

    override fun onTouch(touch: TouchEvent) {
        (secondary as io.flutter.plugin.platform.h_2).m(touch.viewId)
        (primary as io.flutter.plugin.platform.i_2).E_3.onTouch(touch)
    }

    override fun readSampleTimestamp(request: RequestData): Long {
        (primary as io.flutter.plugin.platform.i_2).E_3.readSampleTimestamp(request)
        throw NullPointerException()
    }

    override fun onBufferedState(viewId: Int) {
        (secondary as io.flutter.plugin.platform.h_2).m(viewId)
        (primary as io.flutter.plugin.platform.i_2).E_3.onBufferedState(viewId)
    }

    override fun t() {
        (primary as io.flutter.plugin.platform.i_2).t()
        (secondary as io.flutter.plugin.platform.h_2).t()
    }

    /**
     * Kind 6 prints primary's map. Kind 17 prints both slots as "a, b", with null printed as
     * "null". All other kinds use the default Object string.
     */
    override fun toString(): String {
        return when (kind) {
            6 -> (primary as HashMap<*, *>).toString()
            17 -> (primary as String?) + ", " + (secondary as String?)
            else -> super.toString()
        }
    }

    /**
     * A new ByteSource on each call, built from the stored application context and a fresh source
     * from the base factory.
     */
    override fun createByteSource(): ByteSource {
        return DefaultByteSource(primary as Context, (secondary as BaseSourceFactory).createByteSource())
    }

    override fun createPlaylistParser(): ResponseParser {
        return MultiHolder(24, (primary as PlaylistParserFactory).createPlaylistParser(), secondary as List<*>?)
    }

    override fun dispatchLoadCanceled(windowIndex: Int, periodId: PeriodId?, loadData: LoadData) {
        // Cancel and upcoming-load events carry no LoadInfo, so they post a MediaPeriodEventTask;
        // here its last argument is 1, and 0 for upcoming loads.
        val pairWithSession = pairWithSession(windowIndex, periodId)
        if (pairWithSession != null) {
            (secondary as SourceList).eventHandler.post(MediaPeriodEventTask(this, pairWithSession, loadData, 1))
        }
    }

    override fun dispatchUpcomingLoad(windowIndex: Int, periodId: PeriodId?, loadData: LoadData) {
        val pairWithSession = pairWithSession(windowIndex, periodId)
        if (pairWithSession != null) {
            (secondary as SourceList).eventHandler.post(MediaPeriodEventTask(this, pairWithSession, loadData, 0))
        }
    }

    override fun getPreferredCount(): Int = 1

    companion object {
        /**
         * Long.MIN_VALUE + 1, used as the "no time" sentinel in readSeekPosition.
         */
        private const val TIME_UNSET = -9223372036854775807L

        /**
         * Returns an explanation for interfaces and abstract classes and null for any other class.
         * Interfaces are tested first because their modifiers also include abstract.
         */
        @JvmStatic
        fun describeUninstantiable(rawType: Class<*>): String? {
            val modifiers = rawType.modifiers
            if (Modifier.isInterface(modifiers)) {
                return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + rawType.name
            }
            if (Modifier.isAbstract(modifiers)) {
                return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " +
                    rawType.name + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#".plus(
                    "r8-abstract-class"
                )
            }
            return null
        }
    }
}
