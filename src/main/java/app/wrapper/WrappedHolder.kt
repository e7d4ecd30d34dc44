/*
 * Adapts one stored value to many unrelated callback interfaces: each method casts `value` to the
 * one type it expects, so a holder must only be used through callbacks that match the value it was
 * built with. `tag` picks branches in `perform`, `onMenuItemSelected`, `onMenuModeChange` and
 * `toString`, and the secondary constructors fix both `value` and `tag` for particular inputs.
 * Both fields are set once at construction. Most methods forward to the wrapped object after a
 * null check or a light change. The rest convert data on the way through: parcels into media
 * items, task results into coroutine resumes, primitive arrays into boxed arrays.
 */
package app.wrapper

import app.holder.TaggedHolder

import accessibility.ViewCommand

import actionbar.ToolbarActionBar

import android.content.ClipData
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.media.browse.MediaBrowser
import android.os.Bundle
import android.os.Parcel
import android.service.media.MediaBrowserService
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.ActionMenuPresenter
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Preconditions
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentMenuProvider
import androidx.viewpager2.widget.ViewPager2

import appset.AppSetIdHolder

import com.google.android.gms.ads.internal.overlay.AdOverlayInfo
import com.google.android.gms.ads.nonagon.signalgeneration.SignalResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.internal.ads.AdErrorListener
import com.google.android.gms.internal.ads.AdErrorReporter
import com.google.android.gms.internal.ads.AdExecutor
import com.google.android.gms.internal.ads.AdExecutors
import com.google.android.gms.internal.ads.AdFlag
import com.google.android.gms.internal.ads.AdFlags
import com.google.android.gms.internal.ads.AdFutureCallback
import com.google.android.gms.internal.ads.AdOverlayEventListener
import com.google.android.gms.internal.ads.ListenerDispatcher
import com.google.android.gms.internal.ads.MessageAction
import com.google.android.gms.internal.ads.SignalAction
import com.google.android.gms.internal.ads.SignalListenerDispatcher
import com.google.android.gms.internal.ads.zzapq
import com.google.android.gms.internal.appset.AppSetClient
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.internal.CollapsingTextHelper
import com.google.firebase.sessions.settings.SettingsProvider

import emoji.TextViewEmojiHelper

import fab.FabSize

import flags.FlagStore

import fonts.ApplyFont

import java.io.IOException
import java.io.StringWriter
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

import json.JsonWriter
import json.JsonWriterOptions

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CancellableContinuation

import menu.MenuBuilder
import menu.MenuBuilderCallback
import menu.MenuPresenterCallback
import menu.SubMenuBuilder

import tasks.Continuation
import tasks.OnCompleteListener
import tasks.Task
import tasks.TaskImpl

/**
 * Wraps a single value; which of the implemented callbacks applies depends on [tag].
 */
class WrappedHolder (@JvmField val value: Any?, @JvmField val tag: Int) :
    AdErrorListener,
    MenuPresenterCallback,
    MenuBuilderCallback,
    ContentInfoCompat.Compat,
    AdOverlayEventListener,
    Continuation,
    AdFutureCallback,
    OnApplyWindowInsetsListener,
    SettingsProvider,
    ViewCommand,
    ApplyFont,
    OnCompleteListener,
    FabSize {

    /**
     * Casts `value` to a media browser result and always sends exactly one answer. A List of
     * Parcels becomes a list of MediaItems, a single Parcel becomes one MediaItem, and any other
     * input, null included, sends null.
     */
    fun deliverResult(result: Any?) {
        val subscriptionResult = value as MediaBrowserService.Result<Any?>
        if (result is List<*>) {
            val items = if (result == null) {
                null
            } else {
                val ret = ArrayList<MediaBrowser.MediaItem>()
                // Each parcel is rewound to position zero before the creator reads it and is
                // recycled afterwards. After this call the caller must not touch these parcels
                // again.
                for (parcel in result as List<Parcel>) {
                    parcel.setDataPosition(0)
                    ret.add(MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel))
                    parcel.recycle()
                }
                ret
            }
            subscriptionResult.sendResult(items)
        } else if (result is Parcel) {
            result.setDataPosition(0)
            subscriptionResult.sendResult(MediaBrowser.MediaItem.CREATOR.createFromParcel(result))
            result.recycle()
        } else {
            subscriptionResult.sendResult(null)
        }
    }

    /**
     * The three ViewPager2 page hooks here do nothing.
     */
    fun onPageSelected(position: Int) {}

    fun onPageScrollStateChanged(state: Int) {}

    fun onPageScrolled(position: Int, positionOffset: Float) {}

    /**
     * Closing a submenu first closes the root of its parent menu. The close is then forwarded to
     * the `ActionMenuPresenter`'s callback, if it has one.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is SubMenuBuilder) {
            menu.parentMenu.getRootMenu().close(false)
        }
        val callback = (value as ActionMenuPresenter).mCallback
        callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    /**
     * `getClip`, `getFlags`, `getSource` and `getWrapped` read straight through to the platform
     * `ContentInfo` held in `value`.
     */
    override fun getClip(): ClipData {
        return (value as ContentInfo).clip
    }

    override fun onError(error: zzapq?) {
        (value as AdErrorReporter).onError(error)
    }

    /**
     * With tag 18, `value` is a `DrawerLayout`, and `true` is returned only when this call
     * actually closed the drawer. With any other tag, `view` must be a ViewPager2 and the result
     * is always `true`.
     */
    override fun perform(view: View): Boolean {
        return when (tag) {
            18 -> {
                val drawerLayout = value as DrawerLayout
                val closed: Boolean
                // An open drawer that is locked open is left alone, so the result is `false` in
                // that case as well as when the drawer is already shut.
                if (drawerLayout.isDrawerOpen(view) && drawerLayout.getDrawerLockMode(view) != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                    closed = true
                    drawerLayout.closeDrawer(view, true)
                } else {
                    closed = false
                }
                closed
            }

            else -> {
                // Asks the `TaggedHolder` to move one page forward; for example, with page 2
                // showing it requests page 3.
                val nextItem = (view as ViewPager2).currentItem + 1
                (value as TaggedHolder).setCurrentItemSafely(nextItem)
                true
            }
        }
    }

    /**
     * Returns null when the meta-data bundle has no such key, so callers can tell "unset" from an
     * explicit `false`; `getBoolean` alone would return `false` for a missing key.
     */
    override val sessionEnabled: Boolean?
        get() {
            val bundle = value as Bundle
            return if (bundle.containsKey("firebase_sessions_enabled")) {
                bundle.getBoolean("firebase_sessions_enabled")
            } else {
                null
            }
        }

    /**
     * Same null-when-absent rule as `sessionEnabled`, since `getDouble` would otherwise return 0.0
     * for a missing key.
     */
    override val samplingRate: Double?
        get() {
            val bundle = this.value as Bundle
            return if (bundle.containsKey("firebase_sessions_sampling_rate")) {
                bundle.getDouble("firebase_sessions_sampling_rate")
            } else {
                null
            }
        }

    /**
     * Sends the signal result to the dispatcher while holding the dispatcher's lock. `onFailure`
     * takes the same lock, so the two kinds of dispatch never interleave.
     */
    override fun onSuccess(result: Any?) {
        val dispatcher: ListenerDispatcher = value as SignalListenerDispatcher
        val signal = result as SignalResult
        synchronized (dispatcher) {
            dispatcher.dispatch(SignalAction(signal, 29))
        }
    }

    /**
     * Height and width both equal the button's collapsed size, so the shape is square.
     */
    override fun getHeight () : Int {
        val fab = value as ExtendedFloatingActionButton
        return fab.getCollapsedSize()
    }

    /**
     * Builds fresh square layout params from the collapsed size on every call.
     */
    override fun getLayoutParams () : ViewGroup.LayoutParams {
        val fab = value as ExtendedFloatingActionButton
        return ViewGroup.LayoutParams(fab.getCollapsedSize(), fab.getCollapsedSize())
    }

    override fun getWidth (): Int {
        val fab = value as ExtendedFloatingActionButton
        return fab.getCollapsedSize()
    }

    /**
     * Centers the icon in the collapsed button. For example, a size of 56 with an icon of 24 gives
     * (56-24)/2 = 16 on each side. Integer division drops an odd remainder: 57 gives 16.
     */
    override fun getPaddingStart () : Int {
        val fab = value as ExtendedFloatingActionButton
        return (fab.getCollapsedSize() - fab.iconSize) / 2
    }

    /**
     * Returns `false` without recording anything when asked to open the presenter's own root menu.
     * Any other menu must be a `SubMenuBuilder`: its item id is stored as the open submenu, and
     * the result comes from the callback, or is `false` when there is none.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        val presenter = value as ActionMenuPresenter
        if (subMenu === presenter.mMenu) {
            return false
        }
        presenter.mOpenSubMenuId = (subMenu as SubMenuBuilder).item.id
        val callback = presenter.mCallback
        return callback?.onOpenSubMenu(subMenu) ?: false
    }

    /**
     * Same arithmetic as `getPaddingStart`, so the two sides match.
     */
    override fun getPaddingEnd() : Int {
        val fab = value as ExtendedFloatingActionButton
        return (fab.getCollapsedSize() - fab.iconSize) / 2
    }

    /**
     * Continuation for an app set ID task. Successful and cancelled tasks pass through unchanged.
     * For a failed, uncancelled task the cast to `TaskImpl` must hold. Non-`ApiException`
     * failures, and status codes not handled below, also pass through unchanged.
     */
    override fun then(task: Task<*>): Any? {
        var result: Task<*> = task
        val currentValue = value as AppSetIdHolder
        if (!result.isSuccessful() && !(result as TaskImpl<*>).canceled) {
            val exception = result.getException()
            if (exception is ApiException) {
                val statusCode = exception.statusCode
                // Status codes 43001, 43002, 43003 and 17 retry through the holder's secondary
                // client, and its new task is returned. Code 43000 and code 15 are replaced by
                // failed tasks with a fixed message each.
                if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                    if (statusCode == 43000) {
                        val error = Exception("Failed to get app set ID due to an internal error. Please try again later.")
                        val failedTask = TaskImpl<Any?>()
                        failedTask.setException(error)
                        result = failedTask
                    } else if (statusCode == 15) {
                        val error = Exception("The operation to get app set ID timed out. Please try again later.")
                        val timeoutTask = TaskImpl<Any?>()
                        timeoutTask.setException(error)
                        return timeoutTask
                    }
                } else {
                    result = (currentValue.secondaryClient as AppSetClient).getAppSetIdInfo()
                }
            }
        }
        return result
    }

    /**
     * Keeps the incoming insets only when the app bar fits system windows; otherwise it keeps
     * null. The incoming insets are always returned unchanged, so nothing is consumed here.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val layout = value as AppBarLayout
        var newInsets: WindowInsetsCompat? = null
        if (layout.fitsSystemWindows) {
            newInsets = insets
        }
        // The comparison uses equals, so insets equal to the stored ones trigger no redraw flag
        // change and no relayout.
        if (layout.lastInsets != newInsets) {
            layout.lastInsets = newInsets
            // Drawing stays enabled only when there is a status bar foreground and a positive top
            // inset to paint it into.
            layout.setWillNotDraw(!(layout.statusBarForeground != null && layout.getTopInset() > 0))
            layout.requestLayout()
        }
        return insets
    }

    /**
     * The meta-data stores the timeout as whole seconds; for example, 1800 becomes a Duration of
     * 30 minutes. A missing key yields null.
     */
    override val sessionRestartTimeout: Duration?
        get() {
            val bundle = this.value as Bundle
            return if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
                bundle.getInt("firebase_sessions_sessions_restart_timeout").toDuration(DurationUnit.SECONDS)
            } else {
                null
            }
        }

    /**
     * Only tag 6 forwards the selection, to the Toolbar's menu callback. Without a callback, or
     * with any other tag, the result is `false`.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        return when (tag) {
            6 -> {
                val callback = (value as Toolbar).mMenuBuilderCallback
                callback != null && callback.onMenuItemSelected(menu, item)
            }

            else -> false
        }
    }

    override fun getFlags () : Int {
        val contentInfo = value as ContentInfo
        return contentInfo.flags
    }

    /**
     * With tag 6, each menu provider's host re-prepares its menu unless the overflow menu is
     * showing, and the callback is told afterwards. With other tags, `value` must be a
     * `ToolbarActionBar`.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        when (tag) {
            6 -> {
                val toolbar = value as Toolbar
                val currentMenuView = toolbar.mMenuView.mPresenter
                if (currentMenuView == null || !currentMenuView.isOverflowMenuShowing()) {
                    // Iterating a copy-on-write list walks a snapshot, so providers added or
                    // removed during `prepareMenu` do not disturb this loop.
                    for (entry in toolbar.mMenuHostHelper.mMenuProviders as CopyOnWriteArrayList<FragmentMenuProvider>) {
                        entry.menuHost.prepareMenu()
                    }
                }
                val toolbarCallback = toolbar.mMenuBuilderCallback
                toolbarCallback?.onMenuModeChange(menu)
            }
            else -> {
                val toolbarActionBar = value as ToolbarActionBar
                val overflowShowing = toolbarActionBar.decorToolbar.toolbar.isOverflowMenuShowing()
                val windowCallback: Window.Callback = toolbarActionBar.windowCallback
                // While the overflow is showing, the change is reported as a closed panel.
                // Otherwise the menu is reported as opened only when the window callback agrees to
                // prepare the options panel.
                if (overflowShowing) {
                    windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
                } else if (windowCallback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                    windowCallback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
                }
            }
        }
    }

    override fun getWrapped () : ContentInfo {
        return value as ContentInfo
    }

    /**
     * Does nothing: each settings getter reads the bundle directly whenever it is called.
     */
    override suspend fun updateSettings() {
    }

    override fun getSource () : Int {
        val contentInfo = value as ContentInfo
        return contentInfo.source
    }

    /**
     * Turns a finished task into one resume of the coroutine. An exception always wins and resumes
     * with failure. With no exception, a cancelled task cancels the continuation, and any other
     * task resumes with its result.
     */
    override fun onComplete(task: Task<*>) {
        val exception = task.getException()
        if (exception == null) {
            if ((task as TaskImpl<*>).canceled) {
                (value as CancellableContinuation<Any?>).cancel(null)
            } else {
                (value as CancellableContinuation<Any?>).resumeWith(Result.success(task.getResult()))
            }
        } else {
            (value as CancellableContinuation<Any?>).resumeWith(Result.failure(exception))
        }
    }

    /**
     * Tag 7 prints the wrapped `ContentInfo` inside `ContentInfoCompat{...}`; every other tag uses
     * the default `Object` text.
     */
    override fun toString () : String {
        return when (tag) {
            7 -> {
                "ContentInfoCompat{" + value as ContentInfo + "}"
            }
            else -> {
                super.toString()
            }
        }
    }

    /**
     * The failure message may be null and is passed on as is, under the same dispatcher lock that
     * `onSuccess` uses.
     */
    override fun onFailure(t: Throwable) {
        val dispatcher: ListenerDispatcher = value as SignalListenerDispatcher
        val message = t.message
        synchronized (dispatcher) {
            dispatcher.dispatch(MessageAction(message, 8))
        }
    }

    /**
     * All four parameters are ignored; the method only notifies the overlay listener when one is
     * set.
     */
    override fun onOverlayEvent (
        sessionId: String?,
        code: Int,
        facetFid: String?,
        previousSessionId: Boolean
    ) {
        val overlayListener = (value as AdOverlayInfo).overlayListener
        overlayListener?.notifyOverlayEvent()
    }

    /**
     * Recalculates layout only when the helper reports that the collapsed typeface actually
     * changed, so applying the same typeface again costs nothing.
     */
    override fun apply (typeface: Typeface) {
        val emptyStateTextView = value as CollapsingTextHelper
        if (emptyStateTextView.setCollapsedTypefaceInternal(typeface)) {
            emptyStateTextView.recalculate(false)
        }
    }

    /**
     * The parameter `value` shadows the field, so the writer options come from `this.value`. If an
     * `IOException` occurs, whatever text was written before it is returned.
     */
    fun toJson (value: Any?): String {
        val stringWriter = StringWriter()
        try {
            val options = this.value as JsonWriterOptions
            val jsonWriter = JsonWriter(stringWriter, options.indent, options.newline, options.allowAllValues, options.escapeHtml)
            jsonWriter.emitValue(value)
            jsonWriter.checkDepth()
            jsonWriter.writer.flush()
        } catch (e: IOException) {
        }
        return stringWriter.toString()
    }

    /**
     * The set's lock is held only while the view is created. The returned set is a read-only live
     * view, so later changes to the set show through it.
     */
    fun getItems () : Set<*> {
        val set = value as HashSet<*>
        synchronized (set) {
            return Collections.unmodifiableSet(set)
        }
    }

    /**
     * Copies each entry into the `HashMap` held in `value`. Nulls, boxed primitives, Strings and
     * their object arrays are stored as they are. Primitive arrays become boxed arrays; for
     * example, `intArrayOf(1, 2)` becomes an `Array<Int>` of 1 and 2. Any other type throws, but
     * entries handled before it stay written.
     */
    fun boxArrayValues(data: HashMap<String?, Any?>) {
        for ((key, value) in data) {
            if (value == null) {
                (this.value as HashMap<String?, Any?>)[key] = null
                continue
            }
            val valueClass: Class<*> = value.javaClass
            // The classes must match exactly. A `Short`, a `Char`, or an `Array<Any>` holding Ints
            // matches none of these and throws below.
            if (valueClass == Boolean::class.javaObjectType ||
                valueClass == Byte::class.javaObjectType ||
                valueClass == Int::class.javaObjectType ||
                valueClass == Long::class.javaObjectType ||
                valueClass == Float::class.javaObjectType ||
                valueClass == Double::class.javaObjectType ||
                valueClass == String::class.java ||
                valueClass == Array<Boolean>::class.java ||
                valueClass == Array<Byte>::class.java ||
                valueClass == Array<Int>::class.java ||
                valueClass == Array<Long>::class.java ||
                valueClass == Array<Float>::class.java ||
                valueClass == Array<Double>::class.java ||
                valueClass == Array<String>::class.java
            ) {
                (this.value as HashMap<String?, Any?>)[key] = value
            } else if (valueClass == BooleanArray::class.java) {
                val converted = (value as BooleanArray).toTypedArray()
                (this.value as HashMap<String?, Any?>)[key] = converted
            } else if (valueClass == ByteArray::class.java) {
                val converted = (value as ByteArray).toTypedArray()
                (this.value as HashMap<String?, Any?>)[key] = converted
            } else if (valueClass == IntArray::class.java) {
                val converted = (value as IntArray).toTypedArray()
                (this.value as HashMap<String?, Any?>)[key] = converted

            } else if (valueClass == LongArray::class.java) {
                val converted = (value as LongArray).toTypedArray()
                (this.value as HashMap<String?, Any?>)[key] = converted

            } else if (valueClass == FloatArray::class.java) {
                val converted = (value as FloatArray).toTypedArray()
                (this.value as HashMap<String?, Any?>)[key] = converted

            } else if (valueClass == DoubleArray::class.java) {
                val converted = (value as DoubleArray).toTypedArray()
                (this.value as HashMap<String?, Any?>)[key] = converted
            } else {
                throw IllegalArgumentException("Key $key has invalid type $valueClass")
            }
        }
    }

    /**
     * Holds the WebView with tag 14. Ad flags are initialized from the view's context before two
     * values are read from the flag store, and the casts throw if the stored values have other
     * types.
     */
    constructor(view: WebView) : this(view, 14) {
        val executor: AdExecutor = AdExecutors.executor
        AdFlags.initialize(view.context)
        val integerFlag: AdFlag = AdFlags.integerFlag
        val store = FlagStore.instance
        store.registry.getValue(integerFlag) as Int
        val booleanFlag: AdFlag = AdFlags.booleanFlag
        store.registry.getValue(booleanFlag) as Boolean
    }

    /**
     * Holds the app's meta-data bundle with tag 17. When the app has no meta-data, `Bundle.EMPTY`
     * is used, so every session setting reads as null.
     */
    constructor(context: Context) : this(
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            ?: Bundle.EMPTY,
        17
    )

    /**
     * Holds the ViewGroup's overlay, with tag 29.
     */
    constructor(group: ViewGroup) : this(group.overlay, 29)

    /**
     * Tag 11 creates the `HashMap` that `boxArrayValues` fills; any other tag creates the
     * `HashSet` that `getItems` exposes.
     */
    constructor(tag: Int) : this(
        when (tag) {
            11 -> HashMap<String?, Any?>()
            else -> HashSet<Any?>()
        },
        tag
    )

    /**
     * The null check runs before the emoji helper is built, so a null view fails with that
     * message. The holder gets tag 24.
     */
    constructor(view: TextView) : this(
        TextViewEmojiHelper(Preconditions.checkNotNull(view, "textView cannot be null")),
        24
    )

    /**
     * Tag 7 makes `toString` use the `ContentInfoCompat{...}` form.
     */
    constructor(info: ContentInfo) : this(info, 7)

    companion object {
        // Volatile, so a reader on any thread sees the latest instance written.
        @JvmField
        @Volatile
        var instance: WrappedHolder? = null
    }

}
