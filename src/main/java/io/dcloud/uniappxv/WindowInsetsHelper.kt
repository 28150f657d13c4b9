/*
 * Keeps one window-insets listener per view, fans each dispatch out to a queue of callbacks, and
 * derives the navigation mode and safe-area paddings from the insets. addInsetsListener creates or
 * extends the view's Queue in insetsListeners. For a new view it also installs a ViewCompat
 * listener whose closure routes each dispatch to dispatchWindowInsets. One-shot callbacks are
 * dropped after one call, and continuous ones stay until their queue is cleared. runAfterInsets,
 * observeWindowInsets and computeSafeAreaInsets also refresh the shared cutoutRect, systemBarsRect
 * and hasDisplayCutout through cacheWindowInsets.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import io.dcloud.uniappxv.activity.AppLaunchActivity
import io.dcloud.uniappxv.activity.UniPageActivity
import io.dcloud.uniappxv.runtime.UniSafeAreaInsets
import io.dcloud.uniappxv.utils.DeviceInfo
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.Map
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Decor/Insets 类系统计算工具。
 * 统一处理 safe area、状态栏/导航栏模式判定等逻辑。
 */
object WindowInsetsHelper {

    // 延迟初始化：view 到其 insets 监听状态的映射
    @JvmField
    val insetsListeners: Lazy<WeakHashMap<View, Queue>> = lazy {
        // The map holds views weakly, so a registration alone does not keep a discarded view
        // alive. Each removal path below clears the map entry and the view's ViewCompat listener
        // together.
        WeakHashMap()
    }

    /** 缓存的刘海矩形 */
    @JvmField
    val cutoutRect: Lazy<Rect> = lazy { Rect() }

    /** true=有刘海, false=无刘海或未知。 */
    @JvmField
    var hasDisplayCutout: Boolean = false

    /** 缓存的系统栏矩形（状态栏/导航栏边缘） */
    @JvmField
    val systemBarsRect: Lazy<Rect> = lazy { Rect() }

    /** 移除 view 上的全部 insets 监听 */
    @JvmStatic
    fun removeInsetsListeners(view: View?) {
        if (view == null) return
        val state = insetsListeners.value[view]
        // The queue is cleared as well as unmapped, because the installed closure and any
        // CallbackToken still hold this same Queue object.
        state?.queue?.clear()
        insetsListeners.value.remove(view)
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }

    /** 窗口 Insets 分发 */
    @JvmStatic
    fun dispatchWindowInsets(state: Queue, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The listener closure holds its own Queue. If the view's state was replaced or
        // removed, this stale dispatch delivers nothing and only forwards the insets.
        if (insetsListeners.value[view] === state) {
            // In the first pass, every entry is marked as traversed and invoked, and one-shot
            // entries (continuous false) are removed right after their call. Callbacks may add
            // entries during this pass, and the ConcurrentLinkedQueue iterator is weakly
            // consistent, so it may or may not reach those new entries.
            val queue = state.queue
            val it = queue.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                entry.traversal = true
                entry.block(insets)
                if (!entry.continuous) it.remove()
            }
            // 分发期间有新回调加入时，补发给尚未收到的回调
            if (state.modify) {
                // The second pass runs only the entries the first pass did not reach. Example:
                // with [A one-shot, B continuous], A's block registers C; C receives these insets
                // here if the first iterator missed it, and afterwards only B remains, plus C if C
                // is continuous.
                state.modify = false
                val it2 = state.queue.iterator()
                while (it2.hasNext()) {
                    val entry2 = it2.next()
                    if (!entry2.traversal) {
                        entry2.traversal = true
                        entry2.block(insets)
                        if (!entry2.continuous) it2.remove()
                    }
                }
            }
            // The identity check is repeated because a callback may have removed or replaced this
            // view's state during dispatch.
            if (state.queue.isEmpty() && insetsListeners.value[view] === state) {
                insetsListeners.value.remove(view)
                ViewCompat.setOnApplyWindowInsetsListener(view, null)
            }
        }
        // The insets are always handed on to the view's default handling, whether or not any
        // callback ran.
        return ViewCompat.onApplyWindowInsets(view, insets)
    }

    /**
     * 在 window insets 就绪后执行 action，最多等待 500ms。
     */
    @JvmStatic
    fun runAfterInsets(activity: AppLaunchActivity, action: () -> Unit) {
        // If root insets already exist, the action runs synchronously. Otherwise it runs on the
        // first dispatch or when the 500 ms timeout fires, whichever comes first.
        val decorView = activity.window.decorView
        val insets = ViewCompat.getRootWindowInsets(decorView)
        if (insets != null) { cacheWindowInsets(insets); action.invoke(); return }

        // This flag is shared by the listener path and the timeout path. Whichever sets it first
        // runs the action and the other returns, so the action runs once.
        val completed = Ref.BooleanRef().apply { element = false }
        // This is filled only after addInsetsListener returns, and both completion paths use it to
        // unregister the one-shot callback.
        val holder = Ref.ObjectRef<CallbackToken?>().apply { element = null }

        val timeoutAction = Runnable {
            completeInsetsWait(completed, holder, action)
        }

        holder.element = addInsetsListener(activity.window.decorView, false) { dispatched ->
            onInsetsDispatched(completed, activity, timeoutAction, holder, action, dispatched)
        }
        // The timeout is posted on the same decor view, so onInsetsDispatched can cancel it with
        // removeCallbacks.
        activity.window.decorView.postDelayed(
            timeoutAction,
            500L
        )
    }

    @JvmStatic
    fun completeInsetsWait(
        completed: Ref.BooleanRef,
        holder: Ref.ObjectRef<CallbackToken?>,
        action: () -> Unit
    ) {
        // On timeout, the pending callback is pulled from its Queue, and the view's listener is
        // detached if that callback was the last one, so a later dispatch does not call into a
        // finished wait.
        if (completed.element) return
        completed.element = true
        holder.element?.let { token ->
            val state = token.tokenQueue ?: return@let
            state.queue.remove(token.callback)
            if (state.queue.isEmpty() && insetsListeners.value[token.view] === state) {
                insetsListeners.value.remove(token.view)
                ViewCompat.setOnApplyWindowInsetsListener(token.view, null)
            }
        }
        action.invoke()
    }

    @JvmStatic
    fun onInsetsDispatched(
        completed: Ref.BooleanRef,
        activity: Activity,
        timeoutAction: Runnable,
        holder: Ref.ObjectRef<CallbackToken?>,
        action: () -> Unit,
        insets: WindowInsetsCompat
    ) {
        // Insets are cached even when the wait has already finished.
        cacheWindowInsets(insets)
        if (completed.element) return
        completed.element = true
        activity.window.decorView.removeCallbacks(timeoutAction)
        holder.element?.let { token ->
            val state = token.tokenQueue ?: return@let
            // dispatchWindowInsets also drops this one-shot entry after the block returns.
            // Removing it here first lets the last entry detach the view's listener now, and the
            // identity check at the end of that dispatch then finds the map entry gone and does
            // nothing.
            state.queue.remove(token.callback)
            if (state.queue.isEmpty() && insetsListeners.value[token.view] === state) {
                insetsListeners.value.remove(token.view)
                ViewCompat.setOnApplyWindowInsetsListener(token.view, null)
            }
        }
        action.invoke()
    }

    /**
     * 持续监听窗口 Insets 变化，并把导航模式回调给 callback。
     */
    @JvmStatic
    fun observeWindowInsets(
        window: Window?,
        page: UniPageImpl,
        callback: (Int) -> Unit
    ) {
        if (window == null) return
        val listener: (WindowInsetsCompat) -> Unit = { insets ->
            notifyWindowInsets(callback, window, page, insets)
        }

        // The listener is registered as continuous and its token is discarded, so it stays until
        // removeInsetsListeners is called for this decor view.
        addInsetsListener(window.decorView, true, listener)
        val decorView = window.decorView
        // Registering the listener only requests a later dispatch, so insets that are already
        // available are delivered right away. The callback can then also run again on that later
        // dispatch.
        val insets = ViewCompat.getRootWindowInsets(decorView)
        if (insets != null) listener.invoke(insets)
    }

    @JvmStatic
    fun notifyWindowInsets(
        callback: (Int) -> Unit,
        window: Window,
        page: UniPageImpl,
        insets: WindowInsetsCompat
    ) {
        cacheWindowInsets(insets)
        // When the page's hideBottomNavIndicator flag is set, the mode is 3 without reading the
        // insets.
        val navigationMode: Int = resolveNavigationMode(window, insets, page.hideBottomNavIndicator)
        callback.invoke(navigationMode)
    }

    @JvmStatic
    fun addInsetsListener(view: View?, continuous: Boolean, block: (WindowInsetsCompat) -> Unit): CallbackToken? {
        view ?: return null
        val entry = Callback(block, continuous)
        val state = insetsListeners.value[view]
        // An already-watched view just gets the entry appended, and modify tells a dispatch in
        // progress to replay to it. No new insets are requested, so outside a dispatch the entry
        // waits for the view's next one.
        if (state != null) {
            state.modify = true
            state.queue.offer(entry)
            return CallbackToken(view, entry).apply {
                this.tokenQueue = state
            }
        } else {
            val queue = ConcurrentLinkedQueue<Callback>().apply { offer(entry) }
            val newState = Queue(queue).also {
                insetsListeners.value[view] = it
            }
            // The closure captures newState, which lets dispatchWindowInsets ignore it once the
            // map points to a different state.
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                dispatchWindowInsets(newState, v, insets)
            }
            // This requests a dispatch so the first callback on a new view gets insets without
            // waiting for a system change.
            ViewCompat.requestApplyInsets(view)
            return CallbackToken(view, entry).apply {
                this.tokenQueue = newState
            }
        }
    }

    /**
     * @param hideBottomNavIndicator 是否隐藏底部导航条手势区（`hideBottomNavigationIndicator`），
     *   true 时直接返回 3。
     */
    @JvmStatic
    fun resolveNavigationMode(window: Window, insets: WindowInsetsCompat, hideBottomNavIndicator: Boolean): Int {
        if (hideBottomNavIndicator) return 3

        val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val gestures = insets.getInsets(WindowInsetsCompat.Type.systemGestures())

        var navigationMode = 0
        try {
            // The secure setting is read as an int, and a missing setting leaves 0.
            navigationMode = Settings.Secure.getInt(window.context.contentResolver, "navigation_mode")
        } catch (e: Settings.SettingNotFoundException) {
            // 未设置时按 0 处理
        }

        // Traced results: a non-zero bottom nav inset equal to the bottom gesture inset gives 4
        // when the setting is not 2, and any other non-zero bottom nav inset gives 2. With no
        // bottom nav inset and no bottom gesture inset, left insets on both give 5, right insets
        // on both give 6, and anything else gives 3. No bottom nav inset with a bottom gesture
        // inset gives 2. Example: nav bottom 126 and gesture bottom 126 give 4 with setting 0, and
        // 2 with setting 2.
        if (navBars.bottom != 0) {
            if (navBars.bottom == gestures.bottom && navigationMode != 2) return 4
        } else if (gestures.bottom == 0) {
            if (navBars.left != 0 && gestures.left != 0) return 5
            return if (navBars.right != 0 && gestures.right != 0) 6 else 3
        }
        return 2
    }

    /**
     * 缓存刘海矩形、系统栏矩形，以及是否存在刘海。
     */
    @JvmStatic
    fun cacheWindowInsets(insets: WindowInsetsCompat) {
        val cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
        // The rects are updated in place, so anyone holding cutoutRect.value or
        // systemBarsRect.value sees the latest insets, in pixels as the window reports them.
        cutoutRect.value.set(cutout.left, cutout.top, cutout.right, cutout.bottom)
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        systemBarsRect.value.set(bars.left, bars.top, bars.right, bars.bottom)
        val dc = insets.displayCutout
        // This is true only when the cutout reports at least one bounding rect; a null cutout
        // gives false.
        hasDisplayCutout = dc?.boundingRects?.isNotEmpty() == true
    }

    /**
     * 计算当前窗口的安全区域 insets。
     *
     * 安全区定义：窗口与系统遮挡区（状态栏、导航栏、刘海屏等不可交互区域）重叠的部分。
     *
     * insets 未就绪时返回 null。
     */
    @JvmStatic
    fun computeSafeAreaInsets(
        activity: UniPageActivity,
        map: Map<String, Any?>?
    ): UniSafeAreaInsets? {
        val decorView = activity.window.decorView
        // This is null until the decor view has root insets, such as before it is attached to a
        // window.
        val insets = ViewCompat.getRootWindowInsets(decorView) ?: return null

        // 顺便缓存刘海/系统栏
        cacheWindowInsets(insets)

        val orientation = activity.resources.configuration.orientation
        val inMultiWindow = DeviceInfo.isInMultiWindowMode(activity)
        // Only the exact string custom enables the top padding below, and a missing map leaves
        // every flag false.
        val isCustomNavStyle = (map?.get("navigationStyle") as? String) == "custom"
        val hideStatusBar = ValueHelper.toBoolean(map?.get("hideStatusBar"), false)
        val hiddenBottomNavigationIndicator = ValueHelper.toBoolean(map?.get("hideBottomNavigationIndicator"), false)
        val androidThreeButtonNavigationTranslucent = ValueHelper.toBoolean(map?.get("androidThreeButtonNavigationTranslucent"), false)

        val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val barRect = Rect(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom)
        val cutoutRect2 = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
        val cutoutRect3 = Rect(cutoutRect2.left, cutoutRect2.top, cutoutRect2.right, cutoutRect2.bottom)
        val hasCutout = (insets.displayCutout?.boundingRects?.isNotEmpty() == true)
        val navMode = resolveNavigationMode(activity.window, insets, hiddenBottomNavigationIndicator)

        // 多窗口底部分屏时顶部取状态栏高度
        val effectiveTop = if (inMultiWindow) {
            val position = DeviceInfo.getSplitScreenPosition(activity)
            if (position == "bottom") DeviceInfo.getStatusHeight(activity) else barRect.top
        } else {
            barRect.top
        }

        // 导航栏所在边的系统栏尺寸
        val navMargin = when (navMode) {
            5 -> barRect.left
            6 -> barRect.right
            else -> barRect.bottom
        }
        // A side takes the navigation bar size only when the mode puts the bar on that side and
        // androidThreeButtonNavigationTranslucent is set. Otherwise, in landscape with a cutout,
        // it takes the cutout's inset on that side, and 0 in any other case.
        val threeLeftPad = if (navMode == 5) {
            if (!hiddenBottomNavigationIndicator && androidThreeButtonNavigationTranslucent) ValueHelper.value2dip(navMargin).roundToInt() else 0
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && hasCutout) {
            ValueHelper.value2dip(cutoutRect3.left).roundToInt()
        } else 0
        val threeRightPad = if (navMode == 6) {
            if (!hiddenBottomNavigationIndicator && androidThreeButtonNavigationTranslucent) ValueHelper.value2dip(navMargin).roundToInt() else 0
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && hasCutout) {
            ValueHelper.value2dip(cutoutRect3.right).roundToInt()
        } else 0
        // Top padding applies only to the custom navigation style. A visible status bar uses
        // effectiveTop, a hidden one in portrait with a cutout uses the cutout's top, and every
        // other case gives 0.
        val statusBarPadding = if (isCustomNavStyle) {
            if (!hideStatusBar) {
                ValueHelper.value2dip(effectiveTop).roundToInt()
            } else if (orientation != Configuration.ORIENTATION_LANDSCAPE && hasCutout) {
                ValueHelper.value2dip(cutoutRect3.top).roundToInt()
            } else 0
        } else 0
        // 多窗口（导航栏不在左右两侧）、模式 2，或半透明的模式 4 时在底部保留导航栏尺寸
        val bottomInset = if ((inMultiWindow && navMode != 5 && navMode != 6 && navMargin > 0) ||
            navMode == 2 || (androidThreeButtonNavigationTranslucent && navMode == 4)
        ) {
            if (navMargin > 0) ValueHelper.value2dip(navMargin).roundToInt() else 0
        } else 0

        // The values are passed in the order left pad, right pad, top status-bar pad, bottom
        // inset.
        return UniSafeAreaInsets(threeLeftPad, threeRightPad, statusBarPadding, bottomInset)
    }
}
