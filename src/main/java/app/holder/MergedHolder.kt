/*
 * Gathers unrelated callback roles in one class. A constructor fixes kind and stores the single
 * object that the active role's methods cast payload to: a ByteArray for writeParams, an
 * ExtendedFloatingActionButton for the size and inset getters, a ContentInfo.Builder for c, f, g
 * and i, a WebViewProviderFactoryBoundaryInterface for the web view factory methods, a LogLevel
 * for the log methods, or a map for addMigrations. Only the methods matching the stored payload's
 * type may be called, since every other cast throws. Besides payload, the only shared state is the
 * process-wide WatcherEditableFactory instance installed by the EditText constructor, and the
 * companion loadAd uses no instance at all.
 */
package app.holder

import android.content.ClipData
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText

import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.e2_2
import androidx.core.view.g_2
import androidx.core.view.u_2
import androidx.datastore.core.CorruptionException
import androidx.fragment.app.d0_2
import androidx.viewpager2.widget.ViewPager2

import app.wrapper.WrappedHolder

import adquery.QueryInfoCallback
import adrequest.AdRequestData
import adutil.AdConfig
import adutil.AdExecutors
import adutil.Digests
import adutil.ParamsWriter

import checks.Preconditions

import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.internal.ads.hn
import com.google.android.gms.internal.ads.lp
import com.google.android.gms.internal.ads.lp0
import com.google.android.gms.internal.ads.qe
import com.google.android.gms.internal.ads.r30
import com.google.android.gms.internal.ads.rf
import com.google.android.gms.internal.ads.vr0
import com.google.android.gms.internal.ads.zm0
import com.google.android.gms.internal.measurement.n4
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.internal.ScrimInsetsFrameLayout

import de.mrapp.android.util.logging.LogLevel

import emoji.EditTextWatcher
import emoji.WatcherEditableFactory

import fab.ButtonSize

import flags.FlagStore

import font.TypefaceTarget

import functions.Initializer

import geometry.InsetBox

import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

import logging.LogTags

import mediation.BannerCallback

import menu.MenuCallback
import menu.MenuModel

import migration.SchemaMigration

import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.json.JSONException
import org.json.JSONObject

import paging.PageCommand

import peers.PeerCreator

import reflection.TimeUtils

import webkit.PortAdapter
import webkit.ProviderFactory
import webkit.ReplyPeer
import webkit.WebkitFeatures

import webmessage.MessageData

import java.lang.reflect.InvocationHandler
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Library callbacks that R8 merged into DataHolder (kept uncompiled, like app/wrapper/WrappedHolder.kt).
 * Multi-purpose holder: [kind] selects which role is active and what [payload] carries.
 */
@Suppress("NAME_SHADOWING")
class MergedHolder : MenuCallback, androidx.core.view.d_2, androidx.datastore.core.a_2, ParamsWriter, u_2, ButtonSize, TypefaceTarget, PageCommand, WebMessageListenerBoundaryInterface,
    ProviderFactory {

    /**
     * Fixed at construction. Apart from choosing the Int constructor's default payload, only l
     * reads it at runtime, to pick how insets are handled.
     */
    val kind: Int
    /**
     * Untyped and reassignable. Every role casts it afresh on each call, so replacing it changes
     * what the methods work on.
     */
    var payload: Any? = null

    /**
     * Stores payload exactly as given, with no check that it matches kind.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * kind 10 leaves payload null. Any kind other than 10 or 12 gets the LinkedHashMap that
     * addMigrations expects.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> payload = null
            12 -> {
                // Kind 12 gets a ConcurrentHashMap instead, so addMigrations, which casts to
                // LinkedHashMap, cannot be used with it.
                payload = ConcurrentHashMap<Any, Any>()
                AtomicInteger(0)
            }
            else -> {
                payload = LinkedHashMap<Any, Any>()
            }
        }

    }

    /**
     * payload stays null until assigned.
     */
    constructor(kind: Int, unused: Boolean) {
        this.kind = kind

    }

    constructor(produceNewData: Initializer) {
        kind = 13
        payload = produceNewData
    }

    /**
     * The Initializer held as payload (kind 13) turns the corruption into a replacement value.
     */
    override fun a(ex: CorruptionException): Any? {
        // Whatever the Initializer returns, null included, becomes the replacement value, and an
        // exception it throws propagates to the caller.
        return (payload as Initializer).invoke(ex)
    }

    /**
     * Payloads under 10000 bytes are sent inline as Base64 under "body". Larger ones send only an
     * MD5 of the encoded text under "bodydigest", and nothing at all if hashing returns null.
     */
    override fun writeParams(outputStream: JsonWriter) {
        val metricsTag = AdConfig.current
        // Opens a nested "params" object, so the writer must already be inside an object;
        // endObject at the end closes it again.
        outputStream.name("params").beginObject()
        val fingerprint = payload as ByteArray
        // The boundary sits at 10000 bytes: 9999 bytes still go inline under "body", while exactly
        // 10000 bytes switch to "bodydigest". A payload that is null or not a ByteArray fails the
        // cast above.
        val fingerprintLength = fingerprint.size
        // Flag 0 is Base64.DEFAULT, so the encoded text carries line breaks, and the digest covers
        // those too.
        val encodedFingerprint = Base64.encodeToString(fingerprint, 0)
        // The limit is on raw bytes, not encoded length. A 12000-byte array yields "bodydigest"
        // plus "bodylength" 12000.
        if (fingerprintLength < 10000) {
            outputStream.name("body").value(encodedFingerprint)
        } else {
            val fingerprintDigest = Digests.hash(encodedFingerprint, "MD5")
            if (fingerprintDigest != null) {
                outputStream.name("bodydigest").value(fingerprintDigest)
            }
        }
        // Written in both branches, so the receiver always learns the raw size even when the body
        // itself is omitted.
        outputStream.name("bodylength").value(fingerprintLength.toLong())
        outputStream.endObject()
    }

    /**
     * The factory is created once and shared by every EditText, guarded by double-checked locking
     * on WatcherEditableFactory.lock.
     */
    constructor(editText: EditText) {
        // This constructor always sets kind 21. Payload ends up as the holder built below, not as
        // the EditText itself.
        kind = 21
        // The check runs before any state is touched, so a null editText fails without a watcher
        // being attached.
        Preconditions.checkNotNull(editText, "editText cannot be null")
        val holder = n4()
        // The holder from n4() keeps the EditText in C and its watcher in D, and it becomes
        // payload only after the shared factory has been set on the EditText.
        holder.C = editText
        val defaultWatcher = EditTextWatcher(editText)
        holder.D = defaultWatcher
        // Each construction adds one more listener, so building two holders for the same EditText
        // attaches two watchers.
        editText.addTextChangedListener(defaultWatcher)
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.lock) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    try {
                        // Loaded without initialising the class; if lookup fails, watcherClass
                        // stays unset but the factory is still installed.
                        WatcherEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            WatcherEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // the watcher class is optional
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(WatcherEditableFactory.instance)
        payload = holder
    }


    /**
     * Reports what the wrapped provider factory supports, unlike getSupportedFeatures, which
     * returns a fixed list.
     */
    override fun getFeatures(): Array<String> {
        return (payload as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }


    override fun c(): g_2 {
        // Builds from the ContentInfo.Builder in payload on every call, so anything set through f,
        // g and i beforehand is included.
        return g_2(WrappedHolder((payload as ContentInfo.Builder).build()))
    }

    constructor(clip: ClipData?, source: Int) {
        kind = 5
        // Payload is whatever c_2.p returns for the clip and source; c, f, g and i later cast it
        // to ContentInfo.Builder.
        payload = androidx.core.view.c_2.p(clip, source)
    }

    override fun createWebView(webView: WebView?): WebViewProviderBoundaryInterface {
        // The raw provider is proxied through the boundary interface before being handed out.
        return TimeUtils.wrap(
            WebViewProviderBoundaryInterface::class.java,
            (payload as WebViewProviderFactoryBoundaryInterface).createWebView(webView)
        ) as WebViewProviderBoundaryInterface
    }

    override fun onPageChangeBack(v: View): Boolean {
        // Index of the previous page; from page 0 this is -1. The event is always reported as
        // handled.
        val tab = ((v as ViewPager2).F) - 1
        (payload as TaggedHolder).setCurrentItemSafely(tab)
        return true
    }


    /**
     * f, g and i only record extras, the link URI and flags on the builder. Nothing takes effect
     * until c builds the ContentInfo.
     */
    override fun f(extras: Bundle?) {
        androidx.core.view.c_2.A(payload as ContentInfo.Builder, extras)
    }

    override fun g(linkUri: Uri?) {
        androidx.core.view.c_2.z(payload as ContentInfo.Builder, linkUri)

    }

    /**
     * Like createWebView and getStatics, this takes the raw object from the factory in payload and
     * passes it through TimeUtils.wrap for the named boundary interface, once per call.
     */
    override fun getDropDataProvider(): DropDataContentProviderBoundaryInterface {
        return TimeUtils.wrap(
            DropDataContentProviderBoundaryInterface::class.java,
            (payload as WebViewProviderFactoryBoundaryInterface).dropDataProvider
        ) as DropDataContentProviderBoundaryInterface
    }


    override fun getHeight(): Int {
        // This is the measured height, so it stays 0 until the button has been through a measure
        // pass.
        return (payload as ExtendedFloatingActionButton).measuredHeight
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams {
        // Always WRAP_CONTENT in both directions, whatever payload holds.
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return TimeUtils.wrap(
            StaticsBoundaryInterface::class.java,
            (payload as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }


    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun getWidth(): Int {
        return with(payload as ExtendedFloatingActionButton) {
            // Integer division rounds the gap down to an even number before doubling back, e.g.
            // l() - M = 7 gives 6. The start and end insets e0 and f0 are then added on top.
            measuredWidth - (l() - M) / 2 * 2 + e0 + f0
        }
    }


    override fun i(flags: Int) {
        androidx.core.view.c_2.y(payload as ContentInfo.Builder, flags)
    }

    /**
     * getInsetEnd and getInsetStart return the same f0 and e0 that getWidth adds onto the width.
     */
    override fun getInsetEnd(): Int {
        return (payload as ExtendedFloatingActionButton).f0
    }

    override fun getInsetStart(): Int {
        return (payload as ExtendedFloatingActionButton).e0
    }

    /**
     * Requires payload to be the LinkedHashMap made by the Int constructor. Keyed by start
     * version, each entry holds a TreeMap ordered by ascending end version.
     */
    @Suppress("UNCHECKED_CAST")
    fun addMigrations(vararg migrations: SchemaMigration) {
        // An empty call changes nothing. Example: migrations 1→2 and 1→3 land in the same TreeMap
        // under key 1 and iterate as 2 then 3.
        for (migration in migrations) {
            // Only the raw LinkedHashMap class is checked here. A null payload, as left by kind 10
            // or the two-argument constructor, fails this cast.
            val targetMap = getOrPutDeepTargetMap((payload as LinkedHashMap<Int, Any>), migration.startVersion)
            val endVersion = migration.endVersion
            // A later migration with the same start and end versions replaces the earlier one; the
            // replacement is only logged.
            if (targetMap.containsKey(endVersion)) {
                Log.w("ROOM", "Overriding migration ${targetMap[endVersion]} with $migration")
            }
            targetMap[endVersion] = migration
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getOrPutDeepTargetMap(map: LinkedHashMap<Int, Any>, key: Int): TreeMap<Int, SchemaMigration> {
        // Returns the TreeMap stored under the start version, and inserts an empty one the first
        // time that start version is seen, so the map only ever grows.
        var target = map[key]
        if (target == null) {
            target = TreeMap<Int, SchemaMigration>()
            map[key] = target
        }
        return target as TreeMap<Int, SchemaMigration>
    }

    /**
     * kind selects the owning view: 16 collapsing toolbar, 17 coordinator layout, anything else a
     * scrim-inset frame.
     */
    override fun l(v: View?, insets: e2_2): e2_2 {
        when (kind) {
            16 -> {
                with(payload as CollapsingToolbarLayout) {
                    // Insets are stored only while the layout fits system windows. Layout is
                    // requested only when the stored value actually changes.
                    val appliedInsets = if (fitsSystemWindows) insets else null
                    if (!Objects.equals(this.e0, appliedInsets)) {
                        this.e0 = appliedInsets
                        requestLayout()
                    }
                    // Kind 16 and the default branch return insets.a.c(), while kind 17 returns
                    // insets exactly as passed in.
                    return insets.a.c()
                }
            }
            17 -> {
                with(payload as CoordinatorLayout) {
                    // The whole block is skipped when the insets equal the stored P, so sending
                    // the same insets again neither changes Q nor requests layout.
                    if (!Objects.equals(this.P, insets)) {
                        this.P = insets
                        // With no inset and no background, the layout is marked as not drawing, so
                        // it skips onDraw.
                        val hasTopInset = insets.d() > 0
                        this.Q = hasTopInset
                        setWillNotDraw(!hasTopInset && this.background == null)
                        if (!insets.a.m()) {
                            for (i in 0 until childCount) {
                                val child = getChildAt(i)
                                if (child.fitsSystemWindows && (child.layoutParams as androidx.coordinatorlayout.widget.c_2).a != null && insets.a.m()) {
                                    break
                                }
                            }
                        }
                        requestLayout()
                    }
                    return insets
                }


            }
            else -> {
                with(payload as ScrimInsetsFrameLayout) {
                    if (this.D == null) {
                        // The rect is created on first use and reused for later inset passes.
                        this.D = Rect()
                    }
                    // The indexed assignment calls Rect.set(left, top, right, bottom), so b()
                    // becomes left, d() top, c() right and a() bottom.
                    // AppCallbacksLibrary.onApplyInsets reads b, c and a for the same sides.
                    this.D!![insets.b(), insets.d(), insets.c()] = insets.a()
                    this.a(insets)
                    setWillNotDraw(insets.a.j().equals(InsetBox.NONE) || this.C == null)
                    // Schedules the redraw for the next animation frame instead of drawing at
                    // once.
                    postInvalidateOnAnimation()
                    return insets.a.c()
                }
            }
        }

    }


    /**
     * Registered handlers are asked in order and the first to return true stops the search. Only
     * if none does is the window callback asked with feature id 0. Returns false when f0 is null.
     */
    override fun onSubMenuSelected(menu: MenuModel, item: MenuItem): Boolean {
        (payload as ActionMenuView).f0?.let { owner ->
            with(owner.payload as Toolbar) {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so handlers added or removed
                // during dispatch don't affect this pass.
                val iterator = (l0_3.E as CopyOnWriteArrayList<*>).iterator()
                var handled = false
                while (iterator.hasNext()) {
                    // Handlers are cast to d0_2 as they come. The first whose a.o() returns true
                    // ends the walk, and any handlers after it are not asked.
                    if ((iterator.next() as d0_2).a.o()) {
                        handled = true
                        break
                    }
                }
                val listener = n0
                return handled || (listener != null && listener.actionBar.windowCallback.onMenuItemSelected(0, item))
            }

        }
        return false
    }


    /**
     * Message must be non-null and non-empty. It is logged only when the configured threshold
     * ranks at or below INFO.
     */
    fun logInfo(file: Class<*>, message: String?) {
        android.support.v4.media.session.h_2.l(message, "The message may not be null")
        android.support.v4.media.session.h_2.k(message, "The message may not be empty")
        if (LogLevel.INFO.rank >= (payload as LogLevel).rank) {
            Log.i(LogTags.tagOf(file), message)
        }
    }

    /**
     * Messages whose payload type is neither 0 (string) nor 1 (array buffer) give a null accessor
     * and are dropped without reply or error.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onPostMessage(webView: WebView?, message: InvocationHandler, sourceOrigin: Uri?, isMainFrame: Boolean, reply: InvocationHandler) {
        val boundaryInterface = TimeUtils.wrap(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface
        // Every port in the message is wrapped in its own PortAdapter, with a fresh boundary proxy
        // per port.
        val messagePorts = boundaryInterface.ports.map { element ->
            PortAdapter(0).apply {
                boundary = TimeUtils.wrap(WebMessagePortBoundaryInterface::class.java, element) as WebMessagePortBoundaryInterface
            }
        }.toTypedArray()
        val dataAccessor: MessageData?
        if (WebkitFeatures.payloadFeature.isSupported()) {

            val msgPayload = TimeUtils.wrap(
                WebMessagePayloadBoundaryInterface::class.java,
                boundaryInterface.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            dataAccessor = when (msgPayload.type) {
                0 -> MessageData(msgPayload.asString)
                1 -> {
                    MessageData(msgPayload.asArrayBuffer)
                }
                else -> null
            }
        } else {
            dataAccessor = MessageData(boundaryInterface.data)
        }
        if (dataAccessor != null) {
            val service = TimeUtils.wrap(JsReplyProxyBoundaryInterface::class.java, reply) as JsReplyProxyBoundaryInterface
            val replyProxy = service.getOrCreatePeer(PeerCreator(service, 1)) as ReplyPeer

            val listener = payload as r30
            val dataType = dataAccessor.type
            // Only string bodies are accepted; an array-buffer message throws here instead of
            // being ignored.
            if (dataType != 0) {
                throw IllegalStateException(
                    "Wrong data accessor type detected. " +
                        (if (dataType != 0) (if (dataType != 1) "Unknown" else "ArrayBuffer") else "String") +
                        " expected, but got " + "String"
                )
            }
            val body = dataAccessor.text
            // A missing "method", "data" or "adSessionId" makes getString or getJSONObject throw
            // JSONException, which is logged and swallowed. Other exceptions still propagate to
            // the caller.
            try {
                // JSONObject(body) itself throws JSONException for text that is not a JSON object,
                // and the catch below swallows that too.
                val json = JSONObject(body)
                val method = json.getString("method")
                val sessionId = json.getJSONObject("data").getString("adSessionId")
                val isStart = method == "startSession"
                val sessionService = listener.D as lp
                // Only "startSession" and "finishSession" act; any other method is ignored.
                if (!isStart) {
                    if (method != "finishSession") {
                        return
                    }
                    // An unknown session id on finish is ignored. A known one is handled by a()
                    // before being removed from the map.
                    val session = (sessionService.F as HashMap<Any?, Any?>)[sessionId] as zm0?
                    if (session != null) {
                        session.a()
                        (sessionService.F as HashMap<Any?, Any?>).remove(sessionId)
                    }
                    return
                }
                // startSession is the only method that reaches lp.m, which receives the service
                // and the id with no map lookup here, unlike finishSession.
                lp.m(sessionService, sessionId)
            } catch (e: JSONException) {
                vr0.n("Error parsing JS message in JavaScriptSessionService.", e)
            }
        }
    }

    override fun notifyMenuClosed(menu: MenuModel) {
        ((payload as ActionMenuView).a0)?.notifyMenuClosed(menu)
    }


    /**
     * Same checks as logInfo; logged only when the threshold ranks at or below VERBOSE.
     */
    fun logVerbose(file: Class<*>, message: String?) {
        android.support.v4.media.session.h_2.l(message, "The message may not be null")
        android.support.v4.media.session.h_2.k(message, "The message may not be empty")
        if (LogLevel.VERBOSE.rank >= (payload as LogLevel).rank) {
            Log.v(LogTags.tagOf(file), message)
        }
    }


    fun onOverlayEvent(logEvent: lp0) {
        with(payload as OverlayTracker) {
            val key = logEvent.b
            // A non-empty key is stored only while flag qe.xa is false; the flag is read on every
            // event.
            if (!TextUtils.isEmpty(key)) {
                if (!(FlagStore.instance.values.read(qe.xa) as Boolean)) {
                    currentKey = key
                }
            }
            // The key update above runs before the code is examined. So a close event (8157) that
            // carries a key stores it and then clears it in the same call, leaving currentKey
            // null. Codes with no branch, such as 8154, report nothing but may still have updated
            // currentKey.
            when (logEvent.a) {
                // Each report gets a fresh empty map, so no data carries over from one event to
                // the next.
                8152 -> report("onLMDOverlayOpened", HashMap())
                8153 -> report("onLMDOverlayClicked", HashMap())
                8155 -> report("onLMDOverlayClose", HashMap())
                // Close resets the tracker: key, pending data and active state are all cleared.
                8157 -> {
                    currentKey = null
                    pendingData = null
                    active = false
                }
                // All three failure codes share one report, with the numeric code as a string
                // under "error".
                8160, 8161, 8162 -> {
                    val errorMap = HashMap<String, String>()
                    // Example: code 8161 is reported as onLMDOverlayFailedToOpen with {"error":
                    // "8161"}.
                    errorMap["error"] = logEvent.a.toString()
                    report("onLMDOverlayFailedToOpen", errorMap)
                }
                else -> {}
            }
        }
    }




    override fun applyTypeface(typeface: Typeface?) {
        with(payload as com.google.android.material.internal.b_2) {
            // Only a true result from l(typeface) leads to i(false); otherwise the call has no
            // further effect.
            if (l(typeface)) {
                this.i(false)
            }
        }
    }

    constructor(adapter: AbstractAdViewAdapter, mediationBannerListener: BannerCallback) {
        kind = 15
        payload = mediationBannerListener
    }

    companion object {

        @JvmStatic
        fun loadAd(
            context: Context, format: AdFormat, request: AdRequestData, callback: QueryInfoCallback
        ) {
            // Runs before the flag reads below.
            qe.a(context)
            // Only when both flags are true does loading move to the background executor.
            // Otherwise hn runs on the caller's thread.
            if (rf.j.q() as Boolean) {
                if (FlagStore.instance.values.read(qe.ga) as Boolean) {
                    // The background runnable receives the whole request object, whereas the
                    // direct path below passes only request.request to hn.
                    AdExecutors.background.execute(androidx.media.h_2(context, format, request, callback, 3, false))
                    return
                }
            }
            hn(context, format, request.request).r(callback)
        }
    }


}
