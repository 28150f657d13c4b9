/*
 * Connects the Kotlin page runtime to the native library loaded at startup, with external
 * declarations for calls into native code and plain methods for the native side to call back.
 * Layout and text-children updates arrive as little-endian int streams. Layout is decoded at once,
 * but changes to views and elements are queued on the page's render task queues. Measurement
 * callbacks return sizes built by FlexOutput.make. JS timers run on the main looper, and animation
 * frames go through requestAnimationFrame; concurrent maps keyed by app, timer or page ids track
 * what is pending so stale or duplicate callbacks can be dropped.
 */
package io.dcloud.uniappxv.bridge

import android.content.res.AssetManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Layout
import io.dcloud.uniapp.runtime.cancelAnimationFrame
import io.dcloud.uniapp.runtime.requestAnimationFrame
import io.dcloud.uniappxv.EdgeInsets
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.IUniPageManager
import io.dcloud.uniappxv.ScrollContainer
import io.dcloud.uniappxv.ScrollEventHandler
import io.dcloud.uniappxv.TextLayoutImpl
import io.dcloud.uniappxv.UniApp2
import io.dcloud.uniappxv.UniNativeLayout
import io.dcloud.uniappxv.UniNativeViewBase
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniLayoutSize
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeMeasureSpecification
import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl
import io.dcloud.uniappxv.runtime.UniTextElementImpl
import io.dcloud.uniappxv.runtime.UniTextLayout
import io.dcloud.uniappxv.utils.UniLog
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.IntBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object Bridge {
    /**
     * Every JS timer is posted to and removed from this main-looper handler, so timer callbacks
     * run on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the runnable currently live for each app/timer key; a runnable that no longer matches
     * its entry treats itself as cancelled.
     */
    private val timerTasks = ConcurrentHashMap<Long, Runnable>()
    /**
     * Holds at most one pending animation frame per app id; the entry is removed when the frame
     * fires.
     */
    private val jsAnimationFrameIds = ConcurrentHashMap<Int, Number>()
    /**
     * Holds at most one pending transition frame per app/page key, built the same way as the timer
     * keys.
     */
    private val transitionFrameIds = ConcurrentHashMap<Long, Number>()
    init {
        val isTesting = AtomicBoolean(false)

        // If the library fails to load, the error is only logged, and any later call to an
        // external function fails with UnsatisfiedLinkError.
        try {
            System.loadLibrary("uniappx")
        } catch (e: UnsatisfiedLinkError) {
            UniLog.e("Bridge", "Failed to load native library 'uniappx': " + e.message)
        }
    }

    external fun setElementDirty(appid: Int, pageId: Int, eleId: Int)

    external fun setElementsDirty(appId: Int, pageId: Int, elementIds: IntArray)

    external fun updateElementBorderLeftWidthFromPtr(ptr: Long, width: String)

    external fun updateElementBorderRightWidthFromPtr(ptr: Long, width: String)

    external fun updateElementBorderBottomWidthFromPtr(ptr: Long, width: String)

    external fun updateElementBorderTopWidthFromPtr(ptr: Long, width: String)

    external fun updateElementBorderWidthFromPtr(ptr: Long, width: String)

    external fun getElementPtr(appid: Int, pageId: Int, eleId: Int): Long

    external fun backupAndUpdateElementStyle(ptr: Long)

    external fun restoreElementStyle(ptr: Long)

    external fun updateElementDisplayFromPtr(ptr: Long, display: Int)

    external fun updateElementPositionFromPtr(ptr: Long, position: Int)

    external fun updateElementIntegerStylesFromPtr(
        ptr: Long,
        keys: IntArray,
        values: IntArray
    )

    external fun updateElementStylesFromPtr(
        ptr: Long,
        keys: IntArray,
        values: Array<String>
    )

    external fun updateElementStyleFromPtr(ptr: Long, key: Int, value: String)

    external fun updateElementStyleWidth(
        appid: Int,
        pageId: Int,
        eleId: Int,
        width: Float
    ): Boolean

    external fun updateElementStyleHeight(
        appid: Int,
        pageId: Int,
        eleId: Int,
        height: Float
    ): Boolean

    external fun getElementStyleString(
        appid: Int,
        pageId: Int,
        eleId: Int,
        key: Int
    ): String?

    external fun getElementStyleStringFromPtr(ptr: Long, key: Int): String?

    external fun querySelectorFromPtr(ptr: Long, selector: String): Int

    external fun querySelectorAllFromPtr(ptr: Long, selector: String): IntArray

    external fun initBridge(
        scaleFactor: Float,
        assetManager: AssetManager,
        cachePath: String,
        isDebug: Boolean,
        isFlattenSupported: Boolean
    )

    external fun setV8InspectorEnabled(enabled: Boolean)

    external fun onJSTimerFired(appid: Int, timerId: Int)

    external fun pageHasPendingVarStyle(appid: Int, id: Int): Boolean

    external fun pageHasPendingCSSAnimations(appid: Int, id: Int): Boolean

    external fun pageUpdateCSSAnimationNativeViewReady(
        appid: Int,
        id: Int,
        pageInstanceId: Long,
        elementId: Int,
        ready: Boolean
    )

    external fun pageConsumePendingVarStyle(appid: Int, id: Int): Boolean

    external fun pageConsumePendingCSSAnimations(appid: Int, id: Int): Boolean

    external fun getCurrentTimeMicroseconds(): Long

    external fun getElementIdById(appid: Int, pageId: Int, id: String?): Int

    external fun createApp(
        id: Int,
        appRootPath: String?,
        isJsEngine: Boolean,
        isStaticRenderMode: Boolean,
        themeMode: Int
    ): Boolean

    external fun setAppTheme(id: Int, themeMode: Int)

    external fun destroyApp(id: Int)

    external fun destroyAppForRestart(id: Int, requestId: Long)

    external fun createPage(appid: Int, id: Int)

    external fun destroyPage(appid: Int, id: Int)

    external fun pageIsNeedLayout(appid: Int, id: Int): Boolean

    external fun pageHasQueuedRenderTasks(appid: Int, id: Int): Boolean

    external fun pageDrainQueuedRenderTasks(appid: Int, id: Int)

    external fun pageNotifyRenderComplete(appid: Int, id: Int)

    external fun updateElementShouldCallbackMeasure(
        appid: Int,
        pageId: Int,
        eleId: Int,
        shouldCallback: Boolean
    )

    external fun pageLayout(appid: Int, id: Int, width: Float, height: Float)

    external fun createTestPage(appid: Int, id: Int, width: Float, height: Float)

    external fun updateImageOriginalSize(src: String?, imgWidth: Int, imgHeight: Int)

    external fun onJSAnimationFrame(appid: Int, frameTimeMillis: Double)


    external fun pageGetProfileInfo(appid: Int, id: Int): PageProfileInfo?

    external fun pageGetInstanceId(appid: Int, id: Int): Long

    /**
     * Passes the element's laid-out width to its text layout. Missing border or padding insets
     * count as zero on all four sides. Nothing happens when this record carried no layout block.
     */
    internal fun syncTextLayoutWidth(
        textLayout: UniTextLayout?,
        layout: UniNativeLayout?,
        borderWidths: EdgeInsets?,
        padding: EdgeInsets?
    ) {
        if (layout == null) {
            return
        }
        val layoutWidth: Float = layout.width.toFloat()
        if (textLayout != null) {
            textLayout.setLayoutWidth(layoutWidth, borderWidths ?: EdgeInsets(0f, 0f, 0f, 0f), padding ?: EdgeInsets(0f, 0f, 0f, 0f))
        }
    }


    /**
     * Reads a stream of records. Each record is a control int followed by optional blocks in a
     * fixed order: layout (x, y, width, height ints), border widths (four float bit patterns),
     * padding (four floats), then scroll content size (two floats). The reads must match that
     * order, or every later field shifts.
     */
    fun onUpdateLayout(appid: Int, pageId: Int, layout: ByteBuffer) {
        val app: UniApp2? = HostEngine.findAppById(appid)
        val pageManager: IUniPageManager? = app?.pageManager
        val ca: UniPageImpl? = pageManager?.pageMap?.get(pageId) as UniPageImpl?
        if (ca == null) {
            return
        }
        val currentAppTime: Long = System.currentTimeMillis()
        val layoutUpdates: ArrayList<NativeLayoutUpdate> = ArrayList()
        // order() changes the byte order of the caller's buffer itself, and the int view starts at
        // that buffer's current position.
        val buf: IntBuffer = layout.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer()
        while (buf.hasRemaining()) {
            val control: Int = buf.get()
            // 65535 ends the stream. Without it, reading goes on until the buffer runs out.
            if (control == 65535) {
                break
            }
            // The low 24 bits carry the element id, the high bits flag which blocks follow.
            val elementId: Int = control and 16777215
            var nativeNodeLayout: UniNativeLayout? = null
            // Example: control 0x04000007 (67108864 plus 7) is element 7 with only the layout
            // block set, so exactly four ints follow before the next control word.
            if ((67108864 and control) != 0) {
                val x: Int = buf.get()
                val y: Int = buf.get()
                val width: Int = buf.get()
                nativeNodeLayout = UniNativeLayout(x, y, width, buf.get())
            }
            var borderWidths: EdgeInsets? = null
            // Bit 24 (16777216) flags the border block. Its fourth float becomes the last
            // EdgeInsets argument.
            if ((16777216 and control) != 0) {
                val top: Float = Float.fromBits(buf.get())
                val right: Float = Float.fromBits(buf.get())
                val bottom: Float = Float.fromBits(buf.get())
                borderWidths = EdgeInsets(
                    top,
                    right,
                    bottom,
                    Float.fromBits(buf.get())
                )
            }
            var padding: EdgeInsets? = null
            // Bit 25 (33554432) flags the padding block, which is read in the same order as the
            // border block.
            if ((33554432 and control) != 0) {
                val paddingTop: Float = Float.fromBits(buf.get())
                val paddingRight: Float = Float.fromBits(buf.get())
                val paddingBottom: Float = Float.fromBits(buf.get())
                padding = EdgeInsets(
                    paddingTop,
                    paddingRight,
                    paddingBottom,
                    Float.fromBits(buf.get())
                )
            }
            var scrollContentLayoutSize: UniNativeLayout? = null
            // Bit 27 (134217728) flags the scroll content size. The floats are rounded, so 120.5 ×
            // 300.4 becomes 121 × 300, stored in a layout at origin 0,0.
            if ((134217728 and control) != 0) {
                val contentWidth: Float = Float.fromBits(buf.get())
                val contentHeight: Float = Float.fromBits(buf.get())
                scrollContentLayoutSize = UniNativeLayout(
                    0,
                    0,
                    contentWidth.roundToInt(),
                    contentHeight.roundToInt()
                )
            }
            // Text width is synced right away during decoding, while the view and element changes
            // below are deferred.
            val textLayout: UniTextLayout? = ca.getTextLayoutById(elementId)
            syncTextLayoutWidth(textLayout, nativeNodeLayout, borderWidths, padding)
            layoutUpdates.add(
                NativeLayoutUpdate(
                    elementId,
                    nativeNodeLayout,
                    borderWidths,
                    padding,
                    scrollContentLayoutSize
                )
            )
        }
        // The whole batch goes into one queued task, so its updates are applied together, in
        // stream order, when the native layout queue drains.
        if (!layoutUpdates.isEmpty()) {
            val queue = ca.renderTaskQueue
            queue.nativeLayoutQueue.value.add { applyLayoutUpdates(ca, layoutUpdates) }
        }
        val consumeTime: Long = System.currentTimeMillis() - currentAppTime
        UniLog.i(
            "test",
            "onUpdateLayout time:" + consumeTime + " pageId:" + pageId + " " + Thread.currentThread()
                .getName()
        )
    }

    /**
     * Border widths and padding are applied before the layout size, so the view has its insets
     * when it lays out. When no native view exists for an id, only the element's layout is
     * updated.
     */
    private fun applyLayoutUpdates(ca: UniPageImpl, layoutUpdates: ArrayList<NativeLayoutUpdate>) {
        for (update in layoutUpdates) {
            val view: UniNativeBaseView? = ca.nativeViewManager.getNativeView(update.elementId)
            if (view != null) {
                val borderWidths: EdgeInsets? = update.borderWidths
                if (borderWidths != null) {
                    view.borderWidth(borderWidths)
                }
                val padding: EdgeInsets? = update.padding
                if (padding != null) {
                    view.padding(padding)
                }
                val layoutSize: UniNativeLayout? = update.layoutSize
                if (layoutSize != null) {
                    view.layout(layoutSize)
                }
                val scrollContentLayoutSize: UniNativeLayout? = update.scrollContentLayoutSize
                // Scroll containers take the content size and skip the element layout update.
                if (scrollContentLayoutSize != null && view is ScrollEventHandler) {
                    view.scrollView?.setScrollContentSize(scrollContentLayoutSize)
                    continue
                }
            }
            // The element keeps the last layout size it received. Records without a layout block
            // leave it unchanged.
            val element: UniElement? = ca.elementBinder.getElement(update.elementId)
            if (element != null) {
                update.layoutSize?.let { element.uniNativeLayout = it }
            }
        }
    }

    /**
     * Called from the text layout queue that measureTextElement fills. Ids with no element, or
     * whose element is not a text element, are ignored.
     */
    @JvmStatic
    fun applyTextLayout(ca: UniPageImpl, elementId: Int, textLayout: UniTextLayout) {
        val element: UniElement? = ca.elementBinder.getElement(elementId)
        if (element == null) {
            return
        }
        if (element is UniTextElementImpl) {
            (element as UniTextElementImpl).setTextLayout(textLayout)
        }
    }

    /**
     * One decoded record. A null field means that block was absent from the stream and should be
     * left untouched.
     */
    data class NativeLayoutUpdate(
        val elementId: Int,
        val layoutSize: UniNativeLayout?,
        val borderWidths: EdgeInsets?,
        val padding: EdgeInsets?,
        val scrollContentLayoutSize: UniNativeLayout?
    )


    /**
     * Measure callback for native-view elements. Whenever the page, the element or its measure
     * callback is missing, the size offered by the caller is echoed back unchanged.
     */
    fun measureElement(
        appid: Int,
        pageId: Int,
        eleId: Int,
        width: Float,
        widthMode: Int,
        height: Float,
        heightMode: Int
    ): Long {
        val app: UniApp2? = HostEngine.findAppById(appid)
        val pageManager: IUniPageManager? = app?.pageManager
        val ca: UniPageImpl? = pageManager?.pageMap?.get(pageId) as UniPageImpl?
        if (ca == null) {
            return FlexOutput.make(width, height)
        }
        val element: UniElement? = ca.elementBinder.getElement(eleId)
        if (element == null) {
            return FlexOutput.make(width, height)
        }
        /**
         * Both mode ints must map to a known mode, because the not-null assertions below throw
         * when fromInt returns null and a callback is present.
         */
        val widthMeasureMode: UniNativeMeasureMode? = UniNativeMeasureMode.fromInt(widthMode)
        val heightMeasureMode: UniNativeMeasureMode? =
            UniNativeMeasureMode.fromInt(heightMode)
        if (element is UniNativeViewElementImpl) {
            val e: UniNativeViewElementImpl = element as UniNativeViewElementImpl
            val callback = e.callback
            if (callback != null) {
                val specification: UniNativeMeasureSpecification =
                    UniNativeMeasureSpecification(width, widthMeasureMode!!, height, heightMeasureMode!!)
                // The element's callback decides the size, and its result replaces the offered
                // width and height entirely.
                val layoutSize: UniLayoutSize = callback.invoke(specification)
                return FlexOutput.make(layoutSize.width, layoutSize.height)
            }
        }
        return FlexOutput.make(width, height)
    }

    /**
     * Measure callback for text elements, using the page's text layout for the element id. If the
     * page or text layout is missing, the offered size is returned unchanged.
     */
    fun measureTextElement(
        appid: Int,
        pageId: Int,
        eleId: Int,
        width: Float,
        widthMode: Int,
        height: Float,
        heightMode: Int
    ): Long {
        val widthMeasureMode: UniNativeMeasureMode? = UniNativeMeasureMode.fromInt(widthMode)
        val heightMeasureMode: UniNativeMeasureMode? =
            UniNativeMeasureMode.fromInt(heightMode)
        val app: UniApp2? = HostEngine.findAppById(appid)
        val pageManager: IUniPageManager? = app?.pageManager
        val ca: UniPageImpl? = pageManager?.pageMap?.get(pageId) as UniPageImpl?
        if (ca == null) {
            return FlexOutput.make(width, height)
        }
        val textLayout: UniTextLayout? = ca.getTextLayoutById(eleId)
        if (textLayout == null) {
            return FlexOutput.make(width, height)
        }
        // The width mode is asserted non-null here, before any check, so an unknown widthMode
        // throws even for plain text layouts.
        val layout: Layout? = textLayout.createNativeLayout(width, widthMeasureMode!!)
        if (textLayout is TextLayoutImpl) {
            val textLayout: TextLayoutImpl = textLayout as TextLayoutImpl
            // layoutCreated acts as a one-shot flag: it is cleared here so each newly created
            // layout is queued for its element only once, however often measuring repeats.
            if (textLayout.layoutCreated) {
                textLayout.layoutCreated = false
                ca.renderTaskQueue.textLayoutQueue.value.add { applyTextLayout(ca, eleId, textLayout) }
            }
        }
        if (layout != null) {
            return FlexOutput.make(layout.width.toFloat(), layout.height.toFloat())
        }
        // Asserts that the height mode is known before it is compared below.
        heightMeasureMode!!
        // With no native layout, only an Exactly mode keeps the offered size. Example: width 200
        // Exactly and height 50 in another mode gives 200 × 0.
        val fallbackWidth = if (widthMeasureMode == UniNativeMeasureMode.Exactly) width else 0.0f
        val fallbackHeight = if (heightMeasureMode == UniNativeMeasureMode.Exactly) height else 0.0f
        return FlexOutput.make(fallbackWidth, fallbackHeight)
    }

    /**
     * Reads records made of a parent id, a child count and that many child ids, handing each list
     * to the text layout manager. A parent id of -1 ends the stream.
     */
    fun onSyncTextChildrenTree(appid: Int, pageId: Int, data: java.nio.ByteBuffer) {
        val app: UniApp2? = HostEngine.findAppById(appid)
        val pageManager: IUniPageManager? = app?.pageManager
        val page = pageManager?.pageMap?.get(pageId) as UniPageImpl? ?: return
        val buf = data.order(java.nio.ByteOrder.LITTLE_ENDIAN).asIntBuffer()

        while (buf.hasRemaining()) {
            val parentId = buf.get()
            if (parentId == -1) break
            // Stops on truncated input: no count after the parent, a negative count, or fewer ids
            // left than the count says. Children seen before that point were already applied.
            if (!buf.hasRemaining()) break
            val childrenCount = buf.get()
            if (childrenCount < 0 || buf.remaining() < childrenCount) break
            val childrenIds = IntArray(childrenCount)
            // Bulk get advances the buffer by childrenCount ints, which puts it on the next
            // record's parent id.
            buf.get(childrenIds)
            page.textLayoutManager.updateChildren(parentId, childrenIds)
        }
    }

    /**
     * Resolves src through the current app's URI rewriter and asks its image loader for the size.
     * The result is 0L for an empty source, when there is no app or rewriter, when the rewriter
     * gives null, or when the size is unknown.
     */
    fun getImageOriginalSize(src: String): Long {
        if (src.isEmpty()) return 0L

        val app: UniApp2? = HostEngine.currentApp
        val rewriter = app?.uriRewriter
        val finalUri = if (app != null && rewriter != null) {
            val uri = Uri.parse(src)
            rewriter.resolveUri(uri)
        } else {
            null
        }
        val size = if (finalUri != null && app != null) {
            app.imageLoader.getImageSize(finalUri.toString())
        } else {
            null
        }

        return if (size != null) {
            FlexOutput.make(size.width.toFloat(), size.height.toFloat())
        } else {
            0L
        }
    }

    external fun onNativeTransitionFrame(appid: Int, pageId: Int, frameTimeMillis: Double)

    fun updateElementStringAttribute(appid: Int, pageId: Int, eleId: Int, key: String, value: String) {
        ElementAttributeManager.updateElementStringAttribute(appid, pageId, eleId, key, value)
    }

    fun updateElementBooleanAttribute(appid: Int, pageId: Int, eleId: Int, key: String, value: Boolean) {
        ElementAttributeManager.updateElementBooleanAttribute(appid, pageId, eleId, key, value)
    }

    fun updateElementIntAttribute(appid: Int, pageId: Int, eleId: Int, key: String, value: Int) {
        ElementAttributeManager.updateElementIntAttribute(appid, pageId, eleId, key, value)
    }

    fun updateElementFloatAttribute(appid: Int, pageId: Int, eleId: Int, key: String, value: Float) {
        ElementAttributeManager.updateElementFloatAttribute(appid, pageId, eleId, key, value)
    }

    fun removeElementStringAttribute(appid: Int, pageId: Int, eleId: Int, key: String) {
        ElementAttributeManager.removeElementStringAttribute(appid, pageId, eleId, key)
    }

    fun updateTextValue(appid: Int, pageId: Int, eleId: Int, value: String) {
        TextTransferManager.updateTextValue(appid, pageId, eleId, value)
    }

    fun updateTextMaxLines(appid: Int, pageId: Int, eleId: Int, maxLines: Int) {
        TextTransferManager.updateTextMaxLines(appid, pageId, eleId, maxLines)
    }

    fun removeTextValue(appid: Int, pageId: Int, eleId: Int) {
        TextTransferManager.removeTextValue(appid, pageId, eleId)
    }

    /**
     * Example: appid 1 and timerId 5 give key 0x0000000100000005. Masking the timer id keeps a
     * negative id such as -1 from sign-extending into the app bits.
     */
    fun scheduleJSTimer(appid: Int, timerId: Int, delayMillis: Long, repeat: Boolean) {
        // The app id occupies the high 32 bits of the key, the timer id the low 32 bits.
        val key: Long = (appid.toLong() shl 32) or (timerId.toLong() and 0xFFFFFFFFL)
        // A negative delay is clamped to 0, so the timer is posted to run as soon as the looper
        // reaches it.
        val safeDelay: Long = if (delayMillis < 0) 0L else delayMillis
        val runnable: Runnable = object : Runnable {
            override fun run() {
                // A runnable that was replaced by a reschedule or cancelled is no longer the map's
                // value for its key, so it returns without firing.
                if (timerTasks[key] !== this) {
                    return
                }
                // A one-shot timer unregisters before firing. The JS callback can then schedule
                // the same timer id again without that new entry being removed afterwards.
                if (!repeat) {
                    timerTasks.remove(key)
                }
                onJSTimerFired(appid, timerId)
                // A repeating timer reposts only if it is still registered after the callback, so
                // a cancel made inside the callback stops it.
                if (repeat && timerTasks[key] === this) {
                    mainHandler.postDelayed(this, safeDelay)
                }
            }
        }
        // Rescheduling an id that is still active removes the older runnable's pending post, so
        // only one remains.
        val previous: Runnable? = timerTasks.put(key, runnable)
        if (previous != null) {
            mainHandler.removeCallbacks(previous)
        }
        mainHandler.postDelayed(runnable, safeDelay)
    }

    fun cancelJSTimer(appid: Int, timerId: Int) {
        // Builds the same key as scheduleJSTimer. The operands are in a different order, but or is
        // commutative.
        val key: Long = (timerId.toLong() and 0xFFFFFFFFL) or (appid.toLong() shl 32)
        val task: Runnable? = timerTasks.remove(key)
        if (task != null) {
            mainHandler.removeCallbacks(task)
        }
    }

    /**
     * Uses the iterator's remove so entries can be dropped while iterating. key ushr 32 recovers
     * the app id from the high half of the key.
     */
    fun cancelJSTimersForApp(appid: Int) {
        val it: MutableIterator<MutableMap.MutableEntry<Long, Runnable>> =
            timerTasks.entries.iterator()
        while (it.hasNext()) {
            val entry: MutableMap.MutableEntry<Long, Runnable> = it.next()
            val key: Long = entry.key
            val appId: Int = (key ushr 32).toInt()
            if (appId == appid) {
                mainHandler.removeCallbacks(entry.value)
                it.remove()
            }
        }
    }

    /**
     * Returns a bitmask: 1 when the element has a native view, plus 2 if that view has a host
     * view, plus 4 if it is a UniNativeViewBase with a last layout. Example: host view present but
     * no layout gives 3. Any failed lookup yields 0.
     */
    fun getElementRenderReadyFlags(appid: Int, pageId: Int, eleId: Int): Int {
        val flags = 0
        val app: UniApp2? = HostEngine.findAppById(appid)
        if (app != null) {
            val pageManager: IUniPageManager? = app.pageManager
            if (pageManager != null) {
                val ca: UniPageImpl? =
                    pageManager.pageMap.get(pageId) as UniPageImpl?
                if (ca != null) {
                    val element: UniElement? =
                        ca.elementBinder.getElement(eleId)
                    if (element == null) {
                        return 0
                    } else {
                        val nativeView: UniNativeBaseView? = element.nativeView
                        if (nativeView != null) {
                            var flags: Int = 1
                            if ((nativeView.getHostView() != null)) {
                                flags = flags or 2
                            }
                            if (nativeView is UniNativeViewBase && (nativeView as UniNativeViewBase).lastLayout != null) {
                                flags = flags or 4
                            }
                            return flags
                        }
                    }
                }
            }
        }
        return flags
    }

    /**
     * Coalesces requests, so a page with a frame already pending gets no second one.
     */
    fun scheduleNativeTransitionFrame(appid: Int, pageId: Int) {
        val key: Long = (appid.toLong() shl 32) or (pageId.toLong() and 0xFFFFFFFFL)
        if (transitionFrameIds.containsKey(key)) {
            return
        }
        val frameIdRef: Ref.ObjectRef<Number> = Ref.ObjectRef<Number>()
        // The -1 placeholder fills the ref until requestAnimationFrame returns the real id for the
        // callback to compare against.
        frameIdRef.element = -1
        frameIdRef.element = requestAnimationFrame { frameTime: Number ->
            val activeFrameId: Number? = transitionFrameIds.remove(key)
            if (activeFrameId == null) {
                return@requestAnimationFrame
            }
            // A newer request replaced this one; drop the stale frame.
            if (activeFrameId.toInt() != frameIdRef.element.toInt()) {
                return@requestAnimationFrame
            }
            onNativeTransitionFrame(appid, pageId, frameTime.toDouble())
        }
        // putIfAbsent settles a race with a concurrent request: if another frame was registered
        // first, this one is cancelled and the earlier one stays active.
        val previous: Number? = transitionFrameIds.putIfAbsent(key, frameIdRef.element)
        if (previous != null) {
            cancelAnimationFrame(frameIdRef.element)
        }
    }

    /**
     * Same scheme as scheduleNativeTransitionFrame, but keyed by app id alone, so all pages of an
     * app share one pending JS animation frame.
     */
    fun scheduleJSAnimationFrame(appid: Int) {
        if (jsAnimationFrameIds.containsKey(appid)) {
            return
        }
        val frameIdRef: Ref.ObjectRef<Number> = Ref.ObjectRef<Number>()
        frameIdRef.element = -1
        frameIdRef.element = requestAnimationFrame { frameTime: Number ->
            val activeFrameId: Number? = jsAnimationFrameIds.remove(appid)
            if (activeFrameId == null) {
                return@requestAnimationFrame
            }
            // A newer request replaced this one; drop the stale frame.
            if (activeFrameId.toInt() != frameIdRef.element.toInt()) {
                return@requestAnimationFrame
            }
            // The entry is already removed here, so the JS side can request its next frame from
            // inside this call.
            onJSAnimationFrame(appid, frameTime.toDouble())
        }
        val previous: Number? = jsAnimationFrameIds.putIfAbsent(appid, frameIdRef.element)
        if (previous != null) {
            cancelAnimationFrame(frameIdRef.element)
        }
    }
}
