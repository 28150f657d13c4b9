/*
 * Implements one Android page of the runtime. It hands out per-page ids for elements, native views
 * and text layouts, and registers what it creates. It drives a frame loop: dirty element ids are
 * pushed to the native Bridge, layout runs on the DOM thread, and queued render tasks run on the
 * UI thread. It derives safe-area insets, status-bar height and the page body rectangle from
 * window insets, then places the body, navigation bar and a navigation spacer with ConstraintSet.
 * It applies page style to the window's system bars, and dispatches page events, touch, layout and
 * render listeners, dialog routes and snapshots. Atomic flags keep frames and renders from
 * overlapping, and destroy() tears everything down once on the UI thread.
 */
package io.dcloud.uniappxv

import android.app.Activity
import android.graphics.Typeface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import io.dcloud.uniappxv.activity.UniPageActivity
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.bridge.CEventManager
import io.dcloud.uniappxv.bridge.JSCBridge
import io.dcloud.uniappxv.bridge.StyleGenerationTracker
import io.dcloud.uniappxv.bridge.StyleTransferManager
import io.dcloud.uniappxv.js_invoke.JSAble
import io.dcloud.uniappxv.js_invoke.JSMethodInvoke
import io.dcloud.uniappxv.runtime.ExitFullscreenOptions
import io.dcloud.uniappxv.runtime.FullscreenError
import io.dcloud.uniappxv.runtime.LayoutCallback
import io.dcloud.uniappxv.runtime.NativeLoadFontFaceOptions
import io.dcloud.uniappxv.runtime.Size
import io.dcloud.uniappxv.runtime.TakeSnapshotFail
import io.dcloud.uniappxv.runtime.TakeSnapshotOptions
import io.dcloud.uniappxv.runtime.TakeSnapshotSuccess
import io.dcloud.uniappxv.runtime.UniBodyElement
import io.dcloud.uniappxv.runtime.UniCommentElement
import io.dcloud.uniappxv.runtime.UniDialogPage
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniImageElement
import io.dcloud.uniappxv.runtime.UniImageElementImpl
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeCustomView
import io.dcloud.uniappxv.runtime.UniNativeImageView
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeView
import io.dcloud.uniappxv.runtime.UniNativeScrollView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniNativeStickyHeaderView
import io.dcloud.uniappxv.runtime.UniNativeTextView
import io.dcloud.uniappxv.runtime.UniNativeView
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl
import io.dcloud.uniappxv.runtime.UniNestedScrollBodyElement
import io.dcloud.uniappxv.runtime.UniNestedScrollBodyElementImpl
import io.dcloud.uniappxv.runtime.UniNestedScrollHeaderElement
import io.dcloud.uniappxv.runtime.UniNestedScrollHeaderElementImpl
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniPageBody
import io.dcloud.uniappxv.runtime.UniPageEvent
import io.dcloud.uniappxv.runtime.UniPagePerformanceRenderTiming
import io.dcloud.uniappxv.runtime.UniPagePerformanceTiming
import io.dcloud.uniappxv.runtime.UniResizeEvent
import io.dcloud.uniappxv.runtime.UniResizeObserver
import io.dcloud.uniappxv.runtime.UniRichTextNativeElement
import io.dcloud.uniappxv.runtime.UniRichTextNativeElementImpl
import io.dcloud.uniappxv.runtime.UniSafeAreaInsets
import io.dcloud.uniappxv.runtime.UniScrollViewElement
import io.dcloud.uniappxv.runtime.UniScrollViewElementImpl
import io.dcloud.uniappxv.runtime.UniStickyHeaderElement
import io.dcloud.uniappxv.runtime.UniStickyHeaderElementImpl
import io.dcloud.uniappxv.runtime.UniStickySectionElement
import io.dcloud.uniappxv.runtime.UniStickySectionElementImpl
import io.dcloud.uniappxv.runtime.UniTextElement
import io.dcloud.uniappxv.runtime.UniTextElementImpl
import io.dcloud.uniappxv.runtime.UniTextLayout
import io.dcloud.uniappxv.runtime.UniTouchEvent
import io.dcloud.uniappxv.runtime.UniViewElement
import io.dcloud.uniappxv.runtime.UniViewElementImpl
import io.dcloud.uniappxv.runtime.ViewToTempFilePathFail
import io.dcloud.uniappxv.runtime.ViewToTempFilePathOptions
import io.dcloud.uniappxv.runtime.ViewToTempFilePathSuccess
import io.dcloud.uniappxv.runtime.bindElementNativeView
import io.dcloud.uniappxv.utils.DeviceInfo
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.TypefaceManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uniappxv.vue.vapor.UniText
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UniCallbackWrapper

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.ceil
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * pageStyle is a mutable map: setPageStyle merges new keys into it, and applyPageStyle and
 * getPageStyle read from it. contentMode decides whether the page gets a body element and body
 * native view, which only NodeType.DOM creates below.
 */
open class UniPageImpl(
    final override val pageId: Int,
    final override val pageUrl: String,
    val appInstance: UniApp2,
    @get:JvmName("getPageStyleMap") val pageStyle: Map<String, Any?>,
    val contentMode: NodeType,
) : UniPage, JSAble {
    /**
     * Stays false until updateSafeArea has computed insets once. While false, both the safe-area
     * and the status-bar-height notifications are sent even if the values did not change.
     */
    @Volatile
    var safeAreaInitialized = false
    /**
     * Set only while the activity's content root has zero width or height. updateSafeArea removes
     * it and clears it once the root is measured, so at most one is attached at a time.
     */
    var layoutChangeListener: LayoutChangeWaiter? = null
    /**
     * Despite its name this holds the navigation mode that updateSafeArea resolved before the root
     * was measured. It is reset to null as soon as a measured pass completes.
     */
    var pendingLayoutHeight: Int? = null
    /**
     * resizeLayoutListener, resizeObservedView and resizeState work as a unit. onSizeChanged
     * creates them, dispatchResize and checkResizeComplete consume them, and removeResizeListener
     * and destroy clear them.
     */
    var resizeLayoutListener: GlobalLayoutWatcher? = null
    var resizeObservedView: View? = null
    var resizeState: PendingResize? = null
    /**
     * Observers are told about each completed render and about page destruction. destroy empties
     * the array afterwards.
     */
    var resizeObservers: UTSArray<UniResizeObserver>? = null
    final override var isRecycling: Boolean = false
    /**
     * When true, updateNavigationSpacer and applyNavigationBarColor return at once, so this page
     * never adds a spacer or recolours the system navigation bar.
     */
    var ignoreSystemNavigationBar = false
    var hideBottomNavIndicator = false
    var threeButtonNavigationTranslucent = false
    final override var fullscreenElement: ElementBase? = null
    var threeButtonNavigationBackgroundColor: String? = null
    var threeButtonNavigationStyle: String? = null
    var navigationSpacer: View? = null
    /**
     * The setter re-applies the window background only when the colour actually changes. Pages
     * whose type is 3 paint their navigation spacer and pick navigation bar icon contrast from
     * this value.
     */
    final override var tabBarBackgroundColor: Int = 0
        set(value) {
            if (field != value) {
                field = value
                applyWindowBackground(activity?.window)
            }
        }
    /**
     * Non-null while this page is a child of a tab page. It lets the page hide or show the tab
     * bar, and stops the page from copying its insets into the app-wide safe area.
     */
    var parentTabPage: UniTabBarPageImpl? = null
    /**
     * Released through JSMethodInvoke in destroy and zeroed first, so a handle is released at most
     * once.
     */
    final override var nativeHandle: Long = 0L
    /**
     * Created on the first setDialogPage. Readers treat null as an empty array.
     */
    var dialogPageList: UTSArray<UniDialogPage>? = null
    /**
     * True from the moment a queued dialog route starts until its done callback runs or its run
     * throws. While true, runNextDialogRoute starts nothing.
     */
    var dialogRouteRunning = false
    /**
     * Shared by applyBodyConstraints and layoutShellContent. Constraints are rebuilt only when the
     * signature differs, and the two methods use different formats, so switching between them
     * always forces a rebuild.
     */
    var lastLayoutSignature: String? = null
    /**
     * Becomes true the first time applyPageStyle runs with an activity attached. Before that,
     * getPageStyle answers from the raw pageStyle map instead of the resolved fields.
     */
    var styleApplied = false
    var isCached = false
    var activity: UniPageActivity? = null
    /**
     * Set by show. reportRenderTiming measures the total time from this moment to the first render
     * reaching the screen.
     */
    var showTime = 0L

    /**
     * Pixel width reported by onSizeChanged. It is volatile because performLayout reads it on the
     * DOM thread, and a value of zero or less makes layout cancel and render skip.
     */
    @Volatile
    var layoutWidth = 0f

    @Volatile
    var layoutHeight = 0f
    /**
     * Set by completeRender after the first render that leaves no layout pending. Dialog routes
     * wait for it, onResize is only reported once it is set, and destroy sets it back to false.
     */
    var ready = false
    final override var _vm: Any? = null
    final override var _options: Any? = null

    /**
     * Reused by applyBodyConstraints, which clones the current layout into it on every rebuild, so
     * no stale constraints carry over.
     */
    val constraintSet = ConstraintSet()
    /**
     * The value returned by type. Subclasses override type, and code below branches on the values
     * 2 and 3.
     */
    val baseType = 1
    var animationType = 1
    var animationDuration = 300
    /**
     * The managers are lazy, but bodyNativeView and bodyElementImpl touch nativeViewManager and
     * elementBinder during construction for DOM pages, so for those pages they exist as soon as
     * the page does.
     */
    val nativeViewManager: NativeViewManager by lazy { NativeViewManager(this) }
    val elementBinder: ElementBinder by lazy { ElementBinder(this) }
    val pageEventListeners: EventListenerRegistry by lazy { EventListenerRegistry(appInstance.appId) }
    val textLayoutManager: TextLayoutRegistry by lazy { TextLayoutRegistry(this) }
    val renderTaskQueue: RenderTaskQueues by lazy { RenderTaskQueues() }
    /**
     * Cleared in destroy before any destroy listener runs.
     */
    val styleGenerationTracker = StyleGenerationTracker()
    /** Native views holding rpx values, re-applied when the page is laid out at a new size. */
    val renderedFlagMap = lazy { LinkedHashSet<UniNativeViewBase>() }
    /**
     * Each PendingTaskQueue forwards its tasks into one queue of renderTaskQueue.
     * nativeRenderTasks feeds the props-end queue, layoutTasks the native layout queue,
     * appendViewTasks the append-view queue and afterRenderTasks the modify-view queue. frameTasks
     * goes through enqueueRenderTask, which also requests a frame.
     */
    val nativeRenderTasks: PendingTaskQueue by lazy { PendingTaskQueue { task -> renderTaskQueue.propsEndQueue.value.add(task) } }
    val layoutTasks: PendingTaskQueue by lazy { PendingTaskQueue { task -> renderTaskQueue.nativeLayoutQueue.value.add(task) } }
    val frameTasks: PendingTaskQueue by lazy { PendingTaskQueue { task -> enqueueRenderTask(task::run) } }
    val appendViewTasks: PendingTaskQueue by lazy { PendingTaskQueue { task -> renderTaskQueue.appendViewQueue.value.add(task) } }
    val afterRenderTasks: PendingTaskQueue by lazy { PendingTaskQueue { task -> renderTaskQueue.modifyViewQueue.value.add(task) } }
    /**
     * Filled by TypefaceManager when loadFontFace runs.
     */
    final override val fontsMap: MutableMap<String, Typeface?> by lazy { LinkedHashMap<String, Typeface?>() }
    /**
     * layoutInProgress is true only while performLayout is inside its Bridge calls.
     * renderInProgress guards executeRender. renderHasLayoutWork records whether the render in
     * flight came with layout work. frameScheduled allows one doFrame to be queued at a time.
     * renderPendingFlag tells buildRenderStateSnapshot that frame work is outstanding.
     */
    val layoutInProgress: AtomicBoolean by lazy { AtomicBoolean(false) }
    val renderInProgress: AtomicBoolean by lazy { AtomicBoolean(false) }
    val renderHasLayoutWork: AtomicBoolean by lazy { AtomicBoolean(false) }
    val frameScheduled: AtomicBoolean by lazy { AtomicBoolean(false) }
    val renderPendingFlag: AtomicBoolean by lazy { AtomicBoolean(false) }
    /**
     * Flipped once by destroy. Every wait-render path checks it and drops queued callbacks once it
     * is set.
     */
    val destroyed = AtomicBoolean(false)
    /**
     * Makes notifyClose deliver onClose at most once, even if it is called again.
     */
    val closeNotified = AtomicBoolean(false)
    val reservedIds: MutableSet<Any> by lazy { LinkedHashSet<Any>() }
    /**
     * Each runnable runs on every requestFrame call, before the check for an already scheduled
     * frame, so it runs even when no new frame is queued.
     */
    val runnableQueueList = CopyOnWriteArrayList<Runnable>()
    /**
     * These counters start at 1 because id 0 is taken by the body native view and body element.
     * Comments use -1, and increaseNativeViewCounter and increaseTextLayoutCounter can skip ahead
     * by whole blocks.
     */
    var nativeViewCounter = 1
    var elementCounter = 1
    var textLayoutCounter = 1
    var orientation = "portrait"
    var navigationMode = 1
    var pageBackgroundColor = -1
    var contentBackgroundColor = "#ffffff"
    /**
     * Fetched once from the Bridge at construction, using the app id and page id.
     */
    val instanceId: Long = Bridge.pageGetInstanceId(appInstance.id, pageId)
    /**
     * A set backed by ConcurrentHashMap, so markElementDirty can add ids while flushDirtyElements
     * is iterating without an exception. Ids added during a flush either make that flush or remain
     * for the next one.
     */
    val dirtyElementIds: MutableSet<Int> = Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>())
    /**
     * A plain ArrayDeque, touched from enqueuePendingDialogRoute, which checks for the UI thread,
     * and from runNextDialogRoute and destroy.
     */
    val pendingDialogRoutes = ArrayDeque<PendingDialogRoute>()
    /**
     * doFrame sets this with compareAndSet before starting a layout. onLayoutFinished clears it,
     * as does doFrame's catch block when the layout it started throws. While it is set, doFrame
     * starts no second layout.
     */
    val layoutPending = AtomicBoolean(false)
    /**
     * Each listener kind has its own counter starting at 1, so ids repeat across kinds. The maps
     * keep registration order, and dispatch iterates over copies, so a listener may unregister
     * itself while being called.
     */
    val touchStartIdCounter: AtomicInteger by lazy { AtomicInteger(1) }
    val touchStartListeners: MutableMap<Int, (UniTouchEvent) -> Unit> by lazy { LinkedHashMap<Int, (UniTouchEvent) -> Unit>() }
    val touchEndIdCounter: AtomicInteger by lazy { AtomicInteger(1) }
    val touchEndListeners: MutableMap<Int, (UniTouchEvent) -> Unit> by lazy { LinkedHashMap<Int, (UniTouchEvent) -> Unit>() }
    val layoutIdCounter: AtomicInteger by lazy { AtomicInteger(1) }
    val layoutListeners: MutableMap<Int, (UniPagePerformanceTiming) -> Unit> by lazy { LinkedHashMap<Int, (UniPagePerformanceTiming) -> Unit>() }
    val renderIdCounter: AtomicInteger by lazy { AtomicInteger(1) }
    val renderListeners: MutableMap<Int, (UniPagePerformanceRenderTiming) -> Unit> by lazy { LinkedHashMap<Int, (UniPagePerformanceRenderTiming) -> Unit>() }
    /**
     * A copy-on-write list, so adding a listener while destroy iterates does not throw. destroy
     * calls each listener once and then clears the list.
     */
    val destroyListeners: CopyOnWriteArrayList<() -> Unit> by lazy { CopyOnWriteArrayList<() -> Unit>() }
    /**
     * Only DOM pages get a body native view, registered under native view id 0. It must be
     * initialised before bodyElementImpl, whose initialiser calls requireBodyNativeView and would
     * throw if it ran first.
     */
    val bodyNativeView: BodyNativeView? = if (contentMode == NodeType.DOM) {
        val manager = nativeViewManager
        val view = BodyNativeView(this)
        manager.registerNativeView(0, view)
        view
    } else {
        null
    }
    /**
     * Created with the application context and sized to fill its parent (-1 is MATCH_PARENT).
     * Everything the page draws is hosted in this view.
     */
    final override val contentView: TabShellView = TabShellView(HostEngine.application, this, contentMode).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
    }
    /**
     * The DOM body element takes element id 0 with tag "body" and is registered in the binder. It
     * is linked straight to the body native view instead of going through bindNativeView.
     */
    val bodyElementImpl: BodyElementImpl? = if (contentMode == NodeType.DOM) {
        val binder = elementBinder
        val element = BodyElementImpl()
        binder.initElement(element, 0, "body")
        binder.putElement(0, element, true)
        element.nativeView = requireBodyNativeView()
        element
    } else {
        null
    }
    /**
     * Root view size in dip, written by updateSafeArea once the root is measured. Until then both
     * stay 0.
     */
    final override var width: Number = 0
    final override var height: Number = 0
    /**
     * The query and fragment are cut off, then a leading slash. For example "/pages/a/b?x=1#top"
     * becomes "pages/a/b".
     */
    final override var route: String = pageUrl.substringBefore('?').substringBefore('#').removePrefix("/")
    final override val __nativeValue: String = "page"
    final override val pageBody: UniPageBody = UniPageBody()
    final override val safeAreaInsets: UniSafeAreaInsets = UniSafeAreaInsets()
    final override var statusBarHeight: Number = 0
    /**
     * Ensures that only one animation-frame callback for waiting renders is posted at a time.
     * drainWaitingRenders and clearWaitRenders reset it.
     */
    val renderWaitScheduled = AtomicBoolean(false)
    /**
     * Callbacks from waitNativeRender that run once no render work is outstanding. They are used
     * on the UI thread only.
     */
    val pendingWaitRenders = ArrayDeque<WaitNativeRenderCallback>()
    val pendingCounterLock = Any()
    /**
     * Decremented by releasePendingRender under pendingCounterLock and never below zero. Its value
     * is part of every RenderStateSnapshot.
     */
    val pendingCounter = AtomicInteger(0)

    override val type: Int
        get() = baseType

    final override val appId: Int
        get() = appInstance.id

    /**
     * Throws for pages not created in DOM mode, because those have no body element.
     */
    final override val bodyElement: UniBodyElement
        get() = bodyElementImpl ?: error("Page content mode $contentMode has no bodyElement")

    /** Root of an element layer over the page body; touches hit-test it first when set. */
    var overlayRootElement: UniElement? = null

    /**
     * Each read hands out the current id and advances the counter, so merely reading this property
     * uses up an id.
     */
    final override val elementCounterId: Int
        get() = elementCounter++

    final override val nativeViewCounterId: Int
        get() = nativeViewCounter++

    final override val textLayoutCounterId: Int
        get() = textLayoutCounter++

    final override fun `$getSystemDialogPages`(): UTSArray<UniDialogPage> {
        // Returns a fresh empty array when no dialog page has been added, so callers always get a
        // non-null array.
        return dialogPageList ?: UTSArray()
    }

    // Runs one frame on the DOM thread: flushes dirty state, then lays out or renders.
    private fun doFrame() {
        var layoutStarted = false
        try {
            // Dirty ids go to the Bridge first, so the var-style and needs-layout checks that
            // follow already see those elements.
            flushDirtyElements()
            val hasPendingVarStyle = Bridge.pageHasPendingVarStyle(appInstance.id, pageId)
            val needsLayout = Bridge.pageIsNeedLayout(appInstance.id, pageId)
            // Text layouts are applied here only when no layout is coming. Otherwise performLayout
            // applies them after Bridge.pageLayout, so they are measured against the new layout.
            if (!hasPendingVarStyle && !needsLayout && !textLayoutManager.pendingLayouts.isEmpty()) {
                applyPendingTextLayouts()
            }
            if (Bridge.pageHasPendingCSSAnimations(appInstance.id, pageId)) {
                Bridge.pageConsumePendingCSSAnimations(appInstance.id, pageId)
            }
            val queue = renderTaskQueue
            // hasRenderTasks covers the page's own queues, and hasQueuedRenderTasks covers tasks
            // still held by the Bridge. renderPendingFlag is published before any branch, so a
            // snapshot taken meanwhile reports frame work in progress.
            val hasRenderTasks = !queue.propsEndQueue.value.isEmpty() || queue.hasPendingTasks()
            val hasQueuedRenderTasks = Bridge.pageHasQueuedRenderTasks(appInstance.id, pageId)
            val hasTasks = hasRenderTasks || hasQueuedRenderTasks
            val hasPendingRender = renderTaskQueue.hasPendingTasks() || hasQueuedRenderTasks
            renderPendingFlag.set(hasPendingVarStyle || needsLayout || hasPendingRender)
            // Nothing to do: finishFrame releases frameScheduled and gives waiting render
            // callbacks a chance to run.
            if (!hasPendingVarStyle && !needsLayout && !hasTasks) {
                finishFrame()
                return
            }
            // No layout is needed, so only the render step runs, on the UI thread through
            // dispatchRender.
            if (!hasPendingVarStyle && !needsLayout) {
                dispatchRender(hasTasks, needsLayout, hasPendingRender, hasRenderTasks)
                return
            }
            // A layout is already running or pending. This frame ends, and finishFrame releases
            // frameScheduled so a later requestFrame can try again.
            if (layoutInProgress.get() || !layoutPending.compareAndSet(false, true)) {
                finishFrame()
                return
            }
            // Marks that this frame owns layoutPending, so the catch below clears it only in that
            // case.
            layoutStarted = true
            calculateLayout(PageLayoutCallback(this))
        } catch (e: Throwable) {
            if (layoutStarted) {
                layoutPending.set(false)
            }
            finishFrame()
            throw e
        }
    }

    /**
     * Does nothing when no listener is installed. The listener is removed only if the observed
     * view's ViewTreeObserver is still alive, since a dead observer cannot be used.
     */
    fun removeResizeListener() {
        val listener = resizeLayoutListener
        if (listener != null) {
            val observer = resizeObservedView?.viewTreeObserver
            if (observer != null && observer.isAlive) {
                observer.removeOnGlobalLayoutListener(listener)
            }
            // The fields are cleared only if they still hold the listener read at the start.
            if (resizeLayoutListener === listener) {
                resizeLayoutListener = null
                resizeObservedView = null
            }
        }
    }

    private fun onAnimationFrame() {
        // A destroyed page drops all waiting callbacks instead of draining them.
        if (destroyed.get()) {
            clearWaitRenders()
            return
        }
        // Posting moves the drain out of the animation callback and into a normal message on the
        // view's queue.
        contentView.post { drainWaitingRenders() }
    }

    private fun drainWaitingRenders() {
        // Cleared first so scheduleRender can post again. If a render is still running, the method
        // simply returns, and finishFrame will call scheduleRender when that frame ends.
        renderWaitScheduled.set(false)
        if (destroyed.get()) {
            clearWaitRenders()
            return
        }
        if (destroyed.get()) {
            clearWaitRenders()
            return
        }
        // Callbacks are released only when none is queued is false and the snapshot shows no
        // render activity.
        if (pendingWaitRenders.isEmpty() || buildRenderStateSnapshot().isRendering) {
            return
        }
        requestWaitFlush()
    }

    fun scheduleRender() {
        // Must run on the UI thread because pendingWaitRenders is only touched there. Calls from
        // other threads re-post themselves.
        if (!ThreadManager.isUIThread()) {
            ThreadManager.runOnUI { scheduleRender() }
            return
        }
        if (destroyed.get()) {
            clearWaitRenders()
            return
        }
        // Nothing is scheduled when no callback is waiting, or when an animation callback is
        // already posted.
        if (pendingWaitRenders.isEmpty() || !renderWaitScheduled.compareAndSet(false, true)) {
            return
        }
        contentView.postOnAnimation { onAnimationFrame() }
    }

    /**
     * Drains the concurrent set into an array, then makes one Bridge call. If the set is empty, no
     * Bridge call is made.
     */
    fun flushDirtyElements() {
        val ids: IntArray
        if (dirtyElementIds.isEmpty()) {
            ids = IntArray(0)
        } else {
            val list = ArrayList<Int>(dirtyElementIds.size)
            for (id in dirtyElementIds) {
                list.add(id)
                dirtyElementIds.remove(id)
            }
            ids = list.toIntArray()
        }
        if (ids.isEmpty()) {
            return
        }
        Bridge.setElementsDirty(appInstance.id, pageId, ids)
    }

    fun runNextDialogRoute() {
        // Only one route runs at a time, and none runs before the page is ready. Each finished or
        // failed route starts the next one in turn.
        if (!dialogRouteRunning && !pendingDialogRoutes.isEmpty() && ready) {
            val pending = pendingDialogRoutes.removeFirst()
            dialogRouteRunning = true
            var finished = false
            try {
                // The route receives a done callback. The finished flag makes a second call to
                // done do nothing, so the queue advances once per route.
                pending.run.invoke {
                    if (!finished) {
                        finished = true
                        dialogRouteRunning = false
                        // A finished route, like a cancelled one, lets the queue that sent it go on.
                        pending.cancel.invoke()
                        // If done is invoked synchronously inside run, this recursion starts the
                        // next route before run returns.
                        runNextDialogRoute()
                    }
                }
                return
            } catch (e: Throwable) {
                if (!finished) {
                    finished = true
                    dialogRouteRunning = false
                    try {
                        pending.cancel.invoke()
                    } finally {
                        runNextDialogRoute()
                    }
                }
                throw e
            }
        }
    }

    fun updateSafeArea(activity: Activity?, mode: Int?) {
        // Without an activity nothing is computed. Without a content root the method also returns
        // early.
        if (activity != null) {
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
            val screenOrientation = activity.resources.configuration.orientation
            var navMode = mode ?: navigationMode
            val inMultiWindowMode = DeviceInfo.isInMultiWindowMode(activity)
            // Starts from copies of the cached system-bar and cutout rects, so the cache is never
            // mutated. When the decor view has root insets, the live values replace them and
            // cutout presence is taken from the live bounding rects.
            val systemBars = Rect(WindowInsetsHelper.systemBarsRect.value)
            val cutout = Rect(WindowInsetsHelper.cutoutRect.value)
            val gestures = Rect()
            var hasCutout = WindowInsetsHelper.hasDisplayCutout
            val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
            if (insets != null) {
                val barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                systemBars.set(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom)
                val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
                cutout.set(cutoutInsets.left, cutoutInsets.top, cutoutInsets.right, cutoutInsets.bottom)
                val gestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
                gestures.set(gestureInsets.left, gestureInsets.top, gestureInsets.right, gestureInsets.bottom)
                val cutoutCount = insets.displayCutout?.boundingRects?.size ?: 0
                hasCutout = cutoutCount > 0
            }
            // A mode-3 result is downgraded to mode 2 when both the system-bar bottom inset and
            // the gesture bottom inset are non-zero.
            if (navMode == 3 && systemBars.bottom > 0 && gestures.bottom > 0) {
                navMode = 2
            }
            // In a split-screen window at the bottom, the status height comes from DeviceInfo.
            // Otherwise it is the system-bar top inset.
            val statusHeight = if (inMultiWindowMode && DeviceInfo.getSplitScreenPosition(activity) == "bottom") {
                DeviceInfo.getStatusHeight(activity)
            } else {
                systemBars.top
            }
            val view = contentView
            val hasNavigationBar = view.navigationBar != null
            // bodyTop is in dip. With a navigation bar it is the status area plus 44; for example,
            // when toDip(statusHeight) is 24 the body starts at 68. A hidden status bar leaves
            // only the cutout top in portrait (orientation value 2 is landscape), and none in
            // landscape.
            var bodyTop: Int
            if (hasNavigationBar) {
                bodyTop = if (view.hideStatusBar) {
                    if (screenOrientation != 2 && hasCutout) toDip(cutout.top) else 0
                } else {
                    toDip(statusHeight)
                }
                bodyTop += 44
            } else {
                bodyTop = 0
            }
            // The navigation inset is read from the side the mode implies: the left edge for 5,
            // the right edge for 6, and the bottom for any other mode.
            val navSize = when (navMode) {
                5 -> systemBars.left
                6 -> systemBars.right
                else -> systemBars.bottom
            }
            // bottomInset only feeds the fallback body bottom below. It is zero for side modes and
            // mode 2, when the indicator is hidden or the bar is translucent, and in multi-window
            // with no bar.
            val bottomInset = if (!hideBottomNavIndicator && navMode != 5 && navMode != 6 &&
                (!inMultiWindowMode || navSize > 0) && !threeButtonNavigationTranslucent && navMode != 2
            ) toDip(navSize) else 0
            // The old values are kept so that notifications below fire only on change.
            val previousInsets = safeAreaInsets.copy()
            val previousStatusBarHeight = statusBarHeight.toInt()
            val wasInitialized = safeAreaInitialized
            // Side modes report the bar width as the left or right inset only when the bar is
            // translucent and the indicator is shown. In landscape with a cutout, the cutout's
            // side inset is used instead.
            safeAreaInsets.left = if (navMode == 5) {
                if (!hideBottomNavIndicator && threeButtonNavigationTranslucent) toDip(navSize) else 0
            } else if (screenOrientation == 2 && hasCutout) {
                toDip(cutout.left)
            } else {
                0
            }
            safeAreaInsets.right = if (navMode == 6) {
                if (!hideBottomNavIndicator && threeButtonNavigationTranslucent) toDip(navSize) else 0
            } else if (screenOrientation == 2 && hasCutout) {
                toDip(cutout.right)
            } else {
                0
            }
            // The top inset is reported only without a navigation bar, because the bar's own
            // height already covers the status area.
            safeAreaInsets.top = if (!hasNavigationBar) {
                if (!contentView.hideStatusBar) {
                    toDip(statusHeight)
                } else if (screenOrientation != 2 && hasCutout) {
                    toDip(cutout.top)
                } else {
                    0
                }
            } else {
                0
            }
            val threeButtonMode = navMode == 2
            val translucentGestureMode = threeButtonNavigationTranslucent && navMode == 4
            // The bottom is reserved in multi-window with a bottom bar, in mode 2, and in mode 4
            // with a translucent bar. Example: mode 2 with navSize 48 px, where toDip(48) is 16,
            // gives safeAreaInsets.bottom 16.
            val reserveBottom = inMultiWindowMode && navMode != 5 && navMode != 6 && navSize > 0 ||
                threeButtonMode || translucentGestureMode
            safeAreaInsets.bottom = if (reserveBottom && navSize > 0) toDip(navSize) else 0
            // Reported as 0 when the status bar is hidden, except in multi-window.
            val newStatusBarHeight: Number = if (contentView.hideStatusBar && !inMultiWindowMode) 0 else toDip(statusHeight)
            statusBarHeight = newStatusBarHeight
            val statusBarHeightValue = newStatusBarHeight.toInt()
            // While this is the only registered page and not a tab child, its insets are copied to
            // the app runtime. The copy happens under the runtime lock and only once, because
            // safeAreaLocked keeps later pages from overwriting it.
            val pageCount = appInstance.pageManager.pageMap.values.toList().size
            if (pageCount == 1 && type == 1) {
                if (parentTabPage == null) {
                    val runtime = appInstance
                    val currentInsets = safeAreaInsets
                    synchronized(runtime) {
                        if (!runtime.safeAreaLocked) {
                            runtime.safeAreaInsets = currentInsets.copy()
                            runtime.safeAreaLocked = true
                        }
                    }
                }
            }
            safeAreaInitialized = true
            // Insets are compared with equals against the copy taken before the update. Listeners
            // are notified on the first run or when any side changed.
            if (!wasInitialized || previousInsets != safeAreaInsets) {
                JSCBridge.notifyPageSafeAreaInsetsChanged(
                    appInstance.id, pageId, safeAreaInsets.left, safeAreaInsets.right,
                    safeAreaInsets.top, safeAreaInsets.bottom
                )
            }
            if (!wasInitialized || previousStatusBarHeight != statusBarHeightValue) {
                JSCBridge.notifyPageStatusBarHeightChanged(appInstance.id, pageId, statusBarHeightValue)
            }
            // The root has a size, so any waiting layout listener is removed and the body
            // rectangle is computed now.
            if (rootView.width != 0 && rootView.height != 0) {
                val listener = layoutChangeListener
                if (listener != null) {
                    rootView.removeOnLayoutChangeListener(listener)
                    layoutChangeListener = null
                }
                pendingLayoutHeight = null
                val rootWidth = toDip(rootView.width)
                val rootHeight = toDip(rootView.height)
                val bodyView = contentView.bodyViewOrNull
                val hasBodyBounds = bodyView != null && bodyView.width > 0 && bodyView.height > 0
                // Edges come from the body view once it has been laid out. Otherwise they are
                // derived; for example, a 400 dip root in opaque mode 6 with toDip(navSize) 16
                // gives a right edge of 384.
                val left = if (hasBodyBounds) {
                    toDip(bodyView!!.left)
                } else if (!threeButtonNavigationTranslucent && navMode == 5) {
                    toDip(navSize)
                } else {
                    0
                }
                val right = if (hasBodyBounds) {
                    toDip(bodyView!!.right)
                } else if (!threeButtonNavigationTranslucent && navMode == 6) {
                    rootWidth - toDip(navSize)
                } else {
                    rootWidth
                }
                val bottom = if (hasBodyBounds) {
                    toDip(bodyView!!.bottom)
                } else {
                    rootHeight - bottomInset
                }
                pageBody.left = left
                pageBody.right = right
                pageBody.top = bodyTop
                pageBody.bottom = bottom
                // The body width and height are the differences of the edges, so they can be
                // negative only if the body view's own bounds are.
                pageBody.width = right - left
                pageBody.height = bottom - bodyTop
                width = rootWidth
                height = rootHeight
                return
            }
            // The root view is not measured yet. The mode is kept for LayoutChangeWaiter,
            // and only one listener is added, however often this runs before the first layout.
            pendingLayoutHeight = navMode
            // Later calls before the first layout only update pendingLayoutHeight, so the existing
            // waiter is not added twice.
            if (layoutChangeListener == null) {
                val listener = LayoutChangeWaiter(this, activity)
                layoutChangeListener = listener
                rootView.addOnLayoutChangeListener(listener)
                return
            }
        }
    }

    final override fun addOnDestroyListener(listener: () -> Unit) {
        // Listeners run once, in destroy. An exception from one is logged and does not stop the
        // others.
        destroyListeners.add(listener)
    }

    final override fun addPageEventListener(type: String, callback: (UniPageEvent) -> Unit): UniCallbackWrapper {
        // The returned wrapper is what removeEventListener takes. Wrappers that are no longer
        // valid are pruned during dispatchPageEvent.
        return pageEventListeners.addListener(type, callback)
    }

    final override fun applyPendingBindings() {
        // Delegates to the binder's queue of insertions that were deferred until native views were
        // ready.
        elementBinder.flushPendingInsertions()
    }

    open fun destroy() {
        // Teardown order matters here. Destroy listeners run while elements and views still exist;
        // dialog routes and dialogs are closed next; then element, native view, text layout and
        // render queue state is cleared; the page leaves the page map last.
        ThreadManager.checkUIThread("UniPageImpl.destroy must be called on UI thread")
        // The compareAndSet makes repeated destroy calls return immediately.
        if (!destroyed.compareAndSet(false, true)) {
            return
        }
        val handle = nativeHandle
        if (handle != 0L) {
            nativeHandle = 0L
            JSMethodInvoke.releaseJSObjectHandle(handle)
        }
        // The native page is destroyed through the Bridge only when the app does not run on the JS
        // engine.
        if (!appInstance.isJSEngine()) {
            Bridge.destroyPage(appInstance.id, pageId)
        }
        styleGenerationTracker.clear()
        CEventManager.clearPageScopedListeners(appInstance.id, pageId)
        for (listener in destroyListeners) {
            try {
                listener.invoke()
            } catch (e: Throwable) {
                UniLog.e("UniPage", "onDestroy callback error", e)
            }
        }
        destroyListeners.clear()
        // Clearing ready keeps runNextDialogRoute from starting routes during teardown. Each
        // queued route has its dialog closed and its cancel callback run.
        ready = false
        while (!pendingDialogRoutes.isEmpty()) {
            val pending = pendingDialogRoutes.removeFirst()
            appInstance.pageManager.closeDialogPage(pending.dialogPage)
            pending.cancel.invoke()
        }
        dialogRouteRunning = false
        val dialogs = dialogPageList
        if (dialogs != null) {
            // The list is copied and emptied before the dialogs are closed. Only entries that are
            // DialogPage instances are closed through the page manager.
            val snapshot = dialogs.toList()
            dialogPageList?.clear()
            for (page in snapshot) {
                val dialog = page as? DialogPage
                if (dialog != null) {
                    appInstance.pageManager.closeDialogPage(dialog)
                }
            }
        }
        removeResizeListener()
        resizeState = null
        clearWaitRenders()
        // Observers are told about the destruction before the array is emptied.
        resizeObservers?.forEach { observer -> observer.onPageDestroy(pageId) }
        resizeObservers?.clear()
        runnableQueueList.clear()
        pageEventListeners.listeners.clear()
        if (ThreadManager.isUIThread()) {
            ThreadManager.checkUIThread("flushAppendViewTasksForDestroy")
            // Pending append-view tasks run here, before the element and native view maps are torn
            // down.
            appendViewTasks.flush()
        }
        val view = contentView
        val frameBinding = view.attachState
        // Attached or not: off its window TabShellView has handed the page to UniFrameScheduler.
        frameBinding.isAttached = false
        // The frame callback target is unregistered from UniFrameScheduler, so no frame callback
        // reaches this page after destroy.
        val target = frameBinding.renderRef.get()
        if (target != null) {
            UniFrameScheduler.removeCallback(target)
        }
        view.active = false
        val touch = view.touchDispatcher
        if (touch != null) {
            // A pending long press is dropped with the rest of the touch state, so a destroyed page
            // holds no element or MotionEvent.
            view.removeCallbacks(touch.longPressRunnable)
            // reset clears the dispatcher's state after the pending long-press runnable has been
            // removed.
            touch.reset()
        }
        val binder = elementBinder
        // Each element's destroy runs first, then every binder map is emptied, including ids,
        // retry counts and deferred insertions.
        for ((_, element) in binder.elements) {
            element.destroy()
        }
        binder.elements.clear()
        binder.elementsById.clear()
        binder.retryCounts.clear()
        binder.pendingInsertions.clear()
        val viewManager = nativeViewManager
        ThreadManager.checkUIThread("NativeViewManager.destroy must be called on UI thread")
        // The view maps are copied and emptied before each native view's destroy runs, so lookups
        // during that work no longer find them.
        val nativeViews = viewManager.viewsById.values.toList()
        viewManager.viewsById.clear()
        viewManager.viewsByIndex.clear()
        for (nativeView in nativeViews) {
            (nativeView as? UniNativeBaseView)?.destroy()
        }
        // Every registry of the text layout manager is cleared, including layouts, pending data
        // and all generation bookkeeping.
        val layouts = textLayoutManager
        layouts.layouts.clear()
        layouts.layoutStates.clear()
        layouts.parentIds.clear()
        layouts.activeLayouts.clear()
        layouts.pendingLayouts.clear()
        layouts.pendingTexts.clear()
        layouts.pendingMaxLines.clear()
        layouts.tagData.clear()
        layouts.expectedVersions.clear()
        layouts.appliedVersions.clear()
        layouts.pendingVersions.clear()
        layouts.generationCounters.clear()
        layouts.latestGenerations.clear()
        layouts.appliedGenerations.clear()
        layouts.scheduledGenerations.clear()
        val queue = renderTaskQueue
        // On the UI thread the remaining render tasks are executed. Otherwise every render queue
        // is dropped without running.
        if (ThreadManager.isUIThread()) {
            queue.executeRenderTasks()
        } else {
            queue.propsEndQueue.value.clear()
            queue.nativeLayoutQueue.value.clear()
            queue.appendViewQueue.value.clear()
            queue.animationQueue.value.clear()
            queue.textLayoutQueue.value.clear()
            queue.bindDataQueue.value.clear()
            queue.modifyViewQueue.value.clear()
            queue.propsQueue.value.clear()
        }
        // Each pending task queue loses its tasks and has its scheduled flag reset.
        nativeRenderTasks.tasks.clear()
        nativeRenderTasks.scheduled.set(false)
        layoutTasks.tasks.clear()
        layoutTasks.scheduled.set(false)
        frameTasks.tasks.clear()
        frameTasks.scheduled.set(false)
        appendViewTasks.tasks.clear()
        appendViewTasks.scheduled.set(false)
        afterRenderTasks.tasks.clear()
        afterRenderTasks.scheduled.set(false)
        // Detaching goes through attachActivity, which then calls onActivityAttached(null) for
        // subclasses.
        attachActivity(null)
        appInstance.pageManager.pageMap.remove(pageId)
    }

    fun setTabBarHiddenByPage(hide: Boolean) {
        // Acts only when this page is the currently selected child of its tab page. Hiding
        // remembers the selected index, and showing restores the tab bar only if that same index
        // was the one hidden; the remembered index is then reset to -1.
        val tabPage = parentTabPage
        if (tabPage != null) {
            val selection = tabPage.selection
            val currentPath = selection.name
            if (this === (if (currentPath != null) tabPage.children[currentPath] else null)) {
                if (hide) {
                    if (selection.visible) {
                        tabPage.hiddenTabIndex = selection.index
                        selection.visible = false
                        tabPage.host.setTabBarVisible(false, false)
                        return
                    }
                } else {
                    if (tabPage.hiddenTabIndex == selection.index) {
                        if (!selection.visible) {
                            selection.visible = true
                            tabPage.host.setTabBarVisible(true, false)
                        }
                    }
                    tabPage.hiddenTabIndex = -1
                }
            }
        }
    }

    final override fun calculateLayout(callback: LayoutCallback?) {
        // Needs a positive width and height. On the DOM thread the layout runs inline, otherwise
        // it is posted there; with no size, the callback's onCancel is posted to the UI thread.
        if (!(layoutWidth <= 0f) && !(layoutHeight <= 0f)) {
            val task = { performLayout(callback) }
            if (ThreadManager.isDomThread()) {
                task()
                return
            }
            ThreadManager.runOnDom { task() }
            return
        }
        if (callback != null) {
            ThreadManager.runOnUI { callback.onCancel() }
        }
    }

    final override fun clearPendingLayout(layout: UniTextLayout) {
        // Removes the layout from the set that applyPendingTextLayouts drains.
        textLayoutManager.pendingLayouts.remove(layout)
    }

    final override fun close(options: Map<String, Any?>?, callback: (() -> Unit)?) {
        appInstance.pageManager.closePage(this, options, callback)
    }

    final override fun createComment(text: String): UniCommentElement {
        // Comments get id -1 and are initialised but never stored in the binder, so id lookups
        // cannot find them.
        val binder = elementBinder
        val comment = CommentElement(text)
        binder.initElement(comment, -1, "#comment")
        return comment
    }

    final override fun createCustomNativeElement(tagName: String, lightweight: Boolean): UniElement {
        // The id is taken by post-increment of elementCounter, exactly like the other create
        // methods.
        return elementBinder.createCustomElement(elementCounter++, tagName)
    }

    final override fun createImageElement(lightweight: Boolean): UniImageElement {
        // The same pattern is used by every element factory below. It takes the next element id,
        // initialises the element with its tag, and stores it with putElement; the flag is false
        // for nested-scroll body and header and for sticky sections.
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniImageElementImpl()
        binder.initElement(element, id, "IMAGE")
        binder.putElement(id, element, true)
        return element
    }

    final override fun createNativeCustomView(): UniNativeCustomView {
        // Unlike the other native view factories, this one registers a view but never calls
        // createNativeView on it.
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        val view = StyleableNativeView(id, this)
        manager.registerNativeView(id, view)
        return view
    }

    final override fun createNativeImageView(lightweight: Boolean): UniNativeImageView {
        // The same pattern is used by every native view factory. It takes the next native view id,
        // registers the view under it, and then builds the Android view. Flattening is requested
        // only when lightweight is asked for and LightweightViewSupport reports it is available.
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        val view = UniImageViewImpl(id, this)
        manager.registerNativeView(id, view)
        view.setFlatten(lightweight && LightweightViewSupport.isAvailable())
        view.createNativeView(HostEngine.application)
        return view
    }

    final override fun createNativeRichTextNativeView(): UniNativeRichTextNativeView {
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        val view = ContentHeightHost(id, this)
        manager.registerNativeView(id, view)
        view.createNativeView(HostEngine.application)
        return view
    }

    final override fun createNativeScrollView(options: UniNativeScrollViewOptions): UniNativeScrollView {
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        // The direction and refresher options are applied through builder calls before
        // createNativeView, so the Android view is created with both settings in place.
        val view = ScrollEventHandler(id, this)
        manager.registerNativeView(id, view)
        val directed = view.direction(options.direction)
        val refresherEnabled = options.refresherEnabled
        val configured = (directed as ScrollEventHandler).refresherEnabled(refresherEnabled)
        (configured as ScrollEventHandler).createNativeView(HostEngine.application)
        return view
    }

    final override fun createNativeStickyHeaderView(): UniNativeStickyHeaderView {
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        // No Android view is created here. Instead a StickyContainerView is assigned as the sticky
        // view.
        val view = NativeStickyHeaderView(id, this)
        manager.registerNativeView(id, view)
        view.stickyView = StickyContainerView(HostEngine.application)
        return view
    }

    final override fun createNativeTextView(lightweight: Boolean): UniNativeTextView {
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        val view = NativeTextElement(id, this)
        manager.registerNativeView(id, view)
        view.setFlatten(lightweight && LightweightViewSupport.isAvailable())
        view.createNativeView(HostEngine.application)
        return view
    }

    final override fun createNativeView(lightweight: Boolean): UniNativeView {
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        val view = NativeViewWrapper2(id, this)
        manager.registerNativeView(id, view)
        view.setFlatten(lightweight && LightweightViewSupport.isAvailable())
        view.createNativeView(HostEngine.application)
        return view
    }

    final override fun createNativeViewElement(): UniNativeViewElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniNativeViewElementImpl()
        binder.initElement(element, id, "NATIVE-VIEW")
        binder.putElement(id, element, true)
        return element
    }

    final override fun createNestedScrollBodyElement(): UniNestedScrollBodyElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniNestedScrollBodyElementImpl()
        binder.initElement(element, id, "NESTED-SCROLL-BODY")
        binder.putElement(id, element, false)
        return element
    }

    final override fun createNestedScrollHeaderElement(): UniNestedScrollHeaderElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniNestedScrollHeaderElementImpl()
        binder.initElement(element, id, "NESTED_SCROLL_HEADER")
        binder.putElement(id, element, false)
        return element
    }

    final override fun createRichTextNativeElement(): UniRichTextNativeElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniRichTextNativeElementImpl()
        binder.initElement(element, id, "RICH-TEXT")
        binder.putElement(id, element, true)
        return element
    }

    final override fun createScrollViewElement(): UniScrollViewElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniScrollViewElementImpl()
        binder.initElement(element, id, "SCROLL-VIEW")
        binder.putElement(id, element, true)
        return element
    }

    final override fun createStickyHeaderElement(): UniStickyHeaderElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniStickyHeaderElementImpl()
        binder.initElement(element, id, "STICKY-HEADER")
        binder.putElement(id, element, true)
        return element
    }

    final override fun createStickySectionElement(): UniStickySectionElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniStickySectionElementImpl()
        binder.initElement(element, id, "STICKY-SECTION")
        binder.putElement(id, element, false)
        return element
    }

    final override fun createTextElement(lightweight: Boolean): UniTextElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniTextElementImpl()
        binder.initElement(element, id, "TEXT")
        binder.putElement(id, element, true)
        return element
    }

    final override fun createTextLayout(id: Int?): UniTextLayout {
        // A given id is used as is and does not advance textLayoutCounter.
        val layoutId: Int
        if (id != null) {
            layoutId = id
        } else {
            layoutId = textLayoutCounter
            textLayoutCounter = layoutId + 1
        }
        val manager = textLayoutManager
        val layout = TextLayoutImpl(layoutId, this)
        // Text and max lines may have been queued for this id before the layout existed. Each is
        // taken out under its own lock and applied to the new layout.
        val pendingText = synchronized(manager.textLock) {
            val value = manager.pendingTexts.get(layoutId)
            if (value != null) {
                manager.pendingTexts.remove(layoutId)
            }
            value
        }
        if (pendingText is PendingTextValue) {
            layout.setText(pendingText.value, pendingText.needSync)
        }
        val pendingMaxLines = synchronized(manager.maxLinesLock) {
            val value = manager.pendingMaxLines.get(layoutId)
            if (value != null) {
                manager.pendingMaxLines.remove(layoutId)
            }
            value
        }
        if (pendingMaxLines is PendingTextMaxLines) {
            layout.setMaxLines(pendingMaxLines.value, pendingMaxLines.needSync)
        }
        // Re-check under both locks so values queued meanwhile are not lost.
        synchronized(manager.textLock) {
            synchronized(manager.maxLinesLock) {
                val lateText = manager.pendingTexts.get(layoutId)
                if (lateText is PendingTextValue) {
                    manager.pendingTexts.remove(layoutId)
                    layout.setText(lateText.value, lateText.needSync)
                }
                val lateMaxLines = manager.pendingMaxLines.get(layoutId)
                if (lateMaxLines is PendingTextMaxLines) {
                    manager.pendingMaxLines.remove(layoutId)
                    layout.setMaxLines(lateMaxLines.value, lateMaxLines.needSync)
                }
                // The layout is registered while both locks are still held. A setter that queues
                // under the same locks afterwards can then find the layout instead of leaving the
                // value pending. The locks are taken in text-then-max-lines order.
                manager.layouts.put(layoutId, layout)
            }
        }
        // Styles queued for this layout are replayed only after it is registered.
        StyleTransferManager.replayPendingTextStyles(this, layout)
        return layout
    }

    final override fun createTextNode(text: String): UniText {
        return UniText(text)
    }

    final override fun createViewElement(lightweight: Boolean): UniViewElement {
        val binder = elementBinder
        val id = elementCounter
        elementCounter = id + 1
        val element = UniViewElementImpl()
        binder.initElement(element, id, "VIEW")
        binder.putElement(id, element, true)
        return element
    }

    final override fun defineStyleVariable(name: String, value: String) {
        TODO("Not yet implemented")
    }

    final override fun destroyNativeViewForElement(id: Int, view: UniNativeBaseView): Boolean {
        // Off the UI thread the destruction is posted, and true is returned without knowing the
        // posted call's result.
        if (ThreadManager.isUIThread()) {
            return nativeViewManager.destroyNativeView(id, view)
        }
        ThreadManager.runOnUI { nativeViewManager.destroyNativeView(id, view) }
        return true
    }

    final override fun dispatchPageEvent(event: UniPageEvent) {
        // Only valid wrappers are invoked. Invalid ones are collected and removed after the loop,
        // so the list is not modified while it is being iterated.
        val listeners = pageEventListeners.listeners.get(event.type)
        if (listeners != null) {
            val invalid = ArrayList<UniCallbackWrapper>()
            for (wrapper in listeners) {
                if (wrapper.isValid()) {
                    wrapper.invoke(event)
                    continue
                }
                invalid.add(wrapper)
            }
            if (invalid.isNotEmpty()) {
                listeners.removeAll(invalid)
            }
        }
    }

    fun requestFrame() {
        // Setting renderPendingFlag here, before doFrame runs on the DOM thread, makes snapshots
        // report pending work as soon as a frame is requested.
        for (runnable in runnableQueueList) {
            runnable.run()
        }
        if (!frameScheduled.compareAndSet(false, true)) {
            return
        }
        renderPendingFlag.set(true)
        ThreadManager.runOnDom { doFrame() }
    }

    /**
     * Shows this page inside an activity that is already running (a tab child inside its tab
     * page's activity): the page takes the activity, starts rendering and reports onShow.
     */
    fun showInActivity(activity: UniPageActivity, callback: (() -> Unit)?) {
        // The activity is attached first, so page style can be applied before rendering starts and
        // onShow is reported.
        attachActivity(activity)
        startRender()
        notifyShow()
        callback?.invoke()
    }

    /**
     * True while the page is held by a tab page: its activity belongs to the tab page, so closing
     * the page must not finish that activity.
     */
    var finishing: Boolean = false

    /**
     * While an element of this page is fullscreen, the tab bar of the tab page holding it is
     * hidden (it would draw over the fullscreen layer); leaving fullscreen shows it again if the
     * tab bar is meant to be visible.
     */
    fun setParentVisible(fullscreen: Boolean) {
        val tabPage = parentTabPage ?: return
        // Nothing changes when the tab bar is already hidden by the selection, so leaving
        // fullscreen does not bring back a bar that was meant to stay hidden.
        if (!tabPage.selection.visible) return
        tabPage.host.setTabBarVisible(!fullscreen, false)
    }

    final override fun exitFullscreen(options: ExitFullscreenOptions?) {
        val element = fullscreenElement
        // The element's fullscreen handler performs the exit, and the page then forgets the
        // element. Without one, a FullscreenError is passed to both the fail and complete
        // callbacks.
        if (element != null) {
            element.fullscreen?.exitFullscreen(options, element)
            fullscreenElement = null
        } else {
            val error = FullscreenError(106602, "Page does not contain a fullscreen element")
            options?.fail?.invoke(error)
            options?.complete?.invoke(error)
        }
    }

    fun flushWaitRenders() {
        // Moves all waiting callbacks into a local list, which empties the queue. They then run in
        // a later UI message through runWaitCallbacks, which re-checks the render state.
        if (destroyed.get()) {
            clearWaitRenders()
            return
        }
        if (pendingWaitRenders.isEmpty()) {
            return
        }
        val callbacks = ArrayList<WaitNativeRenderCallback>(pendingWaitRenders.size)
        while (!pendingWaitRenders.isEmpty()) {
            callbacks.add(pendingWaitRenders.removeFirst())
        }
        contentView.post { runWaitCallbacks(callbacks) }
    }

    final override fun findElementByElementId(id: Int): UniElement? {
        return elementBinder.getElement(id)
    }

    final override fun findNativeView(id: Int): UniNativeBaseView? {
        return nativeViewManager.getNativeView(id)
    }

    fun finishFrame() {
        // Releases the frame and pending flags first, so scheduleRender sees no frame work that
        // has already ended.
        renderPendingFlag.set(false)
        frameScheduled.set(false)
        scheduleRender()
    }

    final override val androidActivity: Activity?
        get() = activity

    final override fun getAndroidView(): Any? {
        return contentView
    }

    final override val dialogPages: UTSArray<UniDialogPage>
        get() = dialogPageList ?: UTSArray()

    final override fun getElementById(id: String): UniElement? {
        // On the JS engine the Bridge resolves the string id to an element id, and values of 0 or
        // below mean no match. Otherwise the local id registry is used, and only connected,
        // non-comment elements are returned.
        if (appInstance.isJSEngine()) {
            val elementId = Bridge.getElementIdById(appInstance.id, pageId, id)
            if (elementId > 0) {
                return elementBinder.getElement(elementId)
            }
            return null
        }
        val element = elementBinder.elementsById.get(id) ?: return null
        if (element.isConnected && element !is UniCommentElement) {
            return element
        }
        return null
    }

    final override fun getNodeById(id: Number): UniElement? {
        // Numbers are truncated with toInt, so an id of 3.7 looks up element 3.
        return elementBinder.getElement(id.toInt())
    }

    final override fun getPageStyle(): UTSJSONObject {
        // Before any style has been applied, values come straight from pageStyle. Afterwards the
        // resolved orientation and content colour are used. Custom navigation style reports fixed
        // default bar values, and onReachBottomDistance is always 50.
        val style = UTSJSONObject()
        style.set("enablePullDownRefresh", ValueHelper.toBoolean(pageStyle.get("enablePullDownRefresh"), false))
        style.set("pageOrientation", if (!styleApplied) pageStyle.get("pageOrientation") else orientation)
        val backgroundColorContent: Any = if (!styleApplied) {
            pageStyle.get("backgroundColorContent") ?: "#FFFFFF"
        } else {
            contentBackgroundColor
        }
        style.set("backgroundColorContent", backgroundColorContent)
        style.set(
            "backgroundColor",
            ValueHelper.value2String(pageStyle.get("backgroundColor"), ValueHelper.colorToString(pageBackgroundColor))
        )
        val view = contentView
        val navigationStyle = if (view.navigationBar == null) "custom" else "default"
        style.set("navigationStyle", navigationStyle)
        if (navigationStyle == "custom") {
            style.set("navigationBarBackgroundColor", "#F8F8F8")
            style.set("navigationBarTextStyle", "black")
            style.set("navigationBarTitleText", "")
        } else {
            val navigationBar = view.navigationBar
            if (navigationBar != null) {
                style.set("navigationBarBackgroundColor", navigationBar.navigationBarBackgroundColor)
                style.set("navigationBarTextStyle", navigationBar.navigationBarTextStyle)
                style.set("navigationBarTitleText", navigationBar.navigationBarTitleText)
            } else {
                style.set(
                    "navigationBarBackgroundColor",
                    ValueHelper.value2String(view.page.pageStyle.get("navigationBarBackgroundColor"), "#F8F8F8")
                )
                style.set(
                    "navigationBarTextStyle",
                    ValueHelper.value2String(view.page.pageStyle.get("navigationBarTextStyle"), "black")
                )
                style.set(
                    "navigationBarTitleText",
                    ValueHelper.value2String(view.page.pageStyle.get("navigationBarTitleText"), "")
                )
            }
        }
        style.set("hideStatusBar", view.hideStatusBar)
        val backgroundTextStyle = view.page.pageStyle.get("backgroundTextStyle") as? String
        style.set("backgroundTextStyle", backgroundTextStyle ?: "dark")
        style.set("onReachBottomDistance", 50)
        style.set("hideBottomNavigationIndicator", hideBottomNavIndicator)
        style.set("androidThreeButtonNavigationBackgroundColor", threeButtonNavigationBackgroundColor)
        style.set("androidThreeButtonNavigationStyle", threeButtonNavigationStyle)
        style.set("androidThreeButtonNavigationTranslucent", threeButtonNavigationTranslucent)
        return style
    }

    final override val parentPage: UniPage?
        get() = parentTabPage

    final override fun getTextLayoutById(id: Int): UniTextLayout? {
        return textLayoutManager.layouts.get(id) as? UniTextLayout
    }

    fun releasePendingRender() {
        // The counter is decremented under the lock but floored at zero, so extra releases cannot
        // make it negative. Waiting callbacks then get a chance to run.
        synchronized(pendingCounterLock) {
            val count = pendingCounter.get()
            pendingCounter.set(if (count > 0) count - 1 else 0)
        }
        scheduleRender()
    }

    final override fun increaseNativeViewCounter(count: Number) {
        // Skips a block of ids, so the next count ids of this kind are never handed out by the
        // factories.
        nativeViewCounter += count.toInt()
    }

    final override fun increaseTextLayoutCounter(count: Number) {
        textLayoutCounter += count.toInt()
    }

    fun buildRenderStateSnapshot(): RenderStateSnapshot {
        // Collects every source of outstanding work: pending layout, frame and render flags, dirty
        // elements, pending text layouts, local and Bridge render queues, and the pending counter.
        // isRendering is derived from these.
        return RenderStateSnapshot(
            layoutPending.get(), renderPendingFlag.get(), renderHasLayoutWork.get(),
            !dirtyElementIds.isEmpty(), !textLayoutManager.pendingLayouts.isEmpty(), renderTaskQueue.hasPendingTasks(),
            Bridge.pageHasQueuedRenderTasks(appInstance.id, pageId), pendingCounter.get()
        )
    }

    final override fun loadFontFace(options: NativeLoadFontFaceOptions) {
        TypefaceManager.loadFontFaceImpl(appInstance, options, fontsMap)
    }

    final override fun markElementDirty(id: Int) {
        dirtyElementIds.add(id)
    }

    final override fun markLayoutPending(layout: UniTextLayout) {
        textLayoutManager.pendingLayouts.add(layout)
    }

    final override fun offLayoutChange(id: Number) {
        // Ids are converted with toInt. Removing an unknown id does nothing.
        layoutListeners.remove(id.toInt())
    }

    final override fun offRenderChange(id: Number) {
        renderListeners.remove(id.toInt())
    }

    final override fun offTouchEnd(id: Number) {
        touchEndListeners.remove(id.toInt())
    }

    final override fun offTouchStart(id: Number) {
        touchStartListeners.remove(id.toInt())
    }

    final override fun onLayoutChange(listener: (UniPagePerformanceTiming) -> Unit): Number {
        // getAndIncrement gives each registration a new id starting at 1, which the matching off
        // method takes.
        val id = layoutIdCounter.getAndIncrement()
        layoutListeners.put(id, listener)
        return id
    }

    final override fun onRenderChange(listener: (UniPagePerformanceRenderTiming) -> Unit): Number {
        val id = renderIdCounter.getAndIncrement()
        renderListeners.put(id, listener)
        return id
    }

    final override fun onTouchEnd(listener: (UniTouchEvent) -> Unit): Number {
        val id = touchEndIdCounter.getAndIncrement()
        touchEndListeners.put(id, listener)
        return id
    }

    final override fun onTouchStart(listener: (UniTouchEvent) -> Unit): Number {
        val id = touchStartIdCounter.getAndIncrement()
        touchStartListeners.put(id, listener)
        return id
    }

    final override fun querySelector(selector: String): UniElement? {
        // Both selector queries search under bodyElement, so they throw on pages without a DOM
        // body.
        return bodyElement.querySelector(selector)
    }

    final override fun querySelectorAll(selector: String): UTSArray<UniElement> {
        return bodyElement.querySelectorAll(selector)
    }

    final override fun registerElementId(id: String, element: UniElement) {
        // Later registrations under the same id replace earlier ones. unregisterElementId removes
        // by id only.
        elementBinder.elementsById.put(id, element)
    }

    final override fun removeDialogPage(page: UniDialogPage) {
        // Does nothing while the dialog list has never been created.
        dialogPageList?.remove(page)
    }

    final override fun removeEventListener(wrapper: UniCallbackWrapper) {
        val listeners = pageEventListeners.listeners.get(wrapper.eventType)
        listeners?.remove(wrapper)
        // The wrapper is switched off even when it was not found in the listener list.
        wrapper.off()
    }

    fun layoutShellContent() {
        // Runs only when the shell exposes a content view id, and rebuilds only when the mode,
        // content id or spacer id changed. Only TAB_BAR shells are accepted; other modes throw
        // after the signature has been stored.
        val contentId = contentView.shellContentViewId
        if (contentId != null) {
            val spacer = navigationSpacer
            val spacerId = spacer?.id
            val signature = "shell|navMode:$navigationMode|content:$contentId|bottomNav:$spacerId"
            if (signature != lastLayoutSignature) {
                lastLayoutSignature = signature
                val view = contentView
                val mode = navigationMode
                if (view.mode == NodeType.TAB_BAR) {
                    val shellContentId = view.shellContentViewId
                    if (shellContentId != null) {
                        val set = ConstraintSet()
                        set.clone(view)
                        // Width and height 0 mean match-constraint in ConstraintSet, so the
                        // content fills the space between the anchors set below. All old anchors
                        // are cleared first.
                        set.constrainWidth(shellContentId, 0)
                        set.constrainHeight(shellContentId, 0)
                        set.clear(shellContentId, ConstraintSet.START)
                        set.clear(shellContentId, ConstraintSet.END)
                        set.clear(shellContentId, ConstraintSet.TOP)
                        set.clear(shellContentId, ConstraintSet.BOTTOM)
                        set.connect(shellContentId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                        if (spacer != null) {
                            set.clear(spacer.id, ConstraintSet.START)
                            set.clear(spacer.id, ConstraintSet.END)
                            set.clear(spacer.id, ConstraintSet.TOP)
                            set.clear(spacer.id, ConstraintSet.BOTTOM)
                        }
                        // By default the spacer is a bottom strip and the content ends at the
                        // spacer's top. In mode 6 the spacer is a right column and the content
                        // ends at its start; in mode 5 it is a left column and the content starts
                        // at its end.
                        if (mode != 5) {
                            if (mode != 6) {
                                if (spacer != null) {
                                    set.connect(spacer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                                    set.connect(spacer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                                    set.connect(spacer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                    set.connect(shellContentId, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.TOP)
                                } else {
                                    set.connect(shellContentId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                }
                                set.connect(shellContentId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                                set.connect(shellContentId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                            } else {
                                if (spacer != null) {
                                    set.connect(spacer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                                    set.connect(spacer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                    set.connect(spacer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                    set.connect(shellContentId, ConstraintSet.END, spacer.id, ConstraintSet.START)
                                } else {
                                    set.connect(shellContentId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                                }
                                set.connect(shellContentId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                                set.connect(shellContentId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                            }
                        } else {
                            if (spacer != null) {
                                set.connect(spacer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                                set.connect(spacer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                                set.connect(spacer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                                set.connect(shellContentId, ConstraintSet.START, spacer.id, ConstraintSet.END)
                            } else {
                                set.connect(shellContentId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                            }
                            set.connect(shellContentId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                            set.connect(shellContentId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                        }
                        set.applyTo(view)
                        return
                    }
                } else {
                    error("Only shell pages can lay out shell content")
                }
            }
        }
    }

    final override fun setDialogPage(page: UniDialogPage) {
        // The list is created on first use and keeps dialogs in the order they were added.
        if (dialogPageList == null) {
            dialogPageList = UTSArray()
        }
        dialogPageList?.add(page)
    }

    final override fun setPageStyle(style: UTSJSONObject) {
        val map = style.toMap()
        // New keys are merged into pageStyle first, so later reads see them. The style is then
        // applied with window changes on the UI thread.
        pageStyle.putAll(map)
        if (ThreadManager.isUIThread()) {
            applyPageStyle(map, true)
            return
        }
        ThreadManager.runOnUI { applyPageStyle(map, true) }
    }

    final override fun show(animate: Boolean, options: Map<String, Any?>?, callback: (() -> Unit)?) {
        // The show time is always recorded, but the page manager is only asked to show the page
        // when animate is true.
        showTime = System.currentTimeMillis()
        if (animate) {
            appInstance.pageManager.showPage(this, options, callback)
        }
    }

    final override fun startRender() {
        val view = contentView
        // The page becomes active, and its frame callback target is registered with
        // UniFrameScheduler only when it is not already attached. A cleared reference leaves the
        // binding detached.
        view.active = true
        val frameBinding = view.attachState
        if (!frameBinding.isAttached) {
            val target = frameBinding.renderRef.get()
            if (target != null) {
                frameBinding.isAttached = true
                UniFrameScheduler.addCallback(target)
                return
            }
        }
    }

    fun notifyClose() {
        // onClose goes to native listeners via CEventManager and to local listeners via
        // dispatchPageEvent, each only if it has a listener.
        if (closeNotified.compareAndSet(false, true) && hasPageEventListener("onClose")) {
            if (CEventManager.hasPageEventListener(appInstance.id, pageId, "onClose")) {
                CEventManager.notifyPageEvent(this, UniPageEvent("onClose"))
            }
            if (pageEventListeners.listeners.containsKey("onClose")) {
                dispatchPageEvent(UniPageEvent("onClose"))
            }
        }
    }

    final override fun takeSnapshot(options: TakeSnapshotOptions) {
        // Delegates to viewToTempFilePath with a file name built from a prefix and the current
        // time. Its success and fail results are mapped into the snapshot result types, and
        // complete is passed through unchanged.
        viewToTempFilePath(
            ViewToTempFilePathOptions(
                null, true, "uni-page-take-snapshot_" + System.currentTimeMillis(), true,
                { result: ViewToTempFilePathSuccess ->
                    options.success?.invoke(TakeSnapshotSuccess(result.tempFilePath))
                },
                { result: ViewToTempFilePathFail ->
                    options.fail?.invoke(TakeSnapshotFail(result.errMsg))
                },
                options.complete
            )
        )
    }

    final override fun toLogMap(): kotlin.collections.Map<String, Any?> {
        // A map of the page's public fields for logging.
        return mapOf(
            "_vm" to _vm,
            "_options" to _options,
            "pageId" to pageId,
            "pageUrl" to pageUrl,
            "route" to route,
            "appId" to appInstance.id,
            "type" to type,
            "__nativeValue" to __nativeValue,
            "pageBody" to pageBody,
            "safeAreaInsets" to safeAreaInsets,
            "width" to width,
            "height" to height,
            "statusBarHeight" to statusBarHeight,
            "contentView" to contentView,
            "bodyElement" to bodyElement,
            "tabBarBackgroundColor" to tabBarBackgroundColor,
            "fullscreenElement" to fullscreenElement,
        )
    }

    fun applyBodyConstraints() {
        // Pages without a DOM body are handed to layoutShellContent. For DOM pages the signature,
        // such as "navMode:4|navBar:12|bottomNav:true", skips rebuilding when nothing that affects
        // placement has changed.
        if (!contentView.hasDomBody) {
            layoutShellContent()
            return
        }
        val navigationBarId = contentView.navigationBarId
        val hasSpacer = navigationSpacer != null
        val signature = "navMode:$navigationMode|navBar:$navigationBarId|bottomNav:$hasSpacer"
        if (signature == lastLayoutSignature) {
            return
        }
        lastLayoutSignature = signature
        constraintSet.clone(contentView)
        val bodyViewId = contentView.bodyViewId
        // The body is set to match-constraint in both directions and hangs below the navigation
        // bar, or from the parent top when there is no bar.
        constraintSet.constrainWidth(bodyViewId, 0)
        constraintSet.constrainHeight(bodyViewId, 0)
        val set = constraintSet
        if (navigationBarId != null) {
            set.connect(bodyViewId, ConstraintSet.TOP, navigationBarId, ConstraintSet.BOTTOM)
        } else {
            set.connect(bodyViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        val mode = navigationMode
        // The default case stacks the body above a bottom spacer. In mode 6 the spacer sits at the
        // right and the bar ends where the spacer starts; in mode 5 the spacer sits at the left
        // and the bar starts after it.
        if (mode != 5) {
            if (mode != 6) {
                if (navigationBarId != null) {
                    set.connect(navigationBarId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    set.connect(navigationBarId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                }
                val spacer = navigationSpacer
                if (spacer != null) {
                    set.connect(spacer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    set.connect(bodyViewId, ConstraintSet.BOTTOM, spacer.id, ConstraintSet.TOP)
                } else {
                    set.connect(bodyViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                }
                set.connect(bodyViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(bodyViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            } else {
                if (navigationBarId != null) {
                    val barSpacer = navigationSpacer
                    if (barSpacer != null) {
                        set.connect(navigationBarId, ConstraintSet.END, barSpacer.id, ConstraintSet.START)
                    } else {
                        set.connect(navigationBarId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    }
                    set.connect(navigationBarId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                }
                val spacer = navigationSpacer
                if (spacer != null) {
                    set.connect(spacer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    set.connect(bodyViewId, ConstraintSet.END, spacer.id, ConstraintSet.START)
                } else {
                    set.connect(bodyViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                }
                set.connect(bodyViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(bodyViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        } else {
            if (navigationBarId != null) {
                val barSpacer = navigationSpacer
                if (barSpacer != null) {
                    set.connect(navigationBarId, ConstraintSet.START, barSpacer.id, ConstraintSet.END)
                } else {
                    set.connect(navigationBarId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                }
                set.connect(navigationBarId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            }
            val spacer = navigationSpacer
            if (spacer != null) {
                set.connect(spacer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(bodyViewId, ConstraintSet.START, spacer.id, ConstraintSet.END)
            } else {
                set.connect(bodyViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            }
            set.connect(bodyViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.connect(bodyViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }
        // The rebuilt constraints are applied to contentView in a single pass.
        constraintSet.applyTo(contentView)
    }

    final override fun unregisterElementId(id: String) {
        elementBinder.elementsById.remove(id)
    }

    fun notifyReady() {
        UniLog.e("test", "onReady pageId:$pageId  pageUrl:$pageUrl")
        // onReady goes to native and local listeners only when one exists. The activity is always
        // told, and dialog routes queued before ready can then start.
        if (hasPageEventListener("onReady")) {
            if (CEventManager.hasPageEventListener(appInstance.id, pageId, "onReady")) {
                CEventManager.notifyPageEvent(this, UniPageEvent("onReady"))
            }
            if (pageEventListeners.listeners.containsKey("onReady")) {
                dispatchPageEvent(UniPageEvent("onReady"))
            }
        }
        activity?.onPageReady(this)
        runNextDialogRoute()
    }

    final override fun viewToTempFilePath(options: ViewToTempFilePathOptions) {
        val id = options.id
        var path = options.path
        var scrollHeight = 0
        val filePath: String
        // A leading slash is removed, and an empty path or one ending in "/" falls back to a
        // timestamp name. For example "/shots/a" becomes "<cache>/uni-snapshot/shots/a.png", while
        // "dir/" becomes "<cache>/<millis>.png".
        if (path != null && path.length != 0) {
            if (path.first() == '/') {
                path = path.substring(1)
            }
            filePath = if (path.isEmpty() || path.last() == '/') {
                File(appInstance.appDirectories.`cachePath$delegate`.value as String, System.currentTimeMillis().toString() + ".png").path
            } else {
                File(appInstance.appDirectories.`cachePath$delegate`.value as String, "uni-snapshot/$path.png").path
            }
        } else {
            filePath = File(appInstance.appDirectories.`cachePath$delegate`.value as String, System.currentTimeMillis().toString() + ".png").path
        }
        // If overwrite is not allowed and the file exists, failure is reported on the DOM thread
        // and nothing is captured.
        if (!options.overwrite && File(filePath).exists()) {
            ThreadManager.runOnDom { failTempFilePath(options, "Screenshot already exist") }
            return
        }
        // Offsets are converted with value2px and rounded to whole pixels, with 0 when absent.
        val offsetX = if (options.offsetX == null) 0 else ValueHelper.value2px(options.offsetX).roundToInt()
        val offsetY = if (options.offsetY == null) 0 else ValueHelper.value2px(options.offsetY).roundToInt()
        // With an id, only that element is captured. A missing element, missing view or failed
        // capture each report failure through the same callbacks.
        if (id != null) {
            val element = getElementById(id)
            if (element != null) {
                val androidView = element.nativeView?.getAndroidView()
                if (androidView != null) {
                    val bitmap = ViewSnapshotHelper.capture(androidView, offsetX, offsetY, 0, element)
                    if (bitmap != null) {
                        CoroutineScope(Dispatchers.Default).launch { writeSnapshot(bitmap, filePath, options) }
                    } else {
                        failTempFilePath(options, "Screenshot failed")
                    }
                } else {
                    failTempFilePath(options, "View not found")
                }
                return
            }
            failTempFilePath(options, "View not found")
            return
        }
        // For whole-content capture the body is used when the first child's scroll height is below
        // the body's offset height. Otherwise the first child is used, for example a child 3000
        // tall inside a 700 tall body. The page background colour is passed to the capture only
        // here.
        if (options.wholeContent) {
            val firstChild = bodyElement.firstElementChild
            if (firstChild != null) {
                val childScrollHeight = firstChild.scrollHeight
                if (childScrollHeight != null) {
                    scrollHeight = childScrollHeight.toInt()
                }
            }
            val target: ElementBase? = if (scrollHeight < bodyElement.offsetHeight.toInt()) {
                bodyElement as ElementBase
            } else {
                firstChild as? ElementBase
            }
            if (target != null) {
                val nativeView = target.nativeView
                if (nativeView != null) {
                    val androidView = nativeView.getAndroidView()
                    if (androidView != null) {
                        val bitmap = ViewSnapshotHelper.capture(androidView, offsetX, offsetY, pageBackgroundColor, target)
                        if (bitmap != null) {
                            CoroutineScope(Dispatchers.Default).launch { writeSnapshot(bitmap, filePath, options) }
                        } else {
                            failTempFilePath(options, "Screenshot failed")
                        }
                    } else {
                        failTempFilePath(options, "View not found")
                    }
                } else {
                    failTempFilePath(options, "View not found")
                }
                return
            }
            failTempFilePath(options, "View not found")
            return
        }
        // Without an id or whole-content, the whole content view is captured.
        val bitmap = ViewSnapshotHelper.capture(contentView, offsetX, offsetY, 0, null)
        if (bitmap != null) {
            // PNG encoding and file writing run on Dispatchers.Default, so success and failure
            // callbacks are invoked on that pool rather than the UI thread.
            CoroutineScope(Dispatchers.Default).launch { writeSnapshot(bitmap, filePath, options) }
            return
        }
        failTempFilePath(options, "Screenshot failed")
    }

    // Saves the captured bitmap as PNG and reports the result to the options' callbacks.
    private fun writeSnapshot(bitmap: Bitmap, filePath: String, options: ViewToTempFilePathOptions) {
        try {
            val file = File(filePath)
            // Missing parent directories are created first. A false result from compress, or any
            // exception, is reported as failure, and success passes the file path to both success
            // and complete.
            file.parentFile?.mkdirs()
            if (!FileOutputStream(file).use { stream -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream) }) {
                failTempFilePath(options, "Screenshot failed")
                return
            }
            val success = ViewToTempFilePathSuccess(filePath)
            options.success?.invoke(success)
            options.complete?.invoke(success)
        } catch (e: Throwable) {
            failTempFilePath(options, "Screenshot failed")
        }
    }

    fun notifyShow() {
        // onShow goes to native and local listeners only when one exists. The activity is always
        // told afterwards.
        if (hasPageEventListener("onShow")) {
            if (CEventManager.hasPageEventListener(appInstance.id, pageId, "onShow")) {
                CEventManager.notifyPageEvent(this, UniPageEvent("onShow"))
            }
            if (pageEventListeners.listeners.containsKey("onShow")) {
                dispatchPageEvent(UniPageEvent("onShow"))
            }
        }
        activity?.onPageShow(this)
    }

    final override fun waitNativeRender(callback: () -> Unit) {
        // Must run on the UI thread. On a destroyed page the callback is dropped without being
        // called. When a render is already in progress, nothing is scheduled here, because
        // finishFrame schedules when that frame ends.
        ThreadManager.checkUIThread("waitNativeRender")
        if (!destroyed.get()) {
            val state = buildRenderStateSnapshot()
            pendingWaitRenders.addLast(WaitNativeRenderCallback(callback))
            if (!state.isRendering) {
                scheduleRender()
                return
            }
        }
    }

    fun applyPendingTextLayouts() {
        var batch: PendingBatch? = null
        val manager = textLayoutManager
        // Loops over snapshots of the pending set until a pass finds it empty, so layouts added
        // meanwhile are handled in the same call. Only layouts this loop removes itself are
        // processed.
        while (true) {
            val layouts = manager.pendingLayouts.toList()
            if (layouts.isEmpty()) {
                val pending = batch
                if (pending != null) {
                    scheduleTextLayouts(pending)
                }
                return
            }
            for (layout in layouts) {
                if (manager.pendingLayouts.remove(layout)) {
                    layout.createNativeLayoutIfNeeded()
                    val impl = layout as? TextLayoutImpl
                    // Each dirty layout gets the next generation from its own counter, and
                    // putIfAbsent keeps one counter per id under races. For example, layout 7
                    // dirtied in two passes gets generations 1 and 2, and only 2 counts as latest.
                    if (impl != null && impl.dirty) {
                        impl.dirty = false
                        var current = batch
                        if (current == null) {
                            current = PendingBatch()
                            batch = current
                        }
                        val layoutId = impl.elementId
                        var counter = manager.generationCounters.get(layoutId)
                        if (counter == null) {
                            counter = AtomicInteger(0)
                            val existing = manager.generationCounters.putIfAbsent(layoutId, counter)
                            if (existing != null) {
                                counter = existing
                            }
                        }
                        val generation = counter.incrementAndGet()
                        manager.latestGenerations.put(layoutId, generation)
                        current.add(layoutId, generation)
                    }
                }
            }
        }
    }

    fun refreshWindowInsets(): Boolean {
        // Returns true when no activity is attached, so callers stop waiting. The insets are
        // cached and the navigation mode is resolved from them when the decor view has any.
        val pageActivity = activity ?: return true
        val window = pageActivity.window
        val hideIndicator = hideBottomNavIndicator
        var mode: Int? = null
        if (window != null) {
            val insets = ViewCompat.getRootWindowInsets(window.decorView)
            if (insets != null) {
                WindowInsetsHelper.cacheWindowInsets(insets)
                mode = WindowInsetsHelper.resolveNavigationMode(window, insets, hideIndicator)
            }
        }
        // With a resolved mode, the safe area and resize are updated for it. A changed mode
        // rebuilds the spacer, and an unchanged one only resizes it. Without a mode, the stored
        // navigation mode is used.
        if (mode != null) {
            updateSafeArea(pageActivity, mode)
            dispatchResize(mode)
            if (mode != navigationMode) {
                navigationMode = mode
                updateNavigationSpacer(pageActivity, threeButtonNavigationTranslucent)
            } else {
                resizeNavigationSpacer(pageActivity, mode)
            }
        } else {
            updateSafeArea(pageActivity, null)
            dispatchResize(navigationMode)
        }
        val rootView = pageActivity.findViewById<ViewGroup>(android.R.id.content) ?: return false
        // Reports whether the content root has a size and neither it nor contentView has a layout
        // request pending.
        return rootView.width > 0 && rootView.height > 0 && !rootView.isLayoutRequested && !contentView.isLayoutRequested
    }

    fun requireBodyNativeView(): BodyNativeView {
        // Throws for pages not in DOM mode, the same as bodyElement.
        return bodyNativeView ?: error("Page content mode $contentMode has no body native view")
    }

    final override fun createNativeImageView(): UniNativeImageView {
        // These overloads without the lightweight flag build the same views but never request
        // flattening.
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        val view = UniImageViewImpl(id, this)
        manager.registerNativeView(id, view)
        view.createNativeView(HostEngine.application)
        return view
    }

    final override fun createNativeTextView(): UniNativeTextView {
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        val view = NativeTextElement(id, this)
        manager.registerNativeView(id, view)
        view.createNativeView(HostEngine.application)
        return view
    }

    final override fun createNativeView(): UniNativeView {
        val manager = nativeViewManager
        val id = nativeViewCounter
        nativeViewCounter = id + 1
        val view = NativeViewWrapper2(id, this)
        manager.registerNativeView(id, view)
        view.createNativeView(HostEngine.application)
        return view
    }

    fun requestWaitFlush() {
        // Hops to the UI thread when needed, because the waiting queue is only touched there.
        if (ThreadManager.isUIThread()) {
            flushWaitRenders()
            return
        }
        ThreadManager.runOnUI { flushWaitRenders() }
    }

    fun attachActivity(activity: UniPageActivity?) {
        this.activity = activity
        // Style is applied on the first attach that finds it unapplied. Detaching with null does
        // not apply style, because applyPageStyle needs an activity.
        if (!styleApplied) {
            applyPageStyle(pageStyle, true)
        }
        onActivityAttached(activity)
    }

    fun bindTextLayout(nodeId: Int, generation: Int): Boolean {
        // Returns true when the work is done or obsolete: a stale generation, or a missing element
        // or layout. It returns false only when the element has no native view yet, which tells
        // callers to retry later. Generation 0 skips the generation checks.
        if (generation > 0 && !textLayoutManager.isLatestGeneration(nodeId, generation)) {
            return true
        }
        val element = elementBinder.getElement(nodeId) as? UniTextElementImpl ?: return true
        if (element.nativeView == null) {
            return false
        }
        val layout = getTextLayoutById(nodeId) ?: return true
        element.setTextLayout(layout)
        if (generation > 0) {
            val manager = textLayoutManager
            val applied = manager.appliedGenerations.get(nodeId)
            // appliedGenerations only ever grows. For example, applying generation 3 after 5
            // leaves 5 recorded.
            if (generation > (applied ?: 0)) {
                manager.appliedGenerations.put(nodeId, generation)
            }
        }
        return true
    }

    fun dispatchResize(mode: Int) {
        // Nothing is dispatched before onSizeChanged has created resize state. The window-state
        // signature is always recorded, so checkResizeComplete can compare it with the last one
        // dispatched.
        val state = resizeState
        if (state != null) {
            val signature = resizeSignature(state, mode)
            state.currentWindowStateKey = signature
            // A signature is dispatched at most once in a row, and only after the resize asked for
            // dispatch and its layout completed. The global-layout pass count is stored, so
            // completion can require one more pass.
            if (state.shouldDispatch && state.layoutCompleted && state.lastDispatchedWindowStateKey != signature) {
                state.lastDispatchedWindowStateKey = signature
                state.lastDispatchPassCount = state.globalLayoutPassCount
                val windowWidth = state.width
                val windowHeight = state.height
                val activityOrientation = activity?.activityOrientation ?: "portrait"
                val displayMetrics = activity?.resources?.displayMetrics
                // Screen and window sizes are converted with value2dip before they reach native
                // listeners and the UniResizeEvent.
                val screenWidth = ValueHelper.value2dip(displayMetrics?.widthPixels ?: 0)
                val screenHeight = ValueHelper.value2dip(displayMetrics?.heightPixels ?: 0)
                val windowWidthDip = ValueHelper.value2dip(windowWidth)
                val windowHeightDip = ValueHelper.value2dip(windowHeight)
                val hasNativeListener = CEventManager.hasPageEventListener(appInstance.id, pageId, "onResize")
                val hasListener = pageEventListeners.listeners.containsKey("onResize")
                if (hasNativeListener) {
                    CEventManager.notifyResizeEvent(
                        this, 200, activityOrientation, windowWidthDip, windowHeightDip, screenWidth, screenHeight
                    )
                }
                if (hasListener) {
                    val size = Size(windowWidthDip, windowHeightDip, screenWidth, screenHeight)
                    dispatchPageEvent(UniResizeEvent("onResize", activityOrientation, size))
                }
            }
        }
    }

    fun checkResizeComplete(hasLayout: Boolean, settled: Boolean) {
        val state = resizeState
        // A resize that did not request dispatch ends at its first layout. One that did ends only
        // when layout is settled, the latest signature has been dispatched, and at least one
        // global layout pass has run since.
        if (state != null && state.layoutCompleted) {
            if (!state.shouldDispatch) {
                if (hasLayout) {
                    removeResizeListener()
                    resizeState = null
                    return
                }
            } else if (settled && hasLayout) {
                val signature = state.currentWindowStateKey
                if (signature != null && signature == state.lastDispatchedWindowStateKey &&
                    state.globalLayoutPassCount > state.lastDispatchPassCount
                ) {
                    removeResizeListener()
                    resizeState = null
                }
            }
        }
    }

    fun finishTextLayoutBatch(batch: PendingBatch) {
        // This is the last attempt for each entry. Its generation is finished even when binding
        // still fails or throws, so no generation stays open.
        val ids = batch.ids
        val generations = batch.generations
        val size = batch.size
        for (i in 0 until size) {
            val nodeId = ids[i]
            val generation = generations[i]
            try {
                bindTextLayout(nodeId, generation)
            } finally {
                if (generation > 0) {
                    textLayoutManager.finishGeneration(nodeId, generation)
                }
            }
        }
    }

    fun finalBindTextLayout(nodeId: Int, generation: Int) {
        // A single-entry version of finishTextLayoutBatch, used after render when the first bind
        // attempt needed a retry.
        try {
            bindTextLayout(nodeId, generation)
        } finally {
            textLayoutManager.finishGeneration(nodeId, generation)
        }
    }

    fun hasPageEventListener(name: String): Boolean {
        // Checks local listeners first, then listeners registered through CEventManager.
        return pageEventListeners.listeners.containsKey(name) ||
            CEventManager.hasPageEventListener(appInstance.id, pageId, name)
    }

    fun scheduleTextLayoutApply(nodeId: Int, generation: Int): Boolean {
        val manager = textLayoutManager
        // The check and the update happen under the manager's lock. A generation is queued only if
        // it is still the latest and higher than any already scheduled; for example, with 3
        // scheduled, generation 3 returns false and 4 returns true.
        synchronized(manager) {
            if (!manager.isLatestGeneration(nodeId, generation)) {
                return false
            }
            val scheduled = manager.scheduledGenerations.get(nodeId)
            if ((scheduled ?: 0) >= generation) {
                return false
            }
            manager.scheduledGenerations.put(nodeId, generation)
        }
        renderTaskQueue.textLayoutQueue.value.add(Runnable2 { tryBindTextLayout(nodeId, generation) })
        return true
    }

    open fun hideStatusBar(hide: Boolean) {
        // Forwards to the activity and does nothing while none is attached.
        activity?.hideStatusBar(hide)
    }

    /**
     * Created on first use and kept for the page's lifetime.
     */
    private val fixedViews by lazy { FixedViewManager(this) }

    /** The page's position: fixed views. */
    fun fixedViewManager(): FixedViewManager = fixedViews

    /** Runs a task with the page's next render. */
    fun enqueueRenderTask(task: () -> Unit) {
        // The task joins the props queue, and a frame is requested so it runs in the next render.
        renderTaskQueue.propsQueue.value.add(Runnable2 { task() })
        requestFrame()
    }

    fun postAfterRender(task: Runnable2) {
        // The queue forwards into the modify-view render queue when scheduled.
        val queue = afterRenderTasks
        queue.tasks.add(task)
        queue.schedule()
    }

    fun dispatchRender(hasTasks: Boolean, needsLayout: Boolean, hasPendingRender: Boolean, hasRenderTasks: Boolean) {
        // Only one render may be in flight. A frame that finds one running ends at once through
        // finishFrame.
        if (renderInProgress.compareAndSet(false, true)) {
            renderHasLayoutWork.set(needsLayout || hasPendingRender)
            ThreadManager.runOnUI { executeRender(hasRenderTasks, hasTasks, needsLayout) }
            return
        }
        finishFrame()
    }

    fun dispatchTouch(event: MotionEvent?) {
        if (event != null) {
            // Pointer-down and first-down both count as touch start, and pointer-up and last-up as
            // touch end. Each listener is called with the same event, errors are logged, and other
            // actions are ignored.
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    if (touchStartListeners.isNotEmpty()) {
                        val touchEvent = UniTouchFactory.toTouchEvent("touchstart", event)
                        for (listener in touchStartListeners.values.toList()) {
                            try {
                                listener.invoke(touchEvent)
                            } catch (e: Throwable) {
                                UniLog.e("UniPage", "onTouchStart callback error", e)
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                    if (touchEndListeners.isNotEmpty()) {
                        val touchEvent = UniTouchFactory.toTouchEvent("touchend", event)
                        for (listener in touchEndListeners.values.toList()) {
                            try {
                                listener.invoke(touchEvent)
                            } catch (e: Throwable) {
                                UniLog.e("UniPage", "onTouchEnd callback error", e)
                            }
                        }
                    }
                }
                else -> return
            }
        }
    }

    fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val newWidth = w.toFloat()
        // Nothing happens unless the pixel size changed. The new size is stored before layout is
        // requested, so performLayout sees it.
        if (layoutWidth != newWidth || layoutHeight != h.toFloat()) {
            // A resize is reported only when the page is ready and has an onResize listener.
            // Otherwise any watcher left over is removed.
            val notify = ready && hasPageEventListener("onResize")
            resizeState = PendingResize(w, h, notify)
            if (!notify) {
                removeResizeListener()
            } else if (resizeLayoutListener == null) {
                // The global layout watcher goes on the window's decor view, falling back to the
                // content root and then to contentView. It is installed only once while one is
                // active.
                var target: View? = activity?.window?.decorView
                if (target == null) {
                    target = activity?.findViewById<View>(android.R.id.content)
                    if (target == null) {
                        target = contentView
                    }
                }
                resizeObservedView = target
                val listener = GlobalLayoutWatcher(this)
                resizeLayoutListener = listener
                target.viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
            layoutWidth = newWidth
            layoutHeight = h.toFloat()
            calculateLayout(PageLayoutCompleteCallback(this))
        }
        UniLog.i("UniPage", "onSizeChanged pageId:$pageId w:$w h:$h oldw:$oldw oldh:$oldh")
    }

    fun applyTextLayoutBatch(batch: PendingBatch) {
        val ids = batch.ids
        val generations = batch.generations
        val size = batch.size
        var retry: PendingBatch? = null
        // Entries that bind finish their generation at once. Entries whose element has no native
        // view yet go into a retry batch, which runs once more after the next render through
        // finishTextLayoutBatch.
        for (i in 0 until size) {
            val nodeId = ids[i]
            val generation = generations[i]
            if (bindTextLayout(nodeId, generation)) {
                if (generation > 0) {
                    textLayoutManager.finishGeneration(nodeId, generation)
                }
            } else {
                if (retry == null) {
                    retry = PendingBatch()
                }
                retry.add(nodeId, generation)
            }
        }
        val pending = retry
        if (pending != null) {
            postAfterRender(Runnable2 { finishTextLayoutBatch(pending) })
        }
    }

    fun scheduleTextLayouts(batch: PendingBatch) {
        val size = batch.size
        if (size != 0) {
            val ids = batch.ids
            val generations = batch.generations
            var scheduled: PendingBatch? = null
            for (i in 0 until size) {
                val nodeId = ids[i]
                val generation = generations[i]
                // Entries with generation 0 are refreshes and always pass. Entries with a positive
                // generation pass only if still latest and not already scheduled, checked under
                // the same lock as scheduleTextLayoutApply.
                if (generation > 0) {
                    val manager = textLayoutManager
                    val skip = synchronized(manager) {
                        if (!manager.isLatestGeneration(nodeId, generation)) {
                            true
                        } else if ((manager.scheduledGenerations.get(nodeId) ?: 0) >= generation) {
                            true
                        } else {
                            manager.scheduledGenerations.put(nodeId, generation)
                            false
                        }
                    }
                    if (skip) {
                        continue
                    }
                }
                if (scheduled == null) {
                    scheduled = PendingBatch()
                }
                scheduled.add(nodeId, generation)
            }
            val pending = scheduled
            if (pending != null) {
                // All entries that passed are applied together by a single task in the text layout
                // queue.
                renderTaskQueue.textLayoutQueue.value.add(Runnable2 { applyTextLayoutBatch(pending) })
                return
            }
        }
    }

    fun bindNativeView(element: UniElement, targets: ArrayList<ElementBase>, depth: Int, batch: PendingBatch?): Boolean {
        // Returns true when nothing more is needed: the element is already bound (its drain
        // targets are still collected), virtual, or a text element waiting for layout. It returns
        // false only when no native view is registered under its node id.
        if (element.nativeView != null) {
            if (element is ElementBase) {
                element.collectNativeInsertionDrainTargets(targets, depth)
            }
            return true
        }
        if (element.isVirtualNode ||
            (element is UniTextElementImpl && textLayoutManager.hasPendingLayout(element.nodeId))
        ) {
            return true
        }
        val nodeId = element.nodeId
        val view = nativeViewManager.getNativeView(nodeId)
        if (view == null) {
            // Missing views are logged only for connected elements with non-negative ids, so
            // comments and detached nodes fail quietly.
            if (nodeId >= 0 && element.isConnected) {
                val parentId = element.parentElement?.nodeId
                val connected = element.isConnected
                UniLog.e(
                    "UniPage",
                    "elementBindNativeView miss page=$pageId element=$nodeId parent=$parentId connected=$connected"
                )
            }
            return false
        }
        attachNativeView(element, view, targets, depth, batch)
        return true
    }

    fun hasPendingTextLayout(element: UniElement): Boolean {
        return element is UniTextElementImpl && textLayoutManager.hasPendingLayout(element.nodeId)
    }

    fun attachNativeView(
        element: UniElement,
        view: UniNativeBaseView,
        targets: ArrayList<ElementBase>?,
        depth: Int,
        batch: PendingBatch?,
    ) {
        element.bindElementNativeView(view, this)
        val hostView = view as? UniNativeViewBase
        if (hostView != null) {
            // The element becomes the view's layout-end listener when the view is a
            // UniNativeViewBase.
            hostView.layoutEndListener = element as? ElementBase
        }
        val nodeId = element.nodeId
        if (element is UniNativeViewElementImpl) {
            element.dispatchNativeViewInitEvent()
        } else if (element is UniTextElementImpl) {
            // A text element with a current generation is queued for applying, and with a batch it
            // rides along in that batch. Without one, an existing native layout is refreshed with
            // generation 0.
            val generation = textLayoutManager.latestGenerations.get(nodeId)
            if (generation != null && textLayoutManager.isLatestGeneration(nodeId, generation)) {
                if (batch != null) {
                    batch.add(nodeId, generation)
                } else {
                    scheduleTextLayoutApply(nodeId, generation)
                }
            } else {
                var layout = element.textLayout
                if (layout == null) {
                    layout = getTextLayoutById(nodeId) as? TextLayoutImpl
                }
                if (layout?.nativeLayout != null) {
                    if (batch != null) {
                        batch.add(nodeId, 0)
                    } else {
                        scheduleTextLayoutRefresh(nodeId)
                    }
                }
            }
        }
        val base = element as? ElementBase
        // With a targets list, insertion is deferred through the collected drain targets. Without
        // one, the element is told at once that its native view is ready.
        if (targets != null) {
            if (base != null) {
                base.collectNativeInsertionDrainTargets(targets, depth)
                return
            }
        } else if (base != null) {
            base.onNativeViewReadyForInsertion()
        }
    }

    fun performLayout(callback: LayoutCallback?) {
        if (layoutWidth > 0f && layoutHeight > 0f) {
            UniLog.e("UniPage", "calculateLayout pageId:$pageId w:$layoutWidth h:$layoutHeight")
            // layoutInProgress covers only the Bridge calls and is reset in finally, even when
            // they throw. Pending var styles are consumed before layout, so it uses them.
            layoutInProgress.set(true)
            val startTime = System.currentTimeMillis()
            try {
                Bridge.pageConsumePendingVarStyle(appInstance.id, pageId)
                Bridge.pageLayout(appInstance.id, pageId, layoutWidth, layoutHeight)
            } finally {
                layoutInProgress.set(false)
            }
            // Text layouts are applied on the DOM thread after layout, and the reported duration
            // includes this step.
            applyPendingTextLayouts()
            val duration = System.currentTimeMillis() - startTime
            ThreadManager.runOnUI { onLayoutFinished(duration, callback) }
        } else if (callback != null) {
            ThreadManager.runOnUI { callback.onCancel() }
        }
    }

    fun onLayoutFinished(duration: Long, callback: LayoutCallback?) {
        // Clearing layoutPending lets the next doFrame start another layout. Listeners get the
        // duration in milliseconds, and callback errors are logged.
        layoutPending.set(false)
        val timing = UniPagePerformanceTiming(duration)
        for (listener in layoutListeners.values.toList()) {
            try {
                listener.invoke(timing)
            } catch (e: Throwable) {
                UniLog.e("UniPage", "onLayoutChange callback error", e)
            }
        }
        callback?.onComplete()
    }

    fun tryBindTextLayout(nodeId: Int, generation: Int) {
        // A successful bind finishes the generation now. Otherwise one more attempt is posted
        // after the next render.
        if (bindTextLayout(nodeId, generation)) {
            textLayoutManager.finishGeneration(nodeId, generation)
            return
        }
        postAfterRender(Runnable2 { finalBindTextLayout(nodeId, generation) })
    }

    fun scheduleTextLayoutRefresh(nodeId: Int) {
        // Generation 0 skips all generation checks in bindTextLayout, so the refresh always runs.
        renderTaskQueue.textLayoutQueue.value.add(Runnable2 { bindTextLayout(nodeId, 0) })
    }

    private fun executeRender(hasRenderTasks: Boolean, hasTasks: Boolean, needsLayout: Boolean) {
        try {
            // Exits early without a size, or when there is no render work left after draining the
            // Bridge's queued tasks.
            if (layoutWidth <= 0f || layoutHeight <= 0f) {
                return
            }
            Bridge.pageDrainQueuedRenderTasks(appInstance.id, pageId)
            if (!hasRenderTasks) {
                val queue = renderTaskQueue
                if (queue.propsEndQueue.value.isEmpty() && !queue.hasPendingTasks()) {
                    return
                }
            }
            completeRender(hasTasks, needsLayout)
        } finally {
            // In every case, including the early returns, the render flags are reset and
            // finishFrame releases the frame, so a later requestFrame can run again.
            renderHasLayoutWork.set(false)
            renderInProgress.set(false)
            finishFrame()
        }
    }

    fun completeRender(hasTasks: Boolean, needsLayout: Boolean) {
        val startTime = System.currentTimeMillis()
        renderTaskQueue.executeRenderTasks()
        Bridge.pageNotifyRenderComplete(appInstance.id, pageId)
        resizeObservers?.forEach { observer -> observer.onPageRenderAfter(pageId) }
        val renderedTime = System.currentTimeMillis()
        val wasReady = ready
        // ready is set only once, on the first render after which the Bridge reports no layout
        // needed. That render also triggers notifyReady.
        if (!wasReady && !Bridge.pageIsNeedLayout(appInstance.id, pageId)) {
            ready = true
            notifyReady()
        }
        // Posted so that the timing is taken after the frame has had a chance to reach the screen.
        contentView.post { reportRenderTiming(renderedTime, startTime, hasTasks, needsLayout, wasReady) }
    }

    private fun reportRenderTiming(
        renderedTime: Long,
        startTime: Long,
        hasTasks: Boolean,
        needsLayout: Boolean,
        wasReady: Boolean,
    ) {
        // updateDuration covers task execution, screenDuration runs until the posted report, and
        // the total runs from showTime. For example, start 1000, rendered 1012 and report 1030
        // give 12 and 18.
        val updateDuration = renderedTime - startTime
        val screenDuration = System.currentTimeMillis() - renderedTime
        val totalDuration = System.currentTimeMillis() - showTime
        UniLog.i(
            "test",
            "pageGetProfileInfo " + Bridge.pageGetProfileInfo(appInstance.id, pageId) + " hasTasks:" + hasTasks +
                " isNeedLayout:" + needsLayout + " updateDuration:" + updateDuration + " \u5230\u5c4f\u5e55:" + screenDuration
        )
        if (!wasReady) {
            UniLog.i(
                "test",
                "doFrame executeRenderTasks pageId:" + pageId + "  \u5230\u5c4f\u5e55:" + screenDuration +
                    " \u603b\u8017\u65f6:" + totalDuration + " " + Thread.currentThread().name
            )
        }
        val timing = UniPagePerformanceRenderTiming(updateDuration, screenDuration)
        for (listener in renderListeners.values.toList()) {
            try {
                listener.invoke(timing)
            } catch (e: Throwable) {
                UniLog.e("UniPage", "onRenderChange callback error", e)
            }
        }
    }

    fun enqueuePendingDialogRoute(
        dialogPage: DialogPage,
        open: Boolean,
        run: (() -> Unit) -> Unit,
        cancel: () -> Unit,
    ) {
        ThreadManager.checkUIThread("enqueuePendingDialogRoute must be called on UI thread")
        // Only the tail of the queue is coalesced, and only for the same dialog. Open after open
        // replaces the waiting open and cancels it. Close after open cancels both, closes the
        // dialog at once, and never queues the close. Anything else is appended.
        val pending = PendingDialogRoute(dialogPage, open, run, cancel)
        val last = pendingDialogRoutes.lastOrNull()
        if (last != null && last.dialogPage === dialogPage) {
            val lastOpen = last.isOpen
            if (lastOpen && open) {
                pendingDialogRoutes.removeLast()
                last.cancel.invoke()
                pendingDialogRoutes.addLast(pending)
            } else if (lastOpen && !open) {
                // An open still waiting in the queue is cancelled by the close that follows it.
                pendingDialogRoutes.removeLast()
                last.cancel.invoke()
                appInstance.pageManager.closeDialogPage(dialogPage)
                cancel.invoke()
            } else {
                pendingDialogRoutes.addLast(pending)
            }
        } else {
            pendingDialogRoutes.addLast(pending)
        }
        runNextDialogRoute()
    }

    fun applyPageStyle(style: Map<String, Any?>, apply: Boolean) {
        val pageActivity = activity
        // Needs an attached activity. The apply flag decides whether window and activity changes
        // are made, or only fields are updated.
        if (pageActivity != null) {
            styleApplied = true
            // The content colour is always read from pageStyle, not from the style argument. An
            // unparsable colour becomes -1, and its string is then reported as "#ffffff".
            val background = pageStyle.get("backgroundColorContent")
            if (background != null) {
                val colorString = ValueHelper.value2String(background)
                val color = ValueHelper.valueToColor(background, -1)
                pageBackgroundColor = color
                contentBackgroundColor = if (color == -1) "#ffffff" else colorString
                contentView.setBackgroundColor(color)
            }
            val view = contentView
            val hideStatusBarValue = style.get("hideStatusBar")
            if (hideStatusBarValue != null) {
                val hide = ValueHelper.toBoolean(hideStatusBarValue, false)
                view.hideStatusBar = hide
                if (apply) {
                    view.page.hideStatusBar(hide)
                }
            }
            if (view.mode == NodeType.DOM) {
                val viewStyle = view.page.pageStyle
                // Only DOM shells manage a navigation bar. A custom navigation style removes the
                // bar, and otherwise one is created on first use and styled from the page style.
                val navigationBar: NavigationBar?
                if (viewStyle.get("navigationStyle") == "custom") {
                    view.navigationBar = null
                    navigationBar = null
                } else {
                    var bar = view.navigationBar
                    if (bar == null) {
                        val created = NavigationBar(view.context)
                        view.navigationBar = created
                        created.applyNavigationBarStyle(viewStyle, null)
                        view.navigationBar?.setOnBackClickListener(NativeOwnerLink(view))
                        bar = view.navigationBar
                    }
                    navigationBar = bar
                }
                // Without a bar, the status bar text style is applied to the window directly.
                if (navigationBar == null) {
                    val page = view.page
                    val ownerActivity = page.activity
                    if (ownerActivity != null && apply) {
                        page.applyStatusBarTextStyle(page.pageStyle, ownerActivity.window)
                    }
                }
                if (navigationBar != null) {
                    val page = view.page
                    val ownerActivity = page.activity
                    if (ownerActivity != null) {
                        val window = ownerActivity.window
                        navigationBar.applyNavigationBarStyle(page.pageStyle, if (!apply) null else window)
                        // The bar height is 44 converted with value2px, plus the top padding used
                        // for the status area. That padding is skipped when the status bar is
                        // hidden in landscape or without a cutout. The layout params are
                        // reassigned only when the height changed.
                        var barHeight = ValueHelper.value2px(44).roundToInt()
                        if (DeviceInfo.isInMultiWindowMode(ownerActivity)) {
                            if (DeviceInfo.getSplitScreenPosition(ownerActivity) == "bottom") {
                                barHeight += DeviceInfo.getStatusHeight(ownerActivity)
                                navigationBar.setPadding(0, DeviceInfo.getStatusHeight(ownerActivity), 0, 0)
                            } else {
                                val systemBars = WindowInsetsHelper.systemBarsRect
                                barHeight += systemBars.value.top
                                navigationBar.setPadding(0, systemBars.value.top, 0, 0)
                            }
                        } else if (view.hideStatusBar &&
                            (ownerActivity.resources.configuration.orientation == 2 || !WindowInsetsHelper.hasDisplayCutout)
                        ) {
                            navigationBar.setPadding(0, 0, 0, 0)
                        } else {
                            barHeight += DeviceInfo.getStatusHeight(ownerActivity)
                            navigationBar.setPadding(0, DeviceInfo.getStatusHeight(ownerActivity), 0, 0)
                        }
                        val layoutParams = navigationBar.layoutParams
                        if (layoutParams.height != barHeight) {
                            layoutParams.height = barHeight
                            navigationBar.layoutParams = layoutParams
                        }
                    }
                }
            }
            val hideIndicator = style.get("hideBottomNavigationIndicator")
            if (hideIndicator != null) {
                val hide = ValueHelper.toBoolean(hideIndicator, false)
                hideBottomNavIndicator = hide
                if (apply) {
                    hideBottomNavigationIndicator(hide)
                }
            }
            val pageOrientation = style.get("pageOrientation")
            if (pageOrientation != null) {
                val value = ValueHelper.value2String(pageOrientation, orientation)
                orientation = value
                if (apply) {
                    pageActivity.setPageActivityOrientation(value)
                }
            }
            val translucent = style.get("androidThreeButtonNavigationTranslucent")
            if (translucent != null) {
                val value = ValueHelper.toBoolean(translucent, false)
                threeButtonNavigationTranslucent = value
                // A translucency change rebuilds the spacer and recomputes the safe area.
                if (apply) {
                    updateNavigationSpacer(pageActivity, value)
                    updateSafeArea(pageActivity, null)
                }
            }
            val navigationColor = style.get("androidThreeButtonNavigationBackgroundColor")
            if (navigationColor != null) {
                threeButtonNavigationBackgroundColor = ValueHelper.value2String(navigationColor)
                if (apply) {
                    applyNavigationBarColor(pageActivity.window, threeButtonNavigationBackgroundColor)
                }
            }
            val navigationStyle = style.get("androidThreeButtonNavigationStyle")
            if (navigationStyle != null) {
                threeButtonNavigationStyle = ValueHelper.value2String(navigationStyle)
                if (apply) {
                    applyThreeButtonNavigationStyle(pageActivity.window, threeButtonNavigationStyle)
                }
            }
            // The window background is re-applied only when this style carries a content colour.
            if (apply && style.containsKey("backgroundColorContent")) {
                applyWindowBackground(pageActivity.window)
            }
            // Body constraints are refreshed last, after the style may have changed the bar or
            // spacer.
            if (contentView.hasDomBody) {
                applyBodyConstraints()
            }
        }
    }

    open fun hideBottomNavigationIndicator(hide: Boolean) {
        activity?.hideBottomNavigationIndicator(hide)
    }

    fun resizeSignature(state: PendingResize, mode: Int): String {
        // For example, "1080x2200|4|0,0,0,16|24", built from the pixel size, mode, dip insets and
        // status height.
        return "${state.width}x${state.height}|$mode|${safeAreaInsets.left},${safeAreaInsets.top}," +
            "${safeAreaInsets.right},${safeAreaInsets.bottom}|${statusBarHeight.toInt()}"
    }

    fun updateNavigationSpacer(activity: Activity?, translucent: Boolean) {
        // Does nothing without an activity or when system navigation is ignored. Pages of type 3
        // drop the spacer in mode 3 and keep one otherwise; other pages drop it when translucent
        // or in modes 2 and 3.
        if (activity != null && !ignoreSystemNavigationBar) {
            if (type == 3) {
                if (navigationMode == 3) {
                    val spacer = navigationSpacer
                    if (spacer != null) {
                        contentView.removeView(spacer)
                        navigationSpacer = null
                    }
                } else {
                    ensureNavigationSpacer(activity)
                }
                applyBodyConstraints()
            } else if (translucent) {
                val spacer = navigationSpacer
                if (spacer != null) {
                    contentView.removeView(spacer)
                    navigationSpacer = null
                    applyBodyConstraints()
                }
            } else {
                val mode = navigationMode
                if (mode != 3 && mode != 2) {
                    ensureNavigationSpacer(activity)
                } else {
                    val spacer = navigationSpacer
                    if (spacer != null) {
                        contentView.removeView(spacer)
                        navigationSpacer = null
                    }
                }
                applyBodyConstraints()
            }
            // A stored three-button style wins. Otherwise dialog pages (type 2) take icon contrast
            // from their owner page's background colour.
            val style = threeButtonNavigationStyle
            if (style != null) {
                applyThreeButtonNavigationStyle(activity.window, style)
                return
            }
            if (type == 2) {
                val window = activity.window
                val dialog = this as? DialogPage
                val ownerPage = dialog?.uniPage
                val owner = ownerPage as? UniPageImpl
                applyThreeButtonNavigationStyle(window, color = owner?.pageBackgroundColor)
            }
        }
    }

    fun ensureNavigationSpacer(activity: Activity) {
        // Side modes 5 and 6 make the spacer a column with width set to the bar size and
        // MATCH_PARENT (-1) height, and other modes make it a full-width strip. For example, mode
        // 6 with 48 px gives 48 x -1.
        var height = navigationBarSize(activity, navigationMode)
        val mode = navigationMode
        val vertical = mode == 5 || mode == 6
        val width = if (vertical) height else -1
        if (vertical) {
            height = -1
        }
        val spacer = navigationSpacer
        if (spacer != null) {
            val layoutParams = spacer.layoutParams
            if (layoutParams.width == width && layoutParams.height == height) {
                return
            }
            // An existing spacer only has its layout params updated, and only when they changed. A
            // new one gets a generated id and takes the window background colour before it is
            // added.
            layoutParams.width = width
            layoutParams.height = height
            spacer.layoutParams = layoutParams
            return
        }
        val params = ConstraintLayout.LayoutParams(width, height)
        val created = View(activity)
        created.id = View.generateViewId()
        navigationSpacer = created
        applyWindowBackground(activity.window)
        contentView.addView(navigationSpacer, params)
    }

    fun resizeNavigationSpacer(activity: Activity, mode: Int) {
        val spacer = navigationSpacer
        // The spacer is resized only for the current mode, and never in mode 3.
        if (spacer != null && mode == navigationMode && mode != 3) {
            var height = navigationBarSize(activity, mode)
            val vertical = mode == 5 || mode == 6
            val width = if (vertical) height else -1
            if (vertical) {
                height = -1
            }
            val layoutParams = spacer.layoutParams
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width
                layoutParams.height = height
                spacer.layoutParams = layoutParams
            }
        }
    }

    open fun applyWindowBackground(window: Window?) {
        if (window == null) {
            return
        }
        // A stored three-button colour takes priority. Otherwise type 3 pages use the tab bar
        // colour and the rest use the page background, and the spacer and bar icon contrast follow
        // that colour.
        val color = threeButtonNavigationBackgroundColor
        if (color != null) {
            applyNavigationBarColor(window, color)
            return
        }
        val pageType = type
        val spacer = navigationSpacer
        if (pageType == 3) {
            spacer?.setBackgroundColor(tabBarBackgroundColor)
            applyNavigationBarStyle(window, null, tabBarBackgroundColor)
            return
        }
        spacer?.setBackgroundColor(pageBackgroundColor)
        applyNavigationBarStyle(window, null, pageBackgroundColor)
    }

    open fun applyNavigationBarColor(window: Window?, color: String?) {
        if (window != null && !ignoreSystemNavigationBar) {
            val mode = navigationMode
            // Only modes 4, 5 and 6 recolour. Int.MIN_VALUE marks a colour that failed to parse,
            // and then nothing changes.
            if (mode == 4 || mode == 5 || mode == 6) {
                val parsed = ColorParser2.parseColor(color, Int.MIN_VALUE)
                if (parsed != Int.MIN_VALUE) {
                    navigationSpacer?.setBackgroundColor(parsed)
                    applyNavigationBarStyle(window, null, parsed)
                }
            }
        }
    }

    open fun applyNavigationBarStyle(window: Window?, style: String?, color: Int?) {
        if (window != null) {
            // A style string wins: "black" turns on the light navigation bar appearance, which
            // gives dark icons. A colour of 0 is ignored.
            if (style != null) {
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                controller.isAppearanceLightNavigationBars = style == "black"
                return
            }
            if (color != null && color != 0) {
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                // Light navigation bar icons are used on bright backgrounds (perceived luminance).
                val red = Color.red(color) * 0.299
                // For example, white gives 255 and is treated as light. Mid grey (128, 128, 128)
                // gives 128, which is below 192, so it is treated as dark.
                val redGreen = Color.green(color) * 0.587 + red
                controller.isAppearanceLightNavigationBars = (Color.blue(color) * 0.114 + redGreen).toInt() >= 192
            }
        }
    }

    /**
     * The bottom navigation bar part of a page style: the three-button bar colour (or the page
     * background behind it), then its icon style, the one in style or else the stored one.
     */
    fun applyNavigationBarStyle(style: Map<String, Any?>, window: Window?) {
        applyWindowBackground(window)
        applyThreeButtonNavigationStyle(window, style.get("androidThreeButtonNavigationStyle") as? String ?: threeButtonNavigationStyle)
    }

    open fun applyStatusBarTextStyle(style: Map<String, Any?>, window: Window?) {
        if (window == null) {
            return
        }
        val textStyle = style.get("navigationBarTextStyle") as? String
        // The status bar style defaults to "black" when the style has no navigationBarTextStyle.
        SystemBarStyle.applyStatusBarStyle(window, textStyle ?: "black")
    }

    fun applyThreeButtonNavigationStyle(window: Window?, style: String? = null, color: Int? = null) {
        if (window != null) {
            val mode = navigationMode
            // Only modes 4, 5 and 6 have their navigation bar style set.
            if (mode == 4 || mode == 5 || mode == 6) {
                applyNavigationBarStyle(window, style, color)
                return
            }
        }
    }

    // Hook for subclasses, called after an activity is attached or detached.
    open fun onActivityAttached(activity: UniPageActivity?) {}

    fun clearWaitRenders() {
        // Also resets the scheduled flag, so a later scheduleRender can post again.
        pendingWaitRenders.clear()
        renderWaitScheduled.set(false)
    }

    fun runWaitCallbacks(callbacks: ArrayList<WaitNativeRenderCallback>) {
        // On a destroyed page the batch is dropped. If a render is still in progress, the
        // callbacks go back to the front in their original order and wait for the next schedule;
        // otherwise they run in order.
        if (destroyed.get()) {
            callbacks.clear()
            clearWaitRenders()
            return
        }
        if (buildRenderStateSnapshot().isRendering) {
            for (i in callbacks.size - 1 downTo 0) {
                pendingWaitRenders.addFirst(callbacks[i])
            }
            scheduleRender()
            return
        }
        for (callback in callbacks) {
            callback.callback.invoke()
        }
    }

    private fun failTempFilePath(options: ViewToTempFilePathOptions, message: String) {
        // The same fail object is passed to both fail and complete.
        val fail = ViewToTempFilePathFail(message)
        options.fail?.invoke(fail)
        options.complete?.invoke(fail)
    }

    /**
     * Android pages have no HTML element or iOS view, so both always return null.
     */
    final override val HTMLElement: Any?
        get() = null

    final override val IOSView: Any?
        get() = null

    companion object {
        /**
         * The size is taken from live navigation-bar insets on the side the mode implies. It falls
         * back to the cached system-bar insets, then to the platform's navigation_bar_height
         * dimension, and to 0 when that resource is missing.
         */
        @JvmStatic
        fun navigationBarSize(activity: Activity, mode: Int): Int {
            val resources = activity.resources
            val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            var size = 0
            val fallback = if (identifier > 0) resources.getDimensionPixelSize(identifier) else 0
            val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
            if (insets != null) {
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                size = when (mode) {
                    5 -> navigationBars.left
                    6 -> navigationBars.right
                    else -> navigationBars.bottom
                }
            }
            if (size > 0) {
                return size
            }
            val systemBars = WindowInsetsHelper.systemBarsRect.value
            val inset = when (mode) {
                5 -> systemBars.left
                6 -> systemBars.right
                else -> systemBars.bottom
            }
            if (inset > 0) {
                return inset
            }
            return fallback
        }

        /**
         * Rounds up after value2dip, so any fraction counts as a whole dip. For example, a result
         * of 23.3 becomes 24, and null is treated as 0.
         */
        @JvmStatic
        fun toDip(value: Int?): Int {
            return ceil(ValueHelper.value2dip(value ?: 0)).toInt()
        }
    }
}
