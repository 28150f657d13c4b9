/*
 * Lets native code read and change the pages, elements, scroll views and tab bars of running apps,
 * and sends asynchronous results back through external notify functions. Each entry point finds
 * the app through HostEngine and the page by id, casts it to UniPageImpl or UniTabBarPageImpl, and
 * returns a sentinel such as false, -1, 0f, an empty string or an empty array when a lookup fails.
 * Most entry points assert that they run on the UI thread. Element and scroll reads instead move
 * to the UI thread through the invokeOnUi helpers and block the caller on a CountDownLatch until
 * the work is done. Results that arrive later are posted to the native main or DOM queue, and four
 * listener maps pair each on call with its off call.
 */
package io.dcloud.uniappxv.bridge

import android.graphics.Bitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.gson.reflect.TypeToken
import io.dcloud.uniappxv.ColorParser2
import io.dcloud.uniappxv.DotIcon
import io.dcloud.uniappxv.ElementBase
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.TabBarBridge
import io.dcloud.uniappxv.NoIcon
import io.dcloud.uniappxv.ScrollContainer
import io.dcloud.uniappxv.ScrollEventHandler
import io.dcloud.uniappxv.TabBarEvent
import io.dcloud.uniappxv.TabBarIconFontState
import io.dcloud.uniappxv.TabBarItemClick
import io.dcloud.uniappxv.TabBarItemState
import io.dcloud.uniappxv.TabBarMidButtonClick
import io.dcloud.uniappxv.TabBarMidButtonState
import io.dcloud.uniappxv.TabBarStyleState
import io.dcloud.uniappxv.TabBarStyleUpdate
import io.dcloud.uniappxv.TabBarValueParser
import io.dcloud.uniappxv.TextValue
import io.dcloud.uniappxv.UniApp2
import io.dcloud.uniappxv.UniElementImpl
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.UniTabBarPageImpl
import io.dcloud.uniappxv.ViewSnapshotHelper
import io.dcloud.uniappxv.WindowInsetsHelper
import io.dcloud.uniappxv.activity.UniActivityLifecycle
import io.dcloud.uniappxv.activity.UniPageActivity
import io.dcloud.uniappxv.runtime.ExitFullscreenOptions
import io.dcloud.uniappxv.runtime.RequestFullscreenOptions
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniPagePerformanceRenderTiming
import io.dcloud.uniappxv.runtime.UniPagePerformanceTiming
import io.dcloud.uniappxv.runtime.UniTouchEvent
import io.dcloud.uniappxv.runtime.ViewToTempFilePathFail
import io.dcloud.uniappxv.runtime.ViewToTempFilePathOptions
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.TypefaceManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.getGlobalError
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Singleton state is held in plain LinkedHashMaps. Every on/off listener method that reads or
 * writes them calls ThreadManager.checkUIThread before touching them.
 */
object JSCBridge {

    /**
     * Log tag for every UniLog error and warning written here.
     */
    private const val TAG = "JSCBridge"

    /** Map from PageCallbackKey (appId, pageId, callbackId) → listenerId for touch start */
    @JvmField
    val touchStartCallbacks = LinkedHashMap<PageCallbackKey, Int>()

    /** Map from PageCallbackKey (appId, pageId, callbackId) → listenerId for touch end */
    @JvmField
    val touchEndCallbacks = LinkedHashMap<PageCallbackKey, Int>()

    /** Map from PageCallbackKey (appId, pageId, callbackId) → listenerId for layout change */
    @JvmField
    val layoutChangeCallbacks = LinkedHashMap<PageCallbackKey, Int>()

    /** Map from PageCallbackKey (appId, pageId, callbackId) → listenerId for render change */
    @JvmField
    val renderChangeCallbacks = LinkedHashMap<PageCallbackKey, Int>()

    /**
     * Runs the action and stores its value in result, or stores the throwable in error. It never
     * rethrows, so callers must check error afterwards. If the action throws, result keeps
     * whatever value the caller set beforehand. invokeOnUiForStringOrEmpty relies on that preset
     * to get "". This generic variant serves the String, String-or-empty and FloatArray paths.
     */
    internal fun <T> captureObjectResult(result: Ref.ObjectRef<T>, action: () -> T, error: Ref.ObjectRef<Throwable?>) {
        try {
            result.element = action()
        } catch (t: Throwable) {
            error.element = t
        }
    }

    /**
     * Boolean counterpart of captureObjectResult. A thrown action leaves the BooleanRef at its
     * default of false.
     */
    private fun captureBooleanResult(result: Ref.BooleanRef, action: () -> Boolean, error: Ref.ObjectRef<Throwable?>) {
        try {
            result.element = action()
        } catch (t: Throwable) {
            error.element = t
        }
    }

    /**
     * Int counterpart. The caller presets the IntRef to -1, so a throwing action leaves -1 in
     * place.
     */
    private fun captureIntResult(result: Ref.IntRef, action: () -> Int, error: Ref.ObjectRef<Throwable?>) {
        try {
            result.element = action()
        } catch (t: Throwable) {
            error.element = t
        }
    }

    /**
     * Float counterpart. A throwing action leaves the FloatRef at its default of 0f.
     */
    private fun captureFloatResult(result: Ref.FloatRef, action: () -> Float, error: Ref.ObjectRef<Throwable?>) {
        try {
            result.element = action()
        } catch (t: Throwable) {
            error.element = t
        }
    }

    // Runs the action on the UI thread and blocks the caller until it has finished.
    private fun invokeOnUiForBoolean(operation: String, action: () -> Boolean): Boolean {
        // The result and error holders are captured by the runnable, so the UI thread writes them
        // and the calling thread reads them after the latch releases.
        val result = Ref.BooleanRef()
        val error = Ref.ObjectRef<Throwable?>()
        val runnable = Runnable { captureBooleanResult(result, action, error) }
        // On the UI thread the runnable runs inline, so the UI thread never posts work and then
        // waits on itself.
        if (ThreadManager.isUIThread()) {
            runnable.run()
        } else {
            val latch = CountDownLatch(1)
            // runBooleanResult counts the latch down in a finally block, so await returns even if
            // the action throws.
            ThreadManager.runOnUI { runBooleanResult(runnable, latch) }
            try {
                // An interrupt or other failure while waiting is stored as the error. The posted
                // runnable may still run on the UI thread after this method has already returned
                // false.
                latch.await()
            } catch (t: Throwable) {
                error.element = t
            }
        }
        // A failure from the action or from the wait is logged with the operation text and turned
        // into false. A caller therefore cannot tell a failure apart from a genuine false result.
        val failure = error.element
        if (failure != null) {
            UniLog.e(TAG, "$operation failed", failure)
            return false
        }
        return result.element
    }

    /**
     * Same flow as invokeOnUiForBoolean, but a failure becomes -1. That matches the -1 the offset
     * readers return for a missing app, page or element, so both cases look the same to the
     * caller.
     */
    private fun invokeOnUiForInt(operation: String, action: () -> Int): Int {
        val result = Ref.IntRef()
        result.element = -1
        val error = Ref.ObjectRef<Throwable?>()
        val runnable = Runnable { captureIntResult(result, action, error) }
        if (ThreadManager.isUIThread()) {
            runnable.run()
        } else {
            val latch = CountDownLatch(1)
            ThreadManager.runOnUI { runIntResult(runnable, latch) }
            try {
                latch.await()
            } catch (t: Throwable) {
                error.element = t
            }
        }
        val failure = error.element
        if (failure != null) {
            UniLog.e(TAG, "$operation failed", failure)
            return -1
        }
        return result.element
    }

    /**
     * Float variant. A failure becomes 0f, which is also what the scroll readers return when the
     * view is missing.
     */
    private fun invokeOnUiForFloat(operation: String, action: () -> Float): Float {
        val result = Ref.FloatRef()
        val error = Ref.ObjectRef<Throwable?>()
        val runnable = Runnable { captureFloatResult(result, action, error) }
        if (ThreadManager.isUIThread()) {
            runnable.run()
        } else {
            val latch = CountDownLatch(1)
            ThreadManager.runOnUI { runFloatResult(runnable, latch) }
            try {
                latch.await()
            } catch (t: Throwable) {
                error.element = t
            }
        }
        val failure = error.element
        if (failure != null) {
            UniLog.e(TAG, "$operation failed", failure)
            return 0f
        }
        return result.element
    }

    /**
     * Nullable String variant. A failure becomes null, the same value
     * getElementPlatformStyleString returns when a lookup fails.
     */
    private fun invokeOnUiForString(operation: String, action: () -> String?): String? {
        val result = Ref.ObjectRef<String?>()
        val error = Ref.ObjectRef<Throwable?>()
        val runnable = Runnable { captureObjectResult(result, action, error) }
        if (ThreadManager.isUIThread()) {
            runnable.run()
        } else {
            val latch = CountDownLatch(1)
            ThreadManager.runOnUI { runObjectResult(runnable, latch) }
            try {
                latch.await()
            } catch (t: Throwable) {
                error.element = t
            }
        }
        val failure = error.element
        if (failure != null) {
            UniLog.e(TAG, "$operation failed", failure)
            return null
        }
        return result.element
    }

    /**
     * Non-null String variant. The result is preset to "", so an exception or a failed wait both
     * yield an empty string.
     */
    private fun invokeOnUiForStringOrEmpty(operation: String, action: () -> String): String {
        val result = Ref.ObjectRef<String>()
        result.element = ""
        val error = Ref.ObjectRef<Throwable?>()
        val runnable = Runnable { captureObjectResult(result, action, error) }
        if (ThreadManager.isUIThread()) {
            runnable.run()
        } else {
            val latch = CountDownLatch(1)
            ThreadManager.runOnUI { runStringResult(runnable, latch) }
            try {
                latch.await()
            } catch (t: Throwable) {
                error.element = t
            }
        }
        val failure = error.element
        if (failure != null) {
            UniLog.e(TAG, "$operation failed", failure)
            return ""
        }
        return result.element
    }

    /**
     * FloatArray variant. A failure becomes null, while readElementBoundingClientRect returns a
     * zero-length array for a missing element. A caller can therefore separate an exception (null)
     * from a lookup miss (size 0).
     */
    private fun invokeOnUiForFloatArray(operation: String, action: () -> FloatArray?): FloatArray? {
        val result = Ref.ObjectRef<FloatArray?>()
        val error = Ref.ObjectRef<Throwable?>()
        val runnable = Runnable { captureObjectResult(result, action, error) }
        if (ThreadManager.isUIThread()) {
            runnable.run()
        } else {
            val latch = CountDownLatch(1)
            ThreadManager.runOnUI { runFloatArrayResult(runnable, latch) }
            try {
                latch.await()
            } catch (t: Throwable) {
                error.element = t
            }
        }
        val failure = error.element
        if (failure != null) {
            UniLog.e(TAG, "$operation failed", failure)
            return null
        }
        return result.element
    }

    /**
     * Wraps a capture runnable so the latch is released in every case. runBooleanResult,
     * runIntResult, runFloatResult, runStringResult and runFloatArrayResult below do exactly the
     * same for their own paths.
     */
    private fun runObjectResult(action: Runnable, latch: CountDownLatch) {
        try {
            action.run()
        } finally {
            latch.countDown()
        }
    }

    private fun runBooleanResult(action: Runnable, latch: CountDownLatch) {
        try {
            action.run()
        } finally {
            latch.countDown()
        }
    }

    private fun runIntResult(action: Runnable, latch: CountDownLatch) {
        try {
            action.run()
        } finally {
            latch.countDown()
        }
    }

    private fun runFloatResult(action: Runnable, latch: CountDownLatch) {
        try {
            action.run()
        } finally {
            latch.countDown()
        }
    }

    private fun runStringResult(action: Runnable, latch: CountDownLatch) {
        try {
            action.run()
        } finally {
            latch.countDown()
        }
    }

    private fun runFloatArrayResult(action: Runnable, latch: CountDownLatch) {
        try {
            action.run()
        } finally {
            latch.countDown()
        }
    }

    /**
     * Registers a layout listener for one (appId, pageId, callbackId) triple and returns true if
     * it is registered afterwards. It returns false only when the app or page cannot be found.
     */
    @JvmStatic
    fun onLayoutChangeInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("onLayoutChangeInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val key = PageCallbackKey(appId, pageId, callbackId)
        // A repeated call with the same triple returns true without adding a second listener, so
        // the page never reports one callbackId twice.
        if (layoutChangeCallbacks.containsKey(key)) {
            return true
        }

        // Assumes every page from findPageById is a UniPageImpl; any other page type makes the
        // cast throw. The listener forwards only timing.duration, and it calls the native function
        // directly instead of posting to a queue.
        val listenerId = (page as UniPageImpl).onLayoutChange { timing: UniPagePerformanceTiming ->
            postLayoutChangeResult(appId, pageId, callbackId, timing)
        }

        // The page's listener id is stored as an Int under the key, so offLayoutChangeInKotlin can
        // later remove it from layoutListeners.
        layoutChangeCallbacks[key] = listenerId.toInt()
        return true
    }

    /**
     * Render counterpart of onLayoutChangeInKotlin. It uses the same key deduplication, and its
     * listener forwards both updateDuration and duration.
     */
    @JvmStatic
    fun onRenderChangeInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("onRenderChangeInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val key = PageCallbackKey(appId, pageId, callbackId)
        if (renderChangeCallbacks.containsKey(key)) {
            return true
        }

        val listenerId = (page as UniPageImpl).onRenderChange { timing: UniPagePerformanceRenderTiming ->
            postRenderTimingResult(appId, pageId, callbackId, timing)
        }

        renderChangeCallbacks[key] = listenerId.toInt()
        return true
    }

    @JvmStatic
    fun offRenderChangeInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        // The map entry is removed before the app and page lookups. If the page is already gone,
        // the entry is still dropped and false is returned, and a second off call also returns
        // false.
        ThreadManager.checkUIThread("offRenderChangeInKotlin")

        val key = PageCallbackKey(appId, pageId, callbackId)

        val listenerId = renderChangeCallbacks.remove(key) ?: return false

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        (page as UniPageImpl).renderListeners.remove(listenerId)
        return true
    }

    /**
     * Mirror of offRenderChangeInKotlin for layout listeners. It uses the same removal-first
     * order.
     */
    @JvmStatic
    fun offLayoutChangeInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("offLayoutChangeInKotlin")

        val key = PageCallbackKey(appId, pageId, callbackId)

        val listenerId = layoutChangeCallbacks.remove(key) ?: return false

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        (page as UniPageImpl).layoutListeners.remove(listenerId)
        return true
    }

    /**
     * Touch start registration follows the same key deduplication as the layout and render
     * methods. The UniTouchEvent itself is not forwarded; native code receives only the three ids.
     */
    @JvmStatic
    fun onTouchStartInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("onTouchStartInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val key = PageCallbackKey(appId, pageId, callbackId)
        if (touchStartCallbacks.containsKey(key)) return true

        val listenerId = (page as UniPageImpl).onTouchStart { event: UniTouchEvent ->
            postTouchStartEventResult(appId, pageId, callbackId, event)
        }

        touchStartCallbacks[key] = listenerId.toInt()
        return true
    }

    /**
     * Removes the touch end listener whose id was stored by onTouchEndInKotlin. The key is removed
     * before the lookups, as in the other off methods.
     */
    @JvmStatic
    fun offTouchEndInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("offTouchEndInKotlin")

        val key = PageCallbackKey(appId, pageId, callbackId)

        val listenerId = touchEndCallbacks.remove(key) ?: return false

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        (page as UniPageImpl).touchEndListeners.remove(listenerId)
        return true
    }

    /**
     * Touch start mirror of offTouchEndInKotlin.
     */
    @JvmStatic
    fun offTouchStartInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("offTouchStartInKotlin")

        val key = PageCallbackKey(appId, pageId, callbackId)

        val listenerId = touchStartCallbacks.remove(key) ?: return false

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        (page as UniPageImpl).touchStartListeners.remove(listenerId)
        return true
    }

    /**
     * Touch end registration, deduplicated by the same key. Native code is told only that a touch
     * ended, not where.
     */
    @JvmStatic
    fun onTouchEndInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("onTouchEndInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val key = PageCallbackKey(appId, pageId, callbackId)
        if (touchEndCallbacks.containsKey(key)) return true

        val listenerId = (page as UniPageImpl).onTouchEnd { event: UniTouchEvent ->
            postTouchEndEventResult(appId, pageId, callbackId, event)
        }

        touchEndCallbacks[key] = listenerId.toInt()
        return true
    }

    /**
     * Returns the app's uri as a string, or "" when the app is missing or has no uri.
     */
    @JvmStatic
    fun getAppSchemeInKotlin(appId: Int): String {
        ThreadManager.checkUIThread("getAppSchemeInKotlin")

        val app = HostEngine.findAppById(appId) ?: return ""

        return app.uri?.toString() ?: ""
    }

    /**
     * Returns the app's url, with "" for a missing app or a null url.
     */
    @JvmStatic
    fun getAppRedirectInfo(appId: Int): String {
        ThreadManager.checkUIThread("getAppRedirectInfo")

        val app = HostEngine.findAppById(appId) ?: return ""

        return app.url ?: ""
    }

    /**
     * Maps the stored theme to an int: -1 when the app is missing, 1 for "dark", 2 for "auto", and
     * 0 for null or any other string. For example, a storedTheme of "light" falls through to 0.
     */
    @JvmStatic
    fun getAppThemeInKotlin(appId: Int): Int {
        ThreadManager.checkUIThread("getAppThemeInKotlin")

        val app = HostEngine.findAppById(appId) ?: return -1

        val theme = app.storedTheme

        return when (theme) {
            null -> 0
            "dark" -> 1
            "auto" -> 2
            else -> 0
        }
    }

    /**
     * Returns appStartDuration, or -1 when no app has this id.
     */
    @JvmStatic
    fun getAppStartDuration(appId: Int): Long {
        ThreadManager.checkUIThread("getAppStartDuration")

        val app = HostEngine.findAppById(appId)

        return if (app != null) app.appStartDuration else -1L
    }

    /**
     * Returns HostEngine.devToolsInfo, or "" when it is null.
     */
    @JvmStatic
    fun getDevToolsInfo(): String {
        ThreadManager.checkUIThread("getDevToolsInfo")

        return HostEngine.devToolsInfo ?: ""
    }

    /**
     * Returns the top page's pageId from the app's pageManager, or -1 when the app is missing or
     * has no top page.
     */
    @JvmStatic
    fun getTopPageIdInKotlin(appId: Int): Int {
        ThreadManager.checkUIThread("getTopPageIdInKotlin")

        val app = HostEngine.findAppById(appId) ?: return -1

        val topPage = app.pageManager.getTopPage()

        return if (topPage != null) topPage.pageId else -1
    }

    /**
     * Safe to call from any thread: the read runs on the UI thread and this thread blocks until it
     * finishes. It returns -1 on a lookup miss or an exception.
     */
    @JvmStatic
    fun getElementOffsetWidthInKotlin(appId: Int, pageId: Int, elementId: Int): Int {
        val op = "getElementOffsetWidthInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForInt(op) { readElementOffsetWidth(appId, pageId, elementId) }
    }

    /**
     * Blocks until the UI thread reads the platform style string. It returns null on a lookup
     * miss, when the element is not an ElementBase, or on an exception.
     */
    @JvmStatic
    fun getElementPlatformStyleStringInKotlin(appId: Int, pageId: Int, elementId: Int, styleKey: Int): String? {
        val op = "getElementPlatformStyleStringInKotlin appId:$appId pageId:$pageId elementId:$elementId styleKey:$styleKey"
        return invokeOnUiForString(op) {
            getElementPlatformStyleString(appId, pageId, elementId, styleKey)
        }
    }

    /**
     * Blocks until the UI thread reads the vertical scroll offset, converted through value2dip. It
     * returns 0f on a miss or failure.
     */
    @JvmStatic
    fun getScrollViewScrollTopInKotlin(appId: Int, pageId: Int, elementId: Int): Float {
        val op = "getScrollViewScrollTopInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForFloat(op) { readScrollViewScrollTop(appId, pageId, elementId) }
    }

    /**
     * Horizontal counterpart of getScrollViewScrollTopInKotlin.
     */
    @JvmStatic
    fun getScrollViewScrollLeftInKotlin(appId: Int, pageId: Int, elementId: Int): Float {
        val op = "getScrollViewScrollLeftInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForFloat(op) { readScrollViewScrollLeft(appId, pageId, elementId) }
    }

    /**
     * Height counterpart of getElementOffsetWidthInKotlin, also -1 on a miss.
     */
    @JvmStatic
    fun getElementOffsetHeightInKotlin(appId: Int, pageId: Int, elementId: Int): Int {
        val op = "getElementOffsetHeightInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForInt(op) { readElementOffsetHeight(appId, pageId, elementId) }
    }

    /**
     * Top offset via the UI thread, rounded to the nearest Int, with -1 on a miss.
     */
    @JvmStatic
    fun getElementOffsetTopInKotlin(appId: Int, pageId: Int, elementId: Int): Int {
        val op = "getElementOffsetTopInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForInt(op) { readElementOffsetTop(appId, pageId, elementId) }
    }

    /**
     * Left offset via the UI thread, rounded to the nearest Int, with -1 on a miss.
     */
    @JvmStatic
    fun getElementOffsetLeftInKotlin(appId: Int, pageId: Int, elementId: Int): Int {
        val op = "getElementOffsetLeftInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForInt(op) { readElementOffsetLeft(appId, pageId, elementId) }
    }

    /**
     * Blocks for [x, y, width, height]. It returns an empty array when the element is missing and
     * null when the read throws.
     */
    @JvmStatic
    fun getElementBoundingClientRectInKotlin(appId: Int, pageId: Int, elementId: Int): FloatArray? {
        val op = "getElementBoundingClientRectInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForFloatArray(op) { readElementBoundingClientRect(appId, pageId, elementId) }
    }

    /**
     * Must run on the UI thread; it is only reached through invokeOnUiForInt. The width is
     * converted to Float and rounded with roundToInt, so 12.5 becomes 13 and 12.4 becomes 12.
     */
    private fun readElementOffsetWidth(appId: Int, pageId: Int, elementId: Int): Int {
        val app = HostEngine.findAppById(appId) ?: return -1
        val page = app.findPageById(pageId) ?: return -1
        val element = (page as UniPageImpl).elementBinder.getElement(elementId) ?: return -1
        return element.offsetWidth.toFloat().roundToInt()
    }

    /**
     * Same lookup chain as readElementOffsetWidth, reading offsetHeight.
     */
    private fun readElementOffsetHeight(appId: Int, pageId: Int, elementId: Int): Int {
        val app = HostEngine.findAppById(appId) ?: return -1
        val page = app.findPageById(pageId) ?: return -1
        val element = (page as UniPageImpl).elementBinder.getElement(elementId) ?: return -1
        return element.offsetHeight.toFloat().roundToInt()
    }

    /**
     * Same lookup chain, reading offsetLeft.
     */
    private fun readElementOffsetLeft(appId: Int, pageId: Int, elementId: Int): Int {
        val app = HostEngine.findAppById(appId) ?: return -1
        val page = app.findPageById(pageId) ?: return -1
        val element = (page as UniPageImpl).elementBinder.getElement(elementId) ?: return -1
        return element.offsetLeft.toFloat().roundToInt()
    }

    /**
     * Same lookup chain, reading offsetTop.
     */
    private fun readElementOffsetTop(appId: Int, pageId: Int, elementId: Int): Int {
        val app = HostEngine.findAppById(appId) ?: return -1
        val page = app.findPageById(pageId) ?: return -1
        val element = (page as UniPageImpl).elementBinder.getElement(elementId) ?: return -1
        return element.offsetTop.toFloat().roundToInt()
    }

    // Returns [x, y, width, height], or an empty array if the element is missing.
    private fun readElementBoundingClientRect(appId: Int, pageId: Int, elementId: Int): FloatArray {
        // Unlike the offset readers, the rectangle values are not rounded. Each value is only
        // converted to Float.
        val app = HostEngine.findAppById(appId) ?: return FloatArray(0)
        val page = app.findPageById(pageId) ?: return FloatArray(0)
        val element = (page as UniPageImpl).elementBinder.getElement(elementId) ?: return FloatArray(0)
        val rect = element.boundingClientRect
        return floatArrayOf(rect.x.toFloat(), rect.y.toFloat(), rect.width.toFloat(), rect.height.toFloat())
    }

    /**
     * The native view must implement ScrollEventHandler and expose a non-null scrollView.
     * Otherwise 0f is returned, which looks the same as an empty scroll area. The container is
     * cast to ScrollContainer, and its scroll height is passed through value2dip.
     */
    private fun readScrollViewScrollHeight(appId: Int, pageId: Int, elementId: Int): Float {
        val app = HostEngine.findAppById(appId) ?: return 0f
        val page = app.findPageById(pageId) ?: return 0f
        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return 0f
        val scrollContainer = scrollView.scrollView ?: return 0f
        return ValueHelper.value2dip((scrollContainer as ScrollContainer).getScrollHeight())
    }

    /**
     * Reads scrollX of the container through value2dip. The setters convert incoming values the
     * other way with value2px.
     */
    private fun readScrollViewScrollLeft(appId: Int, pageId: Int, elementId: Int): Float {
        val app = HostEngine.findAppById(appId) ?: return 0f
        val page = app.findPageById(pageId) ?: return 0f
        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return 0f
        val scrollContainer = scrollView.scrollView ?: return 0f
        return ValueHelper.value2dip((scrollContainer as ScrollContainer).scrollX)
    }

    /**
     * Reads scrollY through value2dip, with the same ScrollEventHandler and ScrollContainer
     * requirements as the other scroll readers.
     */
    private fun readScrollViewScrollTop(appId: Int, pageId: Int, elementId: Int): Float {
        val app = HostEngine.findAppById(appId) ?: return 0f
        val page = app.findPageById(pageId) ?: return 0f
        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return 0f
        val scrollContainer = scrollView.scrollView ?: return 0f
        return ValueHelper.value2dip((scrollContainer as ScrollContainer).scrollY)
    }

    /**
     * Scroll width counterpart of readScrollViewScrollHeight.
     */
    private fun readScrollViewScrollWidth(appId: Int, pageId: Int, elementId: Int): Float {
        val app = HostEngine.findAppById(appId) ?: return 0f
        val page = app.findPageById(pageId) ?: return 0f
        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return 0f
        val scrollContainer = scrollView.scrollView ?: return 0f
        return ValueHelper.value2dip((scrollContainer as ScrollContainer).getScrollWidth())
    }

    /**
     * Converted with toInt, which truncates a fractional height rather than rounding it as the
     * offset readers do. It returns 0 when the app or page is missing.
     */
    @JvmStatic
    fun getPageStatusBarHeightInKotlin(appId: Int, pageId: Int): Int {
        ThreadManager.checkUIThread("getPageStatusBarHeightInKotlin")

        val app = HostEngine.findAppById(appId) ?: return 0

        val page = app.findPageById(pageId) ?: return 0

        return (page as UniPageImpl).statusBarHeight.toInt()
    }

    /**
     * The order is left, right, top, bottom, width, height. It returns a zero-length array when
     * the app or page is missing.
     */
    @JvmStatic
    fun getPageBodyInKotlin(appId: Int, pageId: Int): IntArray {
        ThreadManager.checkUIThread("getPageBodyInKotlin")

        val app = HostEngine.findAppById(appId) ?: return IntArray(0)

        val page = app.findPageById(pageId) ?: return IntArray(0)

        val pageBody = (page as UniPageImpl).pageBody
        return intArrayOf(pageBody.left, pageBody.right, pageBody.top, pageBody.bottom, pageBody.width, pageBody.height)
    }

    /**
     * This is the only page reader here without a UI thread check. The order is left, right, top,
     * bottom, and it returns all zeros when the app or page is missing.
     */
    @JvmStatic
    fun getPageSafeAreaInsetsInKotlin(appId: Int, pageId: Int): IntArray {
        val app = HostEngine.findAppById(appId) ?: return intArrayOf(0, 0, 0, 0)

        val page = app.findPageById(pageId) ?: return intArrayOf(0, 0, 0, 0)

        val pageImpl = page as UniPageImpl
        // Until the page has initialized its own safe area, a copy of the app-level insets is
        // returned, or the page's insets when the app has none. After initialization, the page's
        // own values always win.
        val insets = if (!pageImpl.safeAreaInitialized) {
            app.safeAreaInsets?.copy() ?: pageImpl.safeAreaInsets
        } else {
            pageImpl.safeAreaInsets
        }

        return intArrayOf(insets.left, insets.right, insets.top, insets.bottom)
    }

    /**
     * Starts a capture and returns true once the request has been handed to the page, not when the
     * file exists. The outcome later reaches native code through postViewToTempFilePathSuccess or
     * postViewToTempFilePathFail, tagged with requestId.
     */
    @JvmStatic
    fun viewToTempFilePathInKotlin(appId: Int, pageId: Int, optionsJson: String?, requestId: Int): Boolean {
        ThreadManager.checkUIThread("viewToTempFilePathInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        // Blank or unparseable JSON gives null options. Every string field then becomes null,
        // wholeContent becomes false and overwrite becomes true.
        val opts = parseOptions(optionsJson)
        val options = ViewToTempFilePathOptions(
            id = opts?.get("id")?.toString(),
            offsetX = opts?.get("offsetX")?.toString(),
            offsetY = opts?.get("offsetY")?.toString(),
            wholeContent = asBoolean(opts?.get("wholeContent"), false),
            path = opts?.get("path")?.toString(),
            overwrite = asBoolean(opts?.get("overwrite"), true)
        )
        options.success = { result: ViewToTempFilePathSuccess ->
            postViewToTempFilePathSuccess(appId, pageId, requestId, result)
        }
        options.fail = { result: ViewToTempFilePathFail ->
            postViewToTempFilePathFail(appId, pageId, requestId, result)
        }
        // No complete callback is set; only success and fail report back.
        options.complete = null
        (page as UniPageImpl).viewToTempFilePath(options)
        return true
    }

    /**
     * Loosely reads a JSON value as a boolean. Numbers are truncated first, so 1 gives true and
     * 0.5 gives false (toInt gives 0). Strings must equal "true" ignoring case, so "TRUE" gives
     * true and "yes" gives false. null and other types give defaultValue.
     */
    private fun asBoolean(value: Any?, defaultValue: Boolean): Boolean {
        return when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            is String -> value.equals("true", ignoreCase = true)
            else -> defaultValue
        }
    }

    /**
     * Blocks until the UI thread reads the encoded attribute. It returns "" on failure, because of
     * invokeOnUiForStringOrEmpty.
     */
    @JvmStatic
    fun getElementAttributeInKotlin(appId: Int, pageId: Int, elementId: Int, key: String): String {
        val op = "getElementAttributeInKotlin appId:$appId pageId:$pageId elementId:$elementId key:$key"
        return invokeOnUiForStringOrEmpty(op) { ElementAttributeManager.getEncodedAttribute(appId, pageId, elementId, key) }
    }

    /**
     * Blocks for the content width in dip, with 0f on a miss or failure.
     */
    @JvmStatic
    fun getScrollViewScrollWidthInKotlin(appId: Int, pageId: Int, elementId: Int): Float {
        val op = "getScrollViewScrollWidthInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForFloat(op) { readScrollViewScrollWidth(appId, pageId, elementId) }
    }

    /**
     * Blocks for the content height in dip, with 0f on a miss or failure.
     */
    @JvmStatic
    fun getScrollViewScrollHeightInKotlin(appId: Int, pageId: Int, elementId: Int): Float {
        val op = "getScrollViewScrollHeightInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForFloat(op) { readScrollViewScrollHeight(appId, pageId, elementId) }
    }

    /**
     * Scrolls to an absolute position. Whether it animates depends on the view's
     * scrollsWithAnimation flag.
     */
    @JvmStatic
    fun scrollViewScrollToInKotlin(appId: Int, pageId: Int, elementId: Int, x: Float, y: Float): Boolean {
        val op = "scrollViewScrollToInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForBoolean(op) { scrollViewTo(appId, pageId, elementId, x, y) }
    }

    /**
     * The overload with a duration always takes the explicit animated path, with the duration
     * passed through normalizeExplicitScrollAnimationDuration.
     */
    @JvmStatic
    fun scrollViewScrollToInKotlin(appId: Int, pageId: Int, elementId: Int, x: Float, y: Float, duration: Float): Boolean {
        val op = "scrollViewScrollToInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForBoolean(op) {
            animateScrollViewTo(appId, pageId, elementId, x, y, duration)
        }
    }

    /**
     * Scrolls relative to the current position. x and y are converted to pixels like scrollViewTo.
     */
    @JvmStatic
    fun scrollViewScrollByInKotlin(appId: Int, pageId: Int, elementId: Int, x: Float, y: Float): Boolean {
        val op = "scrollViewScrollByInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForBoolean(op) { scrollViewScrollBy(appId, pageId, elementId, x, y) }
    }

    /**
     * Passes the raw value to ScrollEventHandler.scrollLeft without the value2px conversion that
     * scrollViewTo applies.
     */
    @JvmStatic
    fun setScrollViewScrollLeftInKotlin(appId: Int, pageId: Int, elementId: Int, value: Float): Boolean {
        val op = "setScrollViewScrollLeftInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForBoolean(op) { applyScrollLeft(appId, pageId, elementId, value) }
    }

    /**
     * Vertical counterpart of setScrollViewScrollLeftInKotlin, also passing the raw value.
     */
    @JvmStatic
    fun setScrollViewScrollTopInKotlin(appId: Int, pageId: Int, elementId: Int, value: Float): Boolean {
        val op = "setScrollViewScrollTopInKotlin appId:$appId pageId:$pageId elementId:$elementId"
        return invokeOnUiForBoolean(op) { applyScrollTop(appId, pageId, elementId, value) }
    }

    /**
     * Returns "S:<path>" on success or "F:<reason>" on failure. A null or blank type defaults to
     * "file" and a blank format defaults to "png". Only those two are accepted, compared ignoring
     * case.
     */
    @JvmStatic
    fun takeElementSnapshotInKotlin(appId: Int, pageId: Int, elementId: Int, type: String?, format: String?): String {
        var type = type
        var format = format
        if (type == null || type.isBlank()) {
            type = "file"
        }
        if (format == null || format.isBlank()) {
            format = "png"
        }
        // For example, type "base64" returns "F:Unsupported snapshot type: base64" before any UI
        // work starts.
        if (!type.equals("file", ignoreCase = true)) {
            return "F:Unsupported snapshot type: $type"
        }
        if (!format.equals("png", ignoreCase = true)) {
            return "F:Unsupported snapshot format: $format"
        }
        // Preset so that any path that never writes a result still reports a generic failure.
        val result = Ref.ObjectRef<String>()
        result.element = "F:Snapshot failed"
        val error = Ref.ObjectRef<Throwable?>()
        val latch = CountDownLatch(1)
        val task = Runnable { takeElementSnapshotTask(appId, pageId, elementId, result, latch, error) }
        // On the UI thread the task runs inline. The PNG write still happens on a background
        // coroutine, so the await below then blocks the UI thread until the file is written.
        val onUi = ThreadManager.isUIThread()
        if (onUi) {
            task.run()
        } else {
            ThreadManager.runOnUI { task.run() }
        }

        // The task counts the latch down once the snapshot has been written or has failed.
        try {
            latch.await()
        } catch (t: Throwable) {
            // An interrupted wait overrides whatever the task produced with the generic failure
            // string.
            error.element = t
            result.element = "F:Snapshot failed"
        }
        // The error is only logged. The result string is returned whether or not an error was
        // recorded.
        val failure = error.element
        if (failure != null) {
            UniLog.e(TAG, "takeElementSnapshotInKotlin failed", failure)
        }
        return result.element
    }

    /**
     * Checks app, page, element (which must be a UniElementImpl), Android view, snapshot path and
     * bitmap, in that order. Each early exit sets an "F:" reason and counts the latch down. On
     * success the countdown is left to writeSnapshotFile.
     */
    private fun takeElementSnapshotTask(appId: Int, pageId: Int, elementId: Int, result: Ref.ObjectRef<String>, latch: CountDownLatch, error: Ref.ObjectRef<Throwable?>) {
        try {
            val app = HostEngine.findAppById(appId)
            if (app == null) {
                result.element = "F:App not found"
                latch.countDown()
                return
            }

            val page = app.findPageById(pageId)
            if (page == null) {
                result.element = "F:Page not found"
                latch.countDown()
                return
            }

            val element = (page as UniPageImpl).elementBinder.getElement(elementId) as? UniElementImpl
            if (element == null) {
                result.element = "F:Element not found"
                latch.countDown()
                return
            }

            val nativeView = element.nativeView
            val androidView = nativeView?.getAndroidView()
            if (androidView == null) {
                result.element = "F:View not found"
                latch.countDown()
                return
            }

            // The file is named after the current time in milliseconds under the app's snapshot
            // directory. A null or blank path fails before any capture is made.
            val filePath = app.appDirectories.getSnapshotPath("${System.currentTimeMillis()}.png")
            if (filePath == null || filePath.isBlank()) {
                result.element = "F:Snapshot path create failed"
                latch.countDown()
                return
            }

            val bitmap = ViewSnapshotHelper.capture(androidView, 0, 0, 0, element)
            if (bitmap == null) {
                result.element = "F:Snapshot failed"
                latch.countDown()
                return
            }

            // Compression and file I/O run on Dispatchers.Default in a fresh CoroutineScope. From
            // here on, only writeSnapshotFile may release the latch.
            CoroutineScope(Dispatchers.Default).launch {
                writeSnapshotFile(result, bitmap, filePath, error, latch)
            }

        } catch (t: Throwable) {
            // Any throw before the launch records the error, sets the generic failure and releases
            // the latch once.
            error.element = t
            result.element = "F:Snapshot failed"
            latch.countDown()
        }
    }

    /**
     * Compresses the bitmap as PNG into filePath. use closes the stream even when compress throws.
     * A false return from compress is reported as a failure. The finally block releases the
     * waiting caller in every case.
     */
    private fun writeSnapshotFile(result: Ref.ObjectRef<String>, bitmap: Bitmap, filePath: String, error: Ref.ObjectRef<Throwable?>, latch: CountDownLatch) {
        try {
            val written = FileOutputStream(filePath).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            result.element = if (written) "S:$filePath" else "F:Snapshot failed"
        } catch (t: Throwable) {
            error.element = t
            result.element = "F:Snapshot failed"
        } finally {
            latch.countDown()
        }
    }

    /**
     * Hands the close to the page's own appInstance pageManager, together with the parsed options
     * and a callback that posts the result to the native main queue. It returns true once the
     * request is made.
     */
    @JvmStatic
    fun closePageInKotlin(appId: Int, pageId: Int, optionsJson: String?, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("closePageInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val callback = { postClosePageResult(appId, pageId, callbackId) }

        val options = parseOptions(optionsJson)

        val pageImpl = page as UniPageImpl
        pageImpl.appInstance.pageManager.closePage(pageImpl, options, callback)

        return true
    }

    @JvmStatic
    fun showPageInKotlin(appId: Int, pageId: Int, optionsJson: String?, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("showPageInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        // A page of an app that is not running is not shown, and the call returns false.
        if (!app.isRunning) return false

        val page = app.findPageById(pageId) ?: return false

        // A callbackId of 0 or below means the caller wants no completion notice, so no callback
        // is passed to show.
        val callback = if (callbackId > 0) ({ postShowPageResult(appId, pageId, callbackId) }) else null

        val options = parseOptions(optionsJson)

        (page as UniPageImpl).show(true, options, callback)

        return true
    }

    /**
     * Blocks for the page style as JSON text. It gives "{}" when the app or page is missing and ""
     * when the read throws.
     */
    @JvmStatic
    fun getPageStyleInKotlin(appId: Int, pageId: Int): String {
        val op = "getPageStyleInKotlin appId:$appId pageId:$pageId"

        return invokeOnUiForStringOrEmpty(op) { readPageStyle(appId, pageId) }
    }

    private fun readPageStyle(appId: Int, pageId: Int): String {
        val app = HostEngine.findAppById(appId) ?: return "{}"
        val page = app.findPageById(pageId) ?: return "{}"
        return JSON.stringify((page as UniPageImpl).getPageStyle())
    }

    /**
     * A blank styleJson parses to an empty object, which is still applied. Only unparseable JSON
     * returns false.
     */
    @JvmStatic
    fun updatePageStyleInKotlin(appId: Int, pageId: Int, styleJson: String): Boolean {
        ThreadManager.checkUIThread("updatePageStyleInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val style = parseStyle(styleJson) ?: return false

        (page as UniPageImpl).setPageStyle(style)
        return true
    }

    /**
     * Replaces the whole tab bar state from parallel arrays: items, style, selected index and
     * visibility. It then resizes and redraws the bar. It returns false only when no tab bar page
     * matches appId and pageId.
     */
    @JvmStatic
    fun initTabBarInKotlin(
        appId: Int,
        pageId: Int,
        pagePaths: Array<String>,
        texts: Array<String>,
        iconPaths: Array<String>,
        selectedIconPaths: Array<String>,
        visibleStates: BooleanArray,
        color: String?,
        selectedColor: String?,
        backgroundColor: String?,
        backgroundImage: String?,
        backgroundRepeat: String?,
        borderColor: String?,
        heightDp: Float,
        fontSizeSp: Float,
        iconWidthDp: Float,
        spacingDp: Float,
        redDotColor: String?,
        selectedIndex: Int,
        iconFontStates: BooleanArray,
        iconFontValues: Array<String>,
        iconFontSizesDp: FloatArray,
        iconFontSrc: String?,
        midButtonFlags: Int,
        midButtonValues: Array<String>,
        midButtonSizesDp: FloatArray
    ): Boolean {
        ThreadManager.checkUIThread("initTabBarInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        val midButton = TabBarValueParser.parseMidButton(midButtonFlags, midButtonValues, midButtonSizesDp)
        // The item count is the longest of the five per-item arrays. With three pagePaths and two
        // texts, three items are built, and the third gets text "". A missing iconPath becomes
        // null and a missing visibility becomes true.
        val itemCount = maxOf(
            pagePaths.size,
            texts.size,
            iconPaths.size,
            selectedIconPaths.size,
            visibleStates.size
        )
        val items = ArrayList<TabBarItemState>(itemCount)
        for (i in 0 until itemCount) {
            // Each item owns four iconfont strings: text, selectedText, color, selectedColor.
            val base = i * 4
            val text = texts.getOrNull(i) ?: ""
            // iconFontValues holds four strings per item. For i = 2 the values are read from
            // indexes 8 to 11. A missing iconfont size becomes -1f, and the iconfont is enabled
            // only when iconFontStates[i] is true.
            val iconFont = TabBarValueParser.parseIconFont(
                iconFontStates.getOrNull(i) == true,
                iconFontValues.getOrNull(base),
                iconFontValues.getOrNull(base + 1),
                iconFontSizesDp.getOrNull(i) ?: -1f,
                iconFontValues.getOrNull(base + 2),
                iconFontValues.getOrNull(base + 3)
            )
            // Every item starts with the NoIcon badge, so a fresh init clears any text badge or
            // red dot.
            items.add(TabBarItemState(
                pagePath = pagePaths.getOrNull(i),
                text = text,
                iconPath = iconPaths.getOrNull(i),
                selectedIconPath = selectedIconPaths.getOrNull(i),
                iconFont = iconFont,
                visible = if (i in visibleStates.indices) visibleStates[i] else true,
                badge = NoIcon
            ))
        }

        // The mid button's iconfont is rebuilt as a new TabBarIconFontState before it is stored in
        // the style.
        val midButtonIconFont = midButton?.iconFont
        val midButtonCopy = if (midButton != null) {
            midButton.withIconFont(
                if (midButtonIconFont != null) TabBarIconFontState(
                    text = midButtonIconFont.text,
                    selectedText = midButtonIconFont.selectedText,
                    fontSizeDp = midButtonIconFont.fontSizeDp,
                    color = midButtonIconFont.color,
                    selectedColor = midButtonIconFont.selectedColor
                ) else null
            )
        } else null

        // A null colour falls back to a fixed default, and a negative size means unset. For
        // example, heightDp -1 becomes 50, while 0 is kept because only values below zero are
        // replaced.
        val tabBarStyleState = TabBarStyleState(
            color = color ?: "#7A7E83",
            selectedColor = selectedColor ?: "#3CC51F",
            backgroundColor = backgroundColor ?: "#FFFFFF",
            backgroundImage = backgroundImage,
            backgroundRepeat = backgroundRepeat ?: "no-repeat",
            borderColor = borderColor ?: "#000000",
            heightDp = if (heightDp >= 0f) heightDp else 50f,
            fontSizeSp = if (fontSizeSp >= 0f) fontSizeSp else 10f,
            iconWidthDp = if (iconWidthDp >= 0f) iconWidthDp else 24f,
            spacingDp = if (spacingDp >= 0f) spacingDp else 3f,
            redDotColor = redDotColor ?: "#FF0000",
            iconFontSrc = iconFontSrc,
            midButton = midButtonCopy
        )

        val tabBarPage = tabBarBridge as UniTabBarPageImpl
        ThreadManager.checkUIThread("initTabBar")
        val state = tabBarPage.selection
        // The list is cleared and refilled with newly constructed items and iconfont states, so
        // later edits to selection.items do not touch the local items list.
        state.items.clear()
        state.items.addAll(items.map { item ->
            val itemIconFont = item.iconFont
            TabBarItemState(
                pagePath = item.pagePath,
                text = item.text,
                iconPath = item.iconPath,
                selectedIconPath = item.selectedIconPath,
                iconFont = if (itemIconFont != null) TabBarIconFontState(
                    text = itemIconFont.text,
                    selectedText = itemIconFont.selectedText,
                    fontSizeDp = itemIconFont.fontSizeDp,
                    color = itemIconFont.color,
                    selectedColor = itemIconFont.selectedColor
                ) else null,
                visible = item.visible,
                badge = item.badge
            )
        })
        state.style = tabBarStyleState
        // Any pending style is dropped so it cannot later override the style just set.
        state.pendingStyle = null
        // An out-of-range index becomes -1, meaning none selected. For example, 5 with four items
        // gives -1.
        state.selectedIndex = if (selectedIndex >= 0 && selectedIndex < state.items.size) selectedIndex else -1
        state.visible = true
        // The height in dp is converted to whole pixels before it goes to the host. The bar is
        // then shown with the animated flag false.
        tabBarPage.host.setTabBarHeight(ValueHelper.value2px(tabBarPage.selection.style.heightDp).roundToInt())
        tabBarPage.host.setTabBarVisible(true, false)
        tabBarPage.tabBar.update(tabBarPage.selection)
        // The background colour string is parsed with the page's current tabBarBackgroundColor as
        // the fallback value.
        tabBarPage.setTabBarBackgroundColor(ColorParser2.parseColor(tabBarPage.selection.style.backgroundColor, tabBarPage.tabBarBackgroundColor))
        return true
    }

    /**
     * Delegates to the tab bar page's switchSelect with the child page id and index. It returns
     * false only when no tab bar is found.
     */
    @JvmStatic
    fun switchTabBarSelectInKotlin(appId: Int, pageId: Int, childPageId: String, index: Int): Boolean {
        ThreadManager.checkUIThread("switchTabBarSelectInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        (tabBarBridge as UniTabBarPageImpl).switchSelect(childPageId, index)
        return true
    }

    @JvmStatic
    fun setTabBarVisibleInKotlin(appId: Int, pageId: Int, visible: Boolean, animated: Boolean): Boolean {
        ThreadManager.checkUIThread("setTabBarVisibleInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        if (visible) {
            val tabBarPage = tabBarBridge as UniTabBarPageImpl
            ThreadManager.checkUIThread("showTabBar")
            // visibilityChangeCount is incremented on every call, even when the bar is already in
            // the requested state. The host is told only when state.visible actually changes.
            tabBarPage.visibilityChangeCount++
            val state = tabBarPage.selection
            if (!state.visible) {
                state.visible = true
                tabBarPage.host.setTabBarVisible(true, animated)
            }
        } else {
            val tabBarPage = tabBarBridge as UniTabBarPageImpl
            ThreadManager.checkUIThread("hideTabBar")
            tabBarPage.visibilityChangeCount++
            val state = tabBarPage.selection
            if (state.visible) {
                state.visible = false
                tabBarPage.host.setTabBarVisible(false, animated)
            }
        }
        return true
    }

    /**
     * Returns -1 when there is no tab bar and 0 while it is hidden. Otherwise it returns the bar
     * height in pixels plus the bottom navigation bar inset. If value2px(50f) gave 150 and the
     * inset were 63, the result would be 213.
     */
    @JvmStatic
    fun getTabBarHeightInKotlin(appId: Int, pageId: Int): Int {
        ThreadManager.checkUIThread("getTabBarHeightInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return -1

        val tabBarPage = tabBarBridge as UniTabBarPageImpl
        if (!tabBarPage.selection.visible) {
            return 0
        }
        // Tab bar height plus the bottom navigation bar inset of the hosting window.
        var navigationBarHeight = 0
        // Without an attached activity the inset stays 0, so only the bar height is returned.
        val activity = tabBarPage.activity
        if (activity != null) {
            // getRootWindowInsets gives null while the decor view is not attached, which also
            // leaves the inset at 0.
            val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
            val bottom = insets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom
            if (bottom != null) {
                navigationBarHeight = bottom
            }
        }
        return ValueHelper.value2px(tabBarPage.selection.style.heightDp).roundToInt() + navigationBarHeight
    }

    /**
     * Either style map may be null to skip that part. With a tabBarStyle, the return value comes
     * from the tab bar step, or from pageApplied when no tab bar page is found. Without one, it is
     * pageApplied.
     */
    @JvmStatic
    fun applyThemeInKotlin(appId: Int, pageId: Int, pageStyle: Map<String, Any?>?, tabBarStyle: Map<String, Any?>?): Boolean {
        ThreadManager.checkUIThread("applyThemeInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        // Apply page style
        var pageApplied = false
        if (pageStyle != null) {
            // Reads pageMap directly rather than through findPageById, which is used elsewhere
            // here.
            val page = app.pageManager.pageMap[pageId]
            if (page != null) {
                pageApplied = true
                val topPage = app.pageManager.getTopPage()
                val isTop = topPage != null && topPage.pageId == pageId
                // The style is merged into the stored pageStyle before it is applied. isTop tells
                // applyPageStyle whether this page is currently on top, and styleApplied records
                // that same value.
                page.pageStyle.putAll(pageStyle)
                page.applyPageStyle(pageStyle, isTop)
                page.styleApplied = isTop
            }
        }

        // Apply tabBar style
        if (tabBarStyle != null) {
            // With no tab bar in the app, the page result is returned and the tab bar style is not
            // applied.
            val tabBarPage = findTabBarForPage(app, pageId) ?: return pageApplied
            return applyThemeStyle(tabBarPage, tabBarStyle)
        }

        return pageApplied
    }

    // The page itself, its tab bar parent, or else the first tab bar page of the app.
    private fun findTabBarForPage(app: UniApp2, pageId: Int): UniTabBarPageImpl? {
        val pageManager = app.pageManager
        val page = pageManager.pageMap[pageId]
        val candidate = page as? UniTabBarPageImpl
        if (candidate == null) {
            val parent = page?.parentTabPage
            if (parent != null) {
                return parent
            }
            // When neither the page nor its parent is a tab bar page, the first UniTabBarPageImpl
            // in pageMap's iteration order is used.
            for (value in pageManager.pageMap.values) {
                if (value is UniTabBarPageImpl) {
                    return value
                }
            }
            return null
        }
        return candidate
    }

    /**
     * String keys follow a presence rule. An absent key becomes null, meaning keep the current
     * value. A key present with a null or non-string value becomes "". For example, {"color":
     * null} gives color "", while {} leaves color unchanged. Numeric keys are read through
     * getFloat with no presence check.
     */
    private fun applyThemeStyle(tabBarPage: UniTabBarPageImpl, style: Map<String, Any?>): Boolean {
        ThreadManager.checkUIThread("applyThemeStyle")

        val selection = tabBarPage.selection
        val redDotColor = if (style.containsKey("redDotColor")) TabBarValueParser.getString(style, "redDotColor") ?: "" else null
        val iconWidthDp = TabBarValueParser.getFloat(style, "iconWidth")
        val spacingDp = TabBarValueParser.getFloat(style, "spacing")
        // The style key "fontSize" feeds fontSizeSp in the update, even though the local is named
        // in dp.
        val fontSizeDp = TabBarValueParser.getFloat(style, "fontSize")
        val heightDp = TabBarValueParser.getFloat(style, "height")
        // An explicit borderColor wins. Otherwise a borderStyle of "white" maps to a light
        // translucent colour and any other non-null value maps to a dark one; "black" gives
        // "rgba(0, 0, 0, 0.33)". With only borderColor present and null, the result stays null.
        val borderColor = if (style.containsKey("borderStyle") || style.containsKey("borderColor")) {
            TabBarValueParser.getString(style, "borderColor") ?: when (TabBarValueParser.getString(style, "borderStyle")) {
                "white" -> "rgba(255, 255, 255, 0.33)"
                null -> null
                else -> "rgba(0, 0, 0, 0.33)"
            }
        } else null
        val backgroundRepeat = if (style.containsKey("backgroundRepeat")) TabBarValueParser.getString(style, "backgroundRepeat") ?: "" else null
        val backgroundImage = if (style.containsKey("backgroundImage")) TabBarValueParser.getString(style, "backgroundImage") ?: "" else null
        val backgroundColor = if (style.containsKey("backgroundColor")) TabBarValueParser.getString(style, "backgroundColor") ?: "" else null
        val selectedColor = if (style.containsKey("selectedColor")) TabBarValueParser.getString(style, "selectedColor") ?: "" else null
        val color = if (style.containsKey("color")) TabBarValueParser.getString(style, "color") ?: "" else null
        // A midButton value that is not a map yields null while midButtonSpecified stays true.
        // Missing sizes default to 80 by 50 dp, with an icon width of 24 dp.
        val midButton = if (style.containsKey("midButton")) {
            val mb = style["midButton"] as? kotlin.collections.Map<*, *>
            if (mb != null) {
                TabBarMidButtonState(
                    widthDp = TabBarValueParser.getFloat(mb, "width") ?: 80f,
                    heightDp = TabBarValueParser.getFloat(mb, "height") ?: 50f,
                    text = TabBarValueParser.getString(mb, "text") ?: "",
                    iconPath = TabBarValueParser.getString(mb, "iconPath"),
                    iconWidthDp = TabBarValueParser.getFloat(mb, "iconWidth") ?: 24f,
                    backgroundImage = TabBarValueParser.getString(mb, "backgroundImage"),
                    iconFont = (mb["iconfont"] as? kotlin.collections.Map<*, *>)?.let {
                        TabBarIconFontState(
                            text = TabBarValueParser.getString(it, "text") ?: "",
                            selectedText = TabBarValueParser.getString(it, "selectedText"),
                            fontSizeDp = TabBarValueParser.getFloat(it, "fontSize"),
                            color = TabBarValueParser.getString(it, "color"),
                            selectedColor = TabBarValueParser.getString(it, "selectedColor")
                        )
                    }
                )
            } else null
        } else null
        val midButtonSpecified = style.containsKey("midButton")
        selection.applyStyle(
            TabBarStyleUpdate(
                color = color,
                selectedColor = selectedColor,
                backgroundColor = backgroundColor,
                backgroundImage = backgroundImage,
                backgroundRepeat = backgroundRepeat,
                borderColor = borderColor,
                heightDp = heightDp,
                fontSizeSp = fontSizeDp,
                iconWidthDp = iconWidthDp,
                spacingDp = spacingDp,
                redDotColor = redDotColor,
                midButton = midButton,
                midButtonSpecified = midButtonSpecified
            )
        )

        // Only an array value for "list" is read; any other type is skipped entirely. Items are
        // updated by position and never added or removed.
        val list = style["list"] as? Array<*>
        if (list != null) {
            for ((index, value) in list.withIndex()) {
                // Non-map entries are skipped but still use up their index, so later entries keep
                // their positions.
                val item = value as? kotlin.collections.Map<*, *> ?: continue
                val iconFont = item["iconfont"] as? kotlin.collections.Map<*, *>
                val pagePath = if (item.containsKey("pagePath")) TabBarValueParser.getString(item, "pagePath") ?: "" else null
                val text = if (item.containsKey("text")) TabBarValueParser.getString(item, "text") ?: "" else null
                val iconPath = if (item.containsKey("iconPath")) TabBarValueParser.getString(item, "iconPath") ?: "" else null
                val selectedIconPath = if (item.containsKey("selectedIconPath")) TabBarValueParser.getString(item, "selectedIconPath") ?: "" else null
                // A present iconfont key always builds a new state, with text defaulting to "". An
                // absent key leaves the item's icon font as it is.
                val iconFontState = if (item.containsKey("iconfont")) TabBarIconFontState(
                    text = TabBarValueParser.getString(iconFont, "text") ?: "",
                    selectedText = TabBarValueParser.getString(iconFont, "selectedText"),
                    fontSizeDp = TabBarValueParser.getFloat(iconFont, "fontSize"),
                    color = TabBarValueParser.getString(iconFont, "color"),
                    selectedColor = TabBarValueParser.getString(iconFont, "selectedColor")
                ) else null
                // A present visible key with a non-Boolean value hides the item.
                val visible = if (item.containsKey("visible")) (item["visible"] as? Boolean) ?: false else null
                // Entries past the end of the current items are ignored.
                val target = selection.items.getOrNull(index) ?: continue

                if (pagePath != null) {
                    target.pagePath = pagePath
                }
                if (text != null) {
                    target.text = text
                }
                if (iconPath != null) {
                    target.iconPath = iconPath
                }
                if (selectedIconPath != null) {
                    target.selectedIconPath = selectedIconPath
                }
                if (iconFontState != null) {
                    target.iconFont = TabBarIconFontState(
                        text = iconFontState.text,
                        selectedText = iconFontState.selectedText,
                        fontSizeDp = iconFontState.fontSizeDp,
                        color = iconFontState.color,
                        selectedColor = iconFontState.selectedColor
                    )
                }
                if (visible != null) {
                    target.visible = visible
                }
            }
        }

        // The same resize, redraw and background refresh as initTabBarInKotlin, so height and
        // colour changes in the theme take effect.
        tabBarPage.host.setTabBarHeight(ValueHelper.value2px(tabBarPage.selection.style.heightDp).roundToInt())
        tabBarPage.tabBar.update(tabBarPage.selection)
        tabBarPage.setTabBarBackgroundColor(ColorParser2.parseColor(tabBarPage.selection.style.backgroundColor, tabBarPage.tabBarBackgroundColor))
        return true
    }

    /**
     * Runs the exit on the UI thread and blocks. "" is returned only if exitPageFullscreen throws.
     */
    @JvmStatic
    fun exitFullscreenInKotlin(appId: Int, pageId: Int): String {
        val op = "exitFullscreenInKotlin appId:$appId pageId:$pageId"
        return invokeOnUiForStringOrEmpty(op) { exitPageFullscreen(appId, pageId) }
    }

    // Returns "S:" on success or "F:<errCode>:<errMsg>" on failure.
    private fun exitPageFullscreen(appId: Int, pageId: Int): String {
        // Both a missing app and a missing page give error code 106603 with the same message.
        val app = HostEngine.findAppById(appId) ?: return "F:106603:Page is not ready or page is destroyed"
        val page = app.findPageById(pageId) ?: return "F:106603:Page is not ready or page is destroyed"
        val pageImpl = page as UniPageImpl
        if (pageImpl.fullscreenElement == null) {
            return "F:106602:Page does not contain a fullscreen element"
        }
        // The preset stays in place unless exitFullscreen calls success or fail before it returns.
        // A callback that runs later cannot change the returned string.
        val result = Ref.ObjectRef<String>()
        result.element = "F:106602:Page does not contain a fullscreen element"
        pageImpl.exitFullscreen(
            ExitFullscreenOptions(
                { result.element = "S:" },
                { error -> result.element = "F:${error.errCode}:${error.errMsg}" },
                null
            )
        )
        return result.element
    }

    @JvmStatic
    fun requestElementFullscreenInKotlin(
        appId: Int,
        pageId: Int,
        elementId: Int,
        navigationUI: String?,
        orientation: String?
    ): String {
        // Rather than moving to the UI thread, this entry point rejects other threads with an
        // error string.
        if (!ThreadManager.isUIThread()) {
            return "F:106601:requestElementFullscreenInKotlin must be called on the UI thread"
        }

        val result = Ref.ObjectRef<String>()
        result.element = "F:106601:Element is not allowed to use the fullscreen feature"

        // Only the first success or failure callback sets the result.
        val completed = AtomicBoolean(false)

        // Lookup misses return distinct codes: 106603 for the app or page, and 106604 for the
        // element.
        try {
            val app = HostEngine.findAppById(appId)
            if (app == null) {
                return "F:106603:Page is not ready or page is destroyed"
            }

            val page = app.findPageById(pageId)
            if (page == null) {
                return "F:106603:Page is not ready or page is destroyed"
            }

            val element = (page as UniPageImpl).elementBinder.getElement(elementId)
            if (element == null) {
                return "F:106604:Element is not ready or element is destroyed"
            }

            // A blank navigationUI or orientation is passed as null.
            val navUI: String? = if (navigationUI != null && !navigationUI.isBlank()) {
                navigationUI
            } else null

            val orient: String? = if (orientation != null && !orientation.isBlank()) {
                orientation
            } else null

            element.requestFullscreen(
                RequestFullscreenOptions(
                    navigationUI = navUI,
                    orientation = orient,
                    success = {
                        if (completed.compareAndSet(false, true)) {
                            result.element = "S:"
                        }
                    },
                    fail = { error ->
                        val message = "F:${error.errCode}:${error.errMsg}"
                        if (completed.compareAndSet(false, true)) {
                            result.element = message
                        }
                    },
                    complete = null
                )
            )
            // Returns at once with whatever a synchronous callback stored, or the 106601 preset if
            // no callback has run yet.
            return result.element
        } catch (t: Throwable) {
            // An exception from the lookups or from requestFullscreen is logged and reported with
            // the 106601 not-allowed code.
            UniLog.e(TAG, "requestElementFullscreenInKotlin failed", t)
            return "F:106601:Element is not allowed to use the fullscreen feature"
        }
    }

    /**
     * Passes the request to HostEngine and returns its Long value unchanged.
     */
    @JvmStatic
    fun restartAppInKotlin(appId: Int, url: String?): Long {
        ThreadManager.checkUIThread("restartAppInKotlin")
        return HostEngine.requestRuntimeRestart(appId, url)
    }

    /**
     * Forwards the teardown outcome for the given request id to HostEngine.
     */
    @JvmStatic
    fun onRuntimeRestartTeardownComplete(requestId: Long, success: Boolean) {
        ThreadManager.checkUIThread("onRuntimeRestartTeardownComplete")
        HostEngine.onRuntimeRestartTeardownComplete(requestId, success)
    }

    /**
     * Thin delegate to UTSAndroid.convert2AbsFullPath, with no thread check.
     */
    @JvmStatic
    fun convert2AbsFullPath(relativePath: String): String {
        return UTSAndroid.convert2AbsFullPath(relativePath)
    }

    /**
     * Loads the font into the app-wide map taken from app.lazyProvider.value. The result is posted
     * to the native main queue with requestId, and a null errCode is sent as 0.
     */
    @JvmStatic
    fun loadFontFaceInKotlin(appId: Int, requestId: Int, family: String, source: String): Boolean {
        ThreadManager.checkUIThread("loadFontFaceInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        TypefaceManager.loadFontFaceFast(app, family, source, app.lazyProvider.value) { result ->
            postLoadFontFaceResult(appId, requestId, result)
        }
        return true
    }

    /**
     * Like loadFontFaceInKotlin, but registers the font in the page's own fontsMap and reports
     * with the page id as well.
     */
    @JvmStatic
    fun loadPageFontFaceInKotlin(appId: Int, pageId: Int, requestId: Int, family: String, source: String): Boolean {
        ThreadManager.checkUIThread("loadPageFontFaceInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val fontMap = (page as UniPageImpl).fontsMap

        TypefaceManager.loadFontFaceFast(app, family, source, fontMap) { result ->
            postPageLoadFontFaceResult(appId, pageId, requestId, result)
        }
        return true
    }

    /**
     * Returns null unless the element is both a UniElementImpl and an ElementBase. Must run on the
     * UI thread, which the public wrapper provides.
     */
    private fun getElementPlatformStyleString(appId: Int, pageId: Int, elementId: Int, styleKey: Int): String? {
        val app = HostEngine.findAppById(appId) ?: return null

        val page = app.findPageById(pageId) ?: return null

        val element = (page as UniPageImpl).elementBinder.getElement(elementId) as? UniElementImpl ?: return null

        return (element as? ElementBase)?.getPlatformStyleString(styleKey)
    }

    /**
     * Keys the four listener maps. Data class equality compares all three ids, so the same
     * callbackId on another page is a separate entry.
     */
    data class PageCallbackKey(
        val appId: Int,
        val pageId: Int,
        val callbackId: Int
    )

    /**
     * Returns true without changes when the page id already exists. It returns false when the app
     * is not running or styleJson cannot be parsed. A blank styleJson gives an empty style.
     */
    @JvmStatic
    fun createPageInKotlin(appId: Int, pageId: Int, pageUrl: String, styleJson: String): Boolean {
        ThreadManager.checkUIThread("createPageInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        if (!app.isRunning) return false

        if (app.findPageById(pageId) != null) {
            // Page already exists, just return success
            return true
        }

        val pageStyle = parseStyle(styleJson)?.toMap() ?: return false

        // If the first page is being created, set safe area insets from the top activity
        // before creating the page.
        val pages = app.allPages

        if (pages.isEmpty()) {
            // Only a top UniPageActivity of this same app supplies insets. When
            // computeSafeAreaInsets returns null, the app's insets are left unset.
            val topActivity = UniActivityLifecycle.topActivity as? UniPageActivity
            if (topActivity != null && topActivity.appId == app.id) {
                val insets = WindowInsetsHelper.computeSafeAreaInsets(topActivity, pageStyle)
                if (insets != null) {
                    app.setSafeAreaInsets(insets)
                }
            }
        }

        /**
         * The page is created only after the safe area step, so the first page can see the
         * app-level insets.
         */
        app.createPage(pageId, pageUrl, pageStyle)
        return true
    }

    @JvmStatic
    fun createDialogPageInKotlin(appId: Int, pageId: Int, pageUrl: String, styleJson: String, parentPageId: Int): Boolean {
        ThreadManager.checkUIThread("createDialogPageInKotlin")

        val app = HostEngine.findAppById(appId) ?: return false

        if (!app.isRunning) return false

        // -1 means the dialog has no parent page.
        var parentPage: UniPage? = null
        // A non-negative parent id must refer to an existing page, or the call fails. -1 means no
        // parent, and any other negative value, such as -2, returns false. The parent is checked
        // before the dialog's own id.
        if (parentPageId >= 0) {
            parentPage = app.findPageById(parentPageId) ?: return false
        } else if (parentPageId != -1) {
            return false
        }

        // An existing dialog id returns true without recreating the page.
        if (app.findPageById(pageId) != null) {
            return true
        }

        val pageStyle = parseStyle(styleJson)?.toMap() ?: return false
        app.createDialogPage(pageId, pageUrl, pageStyle, parentPage)
        return true
    }

    @JvmStatic
    fun quitAppInKotlin(appId: Int): Boolean {
        ThreadManager.checkUIThread("quitAppInKotlin")

        // Calls quit on the app and returns true, or false when the id is unknown.
        val app = HostEngine.findAppById(appId) ?: return false
        app.quit()
        return true
    }

    /**
     * A blank string gives an empty UTSJSONObject rather than null, so callers treat it as no
     * style. The current thread's global error entry is cleared before parsing, and any parse
     * exception gives null.
     */
    private fun parseStyle(json: String): UTSJSONObject? {
        if (json.isBlank()) return UTSJSONObject()
        getGlobalError()[Thread.currentThread().name] = null
        return try {
            // The TypeToken tells Gson to build a UTSJSONObject rather than a generic map.
            JSON.getCacheParseGson().fromJson<UTSJSONObject>(json, object : TypeToken<UTSJSONObject>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    @JvmStatic
    fun setTabBarEventEnabledInKotlin(appId: Int, pageId: Int, enabled: Boolean): Boolean {
        ThreadManager.checkUIThread("setTabBarEventEnabledInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        // Disabling clears the page's listener, so later tab bar events are not forwarded.
        if (!enabled) {
            val tabBarPage = tabBarBridge as UniTabBarPageImpl
            ThreadManager.checkUIThread("setEventListener")
            tabBarPage.listener = null
            return true
        }
        // The closure captures appId and pageId and replaces any earlier listener.
        val listener = { event: TabBarEvent -> onTabBarEvent(appId, pageId, event) }
        val tabBarPage = tabBarBridge as UniTabBarPageImpl
        ThreadManager.checkUIThread("setEventListener")
        tabBarPage.listener = listener
        return true
    }

    // Event type 1: item clicked (with its index); 2: middle button clicked.
    private fun onTabBarEvent(appId: Int, pageId: Int, event: TabBarEvent) {
        val index: Int
        val eventType: Int
        // index and eventType are definitely assigned only because this when covers every
        // TabBarEvent case. A new event type needs its own branch here.
        when (event) {
            is TabBarItemClick -> {
                index = event.index
                eventType = 1
            }
            TabBarMidButtonClick -> {
                eventType = 2
                index = -1
            }
        }
        // The event is delivered to native code on the native main queue, not on the thread that
        // raised it.
        ThreadManager.runOnNativeMainQueue { dispatchTabBarEvent(appId, pageId, eventType, index) }
    }

    /**
     * Delegates to appendItem with the child page id and returns false only when no tab bar is
     * found.
     */
    @JvmStatic
    fun appendTabBarItemInKotlin(appId: Int, pageId: Int, childPageId: String): Boolean {
        ThreadManager.checkUIThread("appendTabBarItemInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        (tabBarBridge as UniTabBarPageImpl).appendItem(childPageId)
        return true
    }

    /**
     * Delegates to removeItem with the child page id.
     */
    @JvmStatic
    fun removeTabBarItemInKotlin(appId: Int, pageId: Int, childPageId: String): Boolean {
        ThreadManager.checkUIThread("removeTabBarItemInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        (tabBarBridge as UniTabBarPageImpl).removeItem(childPageId)
        return true
    }

    /**
     * fieldMask chooses which arguments apply: 0x01 pagePath, 0x02 text, 0x04 iconPath, 0x08
     * selectedIconPath, 0x10 visible, 0x20 iconfont. For example, 0x12 updates only text and
     * visibility.
     */
    @JvmStatic
    fun updateTabBarItemInKotlin(appId: Int, pageId: Int, index: Int, fieldMask: Int, pagePath: String?, text: String?, iconPath: String?, selectedIconPath: String?, visible: Boolean, iconFontValues: Array<String>, iconFontSizeDp: Float): Boolean {
        ThreadManager.checkUIThread("updateTabBarItemInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        val pagePathValue = TabBarValueParser.maskedString(pagePath, fieldMask, 0x01)
        val textValue = TabBarValueParser.maskedString(text, fieldMask, 0x02)
        val iconPathValue = TabBarValueParser.maskedString(iconPath, fieldMask, 0x04)
        val selectedIconPathValue = TabBarValueParser.maskedString(selectedIconPath, fieldMask, 0x08)
        // The four iconfont strings come in the same order as in initTabBarInKotlin: text,
        // selectedText, color, selectedColor. The size is passed as given.
        val iconFont = TabBarValueParser.parseIconFont(
            TabBarValueParser.hasFlag(fieldMask, 0x20),
            iconFontValues.getOrNull(0),
            iconFontValues.getOrNull(1),
            iconFontSizeDp,
            iconFontValues.getOrNull(2),
            iconFontValues.getOrNull(3)
        )
        val visibleValue: Boolean? = if (!TabBarValueParser.hasFlag(fieldMask, 0x10)) null else visible

        val tabBarPage = tabBarBridge as UniTabBarPageImpl
        ThreadManager.checkUIThread("setTabBarItem")
        // An out-of-range index changes nothing and triggers no redraw, but the method still
        // returns true.
        val item = tabBarPage.selection.items.getOrNull(index)
        if (item != null) {
            if (pagePathValue != null) {
                item.pagePath = pagePathValue
            }
            if (textValue != null) {
                item.text = textValue
            }
            if (iconPathValue != null) {
                item.iconPath = iconPathValue
            }
            if (selectedIconPathValue != null) {
                item.selectedIconPath = selectedIconPathValue
            }
            if (iconFont != null) {
                item.iconFont = TabBarIconFontState(
                    text = iconFont.text,
                    selectedText = iconFont.selectedText,
                    fontSizeDp = iconFont.fontSizeDp,
                    color = iconFont.color,
                    selectedColor = iconFont.selectedColor
                )
            }
            if (visibleValue != null) {
                item.visible = visibleValue
            }
            tabBarPage.tabBar.update(tabBarPage.selection)
        }
        return true
    }

    /**
     * Replaces any badge, including a red dot, with the text badge. An index with no item is
     * ignored and still returns true.
     */
    @JvmStatic
    fun setTabBarBadgeInKotlin(appId: Int, pageId: Int, index: Int, text: String): Boolean {
        ThreadManager.checkUIThread("setTabBarBadgeInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        val tabBarPage = tabBarBridge as UniTabBarPageImpl
        ThreadManager.checkUIThread("setTabBarBadge")
        val item = tabBarPage.selection.items.getOrNull(index)
        if (item != null) {
            item.badge = TextValue(text)
            tabBarPage.tabBar.update(tabBarPage.selection)
        }
        return true
    }

    @JvmStatic
    fun removeTabBarBadgeInKotlin(appId: Int, pageId: Int, index: Int): Boolean {
        ThreadManager.checkUIThread("removeTabBarBadgeInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        val tabBarPage = tabBarBridge as UniTabBarPageImpl
        ThreadManager.checkUIThread("removeTabBarBadge")
        val item = tabBarPage.selection.items.getOrNull(index)
        if (item != null) {
            // Only a text badge is cleared; a red dot stays. The bar is redrawn whenever the item
            // exists.
            if (item.badge is TextValue) {
                item.badge = NoIcon
            }
            tabBarPage.tabBar.update(tabBarPage.selection)
        }
        return true
    }

    @JvmStatic
    fun setTabBarRedDotVisibleInKotlin(appId: Int, pageId: Int, index: Int, visible: Boolean): Boolean {
        ThreadManager.checkUIThread("setTabBarRedDotVisibleInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        // Showing the dot replaces any text badge. Hiding it clears the badge only if it is the
        // dot, so a text badge survives a hide.
        if (visible) {
            val tabBarPage = tabBarBridge as UniTabBarPageImpl
            ThreadManager.checkUIThread("showTabBarRedDot")
            val item = tabBarPage.selection.items.getOrNull(index)
            if (item != null) {
                item.badge = DotIcon
                tabBarPage.tabBar.update(tabBarPage.selection)
            }
        } else {
            val tabBarPage = tabBarBridge as UniTabBarPageImpl
            ThreadManager.checkUIThread("hideTabBarRedDot")
            val item = tabBarPage.selection.items.getOrNull(index)
            if (item != null) {
                if (item.badge == DotIcon) {
                    item.badge = NoIcon
                }
                tabBarPage.tabBar.update(tabBarPage.selection)
            }
        }
        return true
    }

    /**
     * fieldMask bits: 0x01 color, 0x02 selectedColor, 0x04 backgroundColor, 0x08 borderColor, 0x10
     * height, 0x20 fontSize, 0x40 iconWidth, 0x80 spacing, 0x100 redDotColor, 0x200 midButton,
     * 0x400 backgroundImage, 0x800 backgroundRepeat. For example, 0x411 updates color, height and
     * backgroundImage.
     */
    @JvmStatic
    fun updateTabBarStyleInKotlin(appId: Int, pageId: Int, fieldMask: Int, color: String?, selectedColor: String?, backgroundColor: String?, backgroundImage: String?, backgroundRepeat: String?, borderColor: String?, heightDp: Float, fontSizeSp: Float, iconWidthDp: Float, spacingDp: Float, redDotColor: String?, midButtonFlags: Int, midButtonValues: Array<String>, midButtonSizesDp: FloatArray): Boolean {
        ThreadManager.checkUIThread("updateTabBarStyleInKotlin")

        val tabBarBridge = getTabBarBridge(appId, pageId) ?: return false

        val midButton = TabBarValueParser.parseMidButton(midButtonFlags, midButtonValues, midButtonSizesDp)
        // Unlike init, numeric fields are passed through as given, so negative sizes are not
        // replaced by defaults.
        val styleUpdate = TabBarStyleUpdate(
            color = TabBarValueParser.maskedString(color, fieldMask, 0x01),
            selectedColor = TabBarValueParser.maskedString(selectedColor, fieldMask, 0x02),
            backgroundColor = TabBarValueParser.maskedString(backgroundColor, fieldMask, 0x04),
            backgroundImage = TabBarValueParser.maskedString(backgroundImage, fieldMask, 0x400),
            backgroundRepeat = TabBarValueParser.maskedString(backgroundRepeat, fieldMask, 0x800),
            borderColor = TabBarValueParser.maskedString(borderColor, fieldMask, 0x08),
            heightDp = if (!TabBarValueParser.hasFlag(fieldMask, 0x10)) null else heightDp,
            fontSizeSp = if (!TabBarValueParser.hasFlag(fieldMask, 0x20)) null else fontSizeSp,
            iconWidthDp = if (!TabBarValueParser.hasFlag(fieldMask, 0x40)) null else iconWidthDp,
            spacingDp = if (!TabBarValueParser.hasFlag(fieldMask, 0x80)) null else spacingDp,
            redDotColor = TabBarValueParser.maskedString(redDotColor, fieldMask, 0x100),
            midButton = if (!TabBarValueParser.hasFlag(fieldMask, 0x200)) null else midButton,
            midButtonSpecified = TabBarValueParser.hasFlag(fieldMask, 0x200)
        )
        val tabBarPage = tabBarBridge as UniTabBarPageImpl
        ThreadManager.checkUIThread("setTabBarStyle")
        // applyStyle runs first, so the height and background refresh below read the merged style.
        tabBarPage.selection.applyStyle(styleUpdate)
        tabBarPage.host.setTabBarHeight(ValueHelper.value2px(tabBarPage.selection.style.heightDp).roundToInt())
        tabBarPage.tabBar.update(tabBarPage.selection)
        tabBarPage.setTabBarBackgroundColor(ColorParser2.parseColor(tabBarPage.selection.style.backgroundColor, tabBarPage.tabBarBackgroundColor))
        return true
    }

    /**
     * Logs a warning and returns null when the app is missing or pageMap holds no TabBarBridge for
     * pageId. Callers turn that into false, or into -1 for the height.
     */
    private fun getTabBarBridge(appId: Int, pageId: Int): TabBarBridge? {
        val app = HostEngine.findAppById(appId)
        if (app == null) {
            UniLog.w(TAG, "TabBar bridge failed: app not found, appId=$appId, pageId=$pageId")
            return null
        }

        // Any TabBarBridge passes this check, but every caller then casts the result to
        // UniTabBarPageImpl.
        val page = app.pageManager.pageMap[pageId] as? TabBarBridge
        if (page == null) {
            UniLog.w(TAG, "TabBar bridge failed: page is missing or not TabBar, appId=$appId, pageId=$pageId")
        }
        return page
    }

    /**
     * Calls the native notifier; onTabBarEvent runs it on the native main queue.
     */
    private fun dispatchTabBarEvent(appId: Int, pageId: Int, eventType: Int, selectedIndex: Int) {
        nativeNotifyTabBarEvent(appId, pageId, eventType, selectedIndex)
    }

    /**
     * Returns null for null, blank or unparseable input; otherwise it returns the parsed object as
     * a map. Like parseStyle, it clears the thread's global error entry first.
     */
    private fun parseOptions(optionsJson: String?): Map<String, Any?>? {
        var options: Map<String, Any?>? = null
        if (optionsJson != null && !optionsJson.isBlank()) {
            getGlobalError()[Thread.currentThread().name] = null
            val parsed = try {
                JSON.getCacheParseGson().fromJson<UTSJSONObject>(optionsJson, object : TypeToken<UTSJSONObject>() {}.type)
            } catch (_: Exception) {
                null
            }
            if (parsed != null) {
                options = parsed.toMap()
            }
        }
        return options
    }

    /**
     * Reports success with the temp file path and a null error message.
     */
    fun dispatchViewToTempFilePathSuccess(appId: Int, pageId: Int, requestId: Int, result: ViewToTempFilePathSuccess) {
        nativeNotifyViewToTempFilePathResult(appId, pageId, requestId, true, result.tempFilePath, null)
    }

    /**
     * Reports failure with the error message and a null path.
     */
    fun dispatchViewToTempFilePathFail(appId: Int, pageId: Int, requestId: Int, result: ViewToTempFilePathFail) {
        nativeNotifyViewToTempFilePathResult(appId, pageId, requestId, false, null, result.errMsg)
    }

    /**
     * A missing errCode is sent as 0 next to the success flag and message.
     */
    private fun notifyLoadFontFaceResult(appId: Int, requestId: Int, result: TypefaceManager.LoadFontFaceResult) {
        nativeNotifyLoadFontFaceResult(
            appId,
            requestId,
            result.success,
            result.errCode ?: 0,
            result.errMsg
        )
    }

    /**
     * Moves delivery of the app-level font result onto the native main queue.
     */
    private fun postLoadFontFaceResult(appId: Int, requestId: Int, result: TypefaceManager.LoadFontFaceResult) {
        ThreadManager.runOnNativeMainQueue { notifyLoadFontFaceResult(appId, requestId, result) }
    }

    /**
     * Page-level font result, sent with the same errCode rule as notifyLoadFontFaceResult.
     */
    fun notifyPageLoadFontFaceResult(appId: Int, pageId: Int, requestId: Int, result: TypefaceManager.LoadFontFaceResult) {
        nativeNotifyPageLoadFontFaceResult(
            appId,
            pageId,
            requestId,
            result.success,
            result.errCode ?: 0,
            result.errMsg
        )
    }

    /**
     * Moves delivery of the page-level font result onto the native main queue.
     */
    fun postPageLoadFontFaceResult(appId: Int, pageId: Int, requestId: Int, result: TypefaceManager.LoadFontFaceResult) {
        ThreadManager.runOnNativeMainQueue { notifyPageLoadFontFaceResult(appId, pageId, requestId, result) }
    }

    private fun dispatchClosePageResult(appId: Int, pageId: Int, callbackId: Int) {
        nativeNotifyClosePageResult(appId, pageId, callbackId)
    }

    /**
     * Used as the closePage callback, so native code hears about the close on its main queue.
     */
    private fun postClosePageResult(appId: Int, pageId: Int, callbackId: Int) {
        ThreadManager.runOnNativeMainQueue { dispatchClosePageResult(appId, pageId, callbackId) }
    }

    private fun dispatchShowPageResult(appId: Int, pageId: Int, callbackId: Int) {
        nativeNotifyShowPageResult(appId, pageId, callbackId)
    }

    /**
     * Used as the show callback only when callbackId is positive.
     */
    private fun postShowPageResult(appId: Int, pageId: Int, callbackId: Int) {
        ThreadManager.runOnNativeMainQueue { dispatchShowPageResult(appId, pageId, callbackId) }
    }

    /**
     * Public and without a thread check. The blocking wrapper runs it on the UI thread, and it
     * returns false when no ScrollEventHandler is bound to the element.
     */
    fun applyScrollLeft(appId: Int, pageId: Int, elementId: Int, value: Float): Boolean {
        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return false
        scrollView.scrollLeft(value)
        return true
    }

    /**
     * Vertical counterpart of applyScrollLeft, also passing the value unconverted.
     */
    fun applyScrollTop(appId: Int, pageId: Int, elementId: Int, value: Float): Boolean {
        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return false
        scrollView.scrollTop(value)
        return true
    }

    /**
     * Converts x and y with value2px and rounds to whole pixels before scrollTo2. For example, if
     * value2px(10.2f) gave 30.6, the view would scroll to 31.
     */
    fun scrollViewTo(appId: Int, pageId: Int, elementId: Int, x: Float, y: Float): Boolean {
        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return false
        val scrollContainer = scrollView.scrollView ?: return false
        val px = ValueHelper.value2px(x).roundToInt()
        val py = ValueHelper.value2px(y).roundToInt()
        (scrollContainer as ScrollContainer).scrollTo2(px, py, scrollView.scrollsWithAnimation)
        return true
    }

    /**
     * Same conversion as scrollViewTo, applied as a relative offset with scrollBy.
     */
    fun scrollViewScrollBy(appId: Int, pageId: Int, elementId: Int, x: Float, y: Float): Boolean {
        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return false
        val scrollContainer = scrollView.scrollView ?: return false
        val px = ValueHelper.value2px(x).roundToInt()
        val py = ValueHelper.value2px(y).roundToInt()
        (scrollContainer as ScrollContainer).scrollBy(px, py, scrollView.scrollsWithAnimation)
        return true
    }

    /**
     * The duration is normalized by ValueHelper before it reaches scrollToAnimated.
     */
    private fun animateScrollViewTo(appId: Int, pageId: Int, elementId: Int, x: Float, y: Float, duration: Float): Boolean {
        val app = HostEngine.findAppById(appId) ?: return false

        val page = app.findPageById(pageId) ?: return false

        val scrollView = (page as UniPageImpl).nativeViewManager.getNativeView(elementId) as? ScrollEventHandler ?: return false
        val scrollContainer = scrollView.scrollView ?: return false
        val px = ValueHelper.value2px(x).roundToInt()
        val py = ValueHelper.value2px(y).roundToInt()
        val d = ValueHelper.normalizeExplicitScrollAnimationDuration(duration)
        (scrollContainer as ScrollContainer).scrollToAnimated(px, py, false, d, null)
        return true
    }

    /**
     * Ignores the event and calls native code directly, on whatever thread the page invokes its
     * touch listeners.
     */
    fun postTouchEndEventResult(appId: Int, pageId: Int, callbackId: Int, event: UniTouchEvent) {
        nativeNotifyTouchEndResult(appId, pageId, callbackId)
    }

    /**
     * Same as postTouchEndEventResult, for touch start.
     */
    fun postTouchStartEventResult(
            appId: Int, pageId: Int, callbackId: Int, event: UniTouchEvent) {
        nativeNotifyTouchStartResult(appId, pageId, callbackId)
    }

    /**
     * Posts the failure to the native main queue before it reaches native code.
     */
    fun postViewToTempFilePathFail(appId: Int, pageId: Int, requestId: Int, result: ViewToTempFilePathFail) {
        ThreadManager.runOnNativeMainQueue { dispatchViewToTempFilePathFail(appId, pageId, requestId, result) }
    }

    /**
     * Posts the success to the native main queue before it reaches native code.
     */
    fun postViewToTempFilePathSuccess(appId: Int, pageId: Int, requestId: Int, result: ViewToTempFilePathSuccess) {
        ThreadManager.runOnNativeMainQueue { dispatchViewToTempFilePathSuccess(appId, pageId, requestId, result) }
    }

    /**
     * Widens duration to Double for the native call, which is made without a queue hop.
     */
    fun postLayoutChangeResult(appId: Int, pageId: Int, callbackId: Int, timing: UniPagePerformanceTiming) {
        nativeNotifyLayoutChangeResult(appId, pageId, callbackId, timing.duration.toDouble())
    }

    /**
     * Sends updateDuration before duration, matching the order of nativeNotifyRenderChangeResult's
     * parameters.
     */
    fun postRenderTimingResult(appId: Int, pageId: Int, callbackId: Int, timing: UniPagePerformanceRenderTiming) {
        nativeNotifyRenderChangeResult(appId, pageId, callbackId, timing.updateDuration.toDouble(), timing.duration.toDouble())
    }

    /**
     * Returns true once the wait is registered. The callbackId is reported later on the native
     * main queue.
     */
    @JvmStatic
    fun waitNativeRenderInKotlin(appId: Int, pageId: Int, callbackId: Int): Boolean {
        ThreadManager.checkUIThread("waitNativeRenderInKotlin")
        val app = HostEngine.findAppById(appId) ?: return false
        val page = app.findPageById(pageId) ?: return false
        (page as UniPageImpl).waitNativeRender { postWaitNativeRenderResult(appId, pageId, callbackId) }
        return true
    }

    private fun dispatchPageStatusBarHeightChanged(appId: Int, pageId: Int, height: Int) {
        nativeNotifyPageStatusBarHeightChanged(appId, pageId, height)
    }

    private fun dispatchWaitNativeRenderResult(appId: Int, pageId: Int, callbackId: Int) {
        nativeNotifyWaitNativeRenderResult(appId, pageId, callbackId)
    }

    /**
     * Moves the wait-render notice onto the native main queue.
     */
    private fun postWaitNativeRenderResult(appId: Int, pageId: Int, callbackId: Int) {
        ThreadManager.runOnNativeMainQueue { dispatchWaitNativeRenderResult(appId, pageId, callbackId) }
    }

    /**
     * Unlike most notices, safe area changes go to the native DOM queue, in left, right, top,
     * bottom order.
     */
    fun notifyPageSafeAreaInsetsChanged(appId: Int, pageId: Int, left: Int, right: Int, top: Int, bottom: Int) {
        ThreadManager.runOnNativeDomQueue {
            nativeNotifyPageSafeAreaInsetsChanged(appId, pageId, left, right, top, bottom)
        }
    }

    /**
     * The status bar height change also goes to the native DOM queue.
     */
    fun notifyPageStatusBarHeightChanged(appId: Int, pageId: Int, height: Int) {
        ThreadManager.runOnNativeDomQueue { dispatchPageStatusBarHeightChanged(appId, pageId, height) }
    }

    @JvmStatic
    private external fun nativeNotifyClosePageResult(appId: Int, pageId: Int, callbackId: Int)

    @JvmStatic
    private external fun nativeNotifyLayoutChangeResult(appId: Int, pageId: Int, callbackId: Int, duration: Double)

    @JvmStatic
    private external fun nativeNotifyLoadFontFaceResult(appId: Int, requestId: Int, success: Boolean, errCode: Int, errMsg: String?)

    @JvmStatic
    private external fun nativeNotifyPageLoadFontFaceResult(appId: Int, pageId: Int, requestId: Int, success: Boolean, errCode: Int, errMsg: String?)

    @JvmStatic
    private external fun nativeNotifyPageSafeAreaInsetsChanged(appId: Int, pageId: Int, left: Int, right: Int, top: Int, bottom: Int)

    @JvmStatic
    private external fun nativeNotifyPageStatusBarHeightChanged(appId: Int, pageId: Int, height: Int)

    @JvmStatic
    private external fun nativeNotifyRenderChangeResult(appId: Int, pageId: Int, callbackId: Int, updateDuration: Double, duration: Double)

    @JvmStatic
    private external fun nativeNotifyShowPageResult(appId: Int, pageId: Int, callbackId: Int)

    @JvmStatic
    private external fun nativeNotifyTabBarEvent(appId: Int, pageId: Int, eventType: Int, index: Int)

    @JvmStatic
    private external fun nativeNotifyTouchEndResult(appId: Int, pageId: Int, callbackId: Int)

    @JvmStatic
    private external fun nativeNotifyTouchStartResult(appId: Int, pageId: Int, callbackId: Int)

    @JvmStatic
    private external fun nativeNotifyViewToTempFilePathResult(appId: Int, pageId: Int, requestId: Int, success: Boolean, tempFilePath: String?, errMsg: String?)

    @JvmStatic
    private external fun nativeNotifyWaitNativeRenderResult(appId: Int, pageId: Int, callbackId: Int)
}
