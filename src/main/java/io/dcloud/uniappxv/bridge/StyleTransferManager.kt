/*
 * Decodes batches of style records that native code writes into a per-thread direct ByteBuffer,
 * then routes the decoded values to native views, text layouts or hover elements of a page.
 * initBuffer registers the calling thread's buffer with the native side, and every flush method
 * must run on that same thread afterwards, because each one reads threadLocalBuffer for the
 * current thread. parseBuffer reads records back to back from position 0; each has an int property
 * id, an int type tag and a payload whose layout the tag selects. flushBuffer splits the results
 * between the element's UniTextLayout and its native view, and queues view updates as page tasks.
 * Those updates can be filtered by StyleGenerationTracker generations. cleanupBuffer unregisters
 * the buffer and drops both thread-local arrays.
 */
package io.dcloud.uniappxv.bridge

import android.util.SparseArray
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.Runnable2
import io.dcloud.uniappxv.UniNativeViewBase
import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.runtime.UniCSSCubicBezier
import io.dcloud.uniappxv.runtime.UniCSSTextShadow
import io.dcloud.uniappxv.runtime.UniCSSTransformMatrix
import io.dcloud.uniappxv.runtime.UniCSSTransformMatrix3D
import io.dcloud.uniappxv.runtime.UniCSSTransformOrigin
import io.dcloud.uniappxv.runtime.UniCSSTransformPerspective
import io.dcloud.uniappxv.runtime.UniCSSTransformRotate
import io.dcloud.uniappxv.runtime.UniCSSTransformRotate3D
import io.dcloud.uniappxv.runtime.UniCSSTransformScale
import io.dcloud.uniappxv.runtime.UniCSSTransformSkew
import io.dcloud.uniappxv.runtime.UniCSSTransformTranslate
import io.dcloud.uniappxv.runtime.UniCSSTransition
import io.dcloud.uniappxv.runtime.UniCSSTransitionTimingFunction
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.runtime.UniHoverClassElementImpl
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeBorderStyle
import io.dcloud.uniappxv.runtime.UniNativeBoxShadow
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient
import io.dcloud.uniappxv.runtime.UniNativeLinearGradientColorStop
import io.dcloud.uniappxv.runtime.UniTextLayout
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsMapOf
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets

/**
 * Keeps no state between calls except the two thread-local arrays, so concurrent calls from
 * different threads each work on their own buffer.
 */
object StyleTransferManager {
    private const val TAG = "StyleTransferManager"

    /**
     * Type tags as they appear in the second int of each record; parseStyleItem uses each one to
     * choose how many bytes follow and which object they become, so any change must match what the
     * native writer emits.
     */
    const val TYPE_FLOAT = 1
    const val TYPE_STRING = 2
    const val TYPE_INT = 3
    const val TYPE_UNIT_VALUE = 4
    const val TYPE_BORDER_STYLE = 5
    const val TYPE_TRANSITION = 6
    const val TYPE_CSS_PROPERTY_ID = 7
    const val TYPE_CSS_PROPERTY_ID_ARRAY = 8
    const val TYPE_INT_ARRAY = 9
    const val TYPE_FLOAT_ARRAY = 10
    const val TYPE_DOUBLE_ARRAY = 11
    const val TYPE_TRANSFORM = 12
    const val TYPE_BACKGROUND_IMAGE = 13
    const val TYPE_TEXT_SHADOW = 14
    const val TYPE_TEXT_DECORATION = 15
    const val TYPE_TIMING_FUNCTION = 16
    const val TYPE_TRANSFORM_ORIGIN = 17
    const val TYPE_BOX_SHADOW = 18

    /**
     * 256 KiB; checkBufferCapacity rejects any buffer smaller than this before parsing.
     */
    private const val BUFFER_SIZE = 256 * 1024

    /**
     * One decoded record. The type of value follows the tag: Int, Float, String, UniCSSUnitValue,
     * UTSArray, a transform list, a gradient and so on. The value can be null only for a
     * background image that is absent.
     */
    data class ParsedStyleItem(
        val propertyId: Int,
        val value: Any?
    )

    /**
     * A plain null cannot tell an absent background image apart from a decoding error.
     * success=true with value=null means "no image", and success=false means the record could not
     * be read.
     */
    data class BackgroundImageReadResult(
        val success: Boolean,
        val value: UniNativeLinearGradient?
    )

    private val threadLocalBuffer = object : ThreadLocal<ByteBuffer>() {
        /**
         * Direct allocation in native byte order lets native code write into the same memory that
         * getInt/getFloat read here, without swapping bytes.
         */
        override fun initialValue() = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder())
    }

    // 字符串读取复用缓冲区
    private val threadLocalStringBuffer = object : ThreadLocal<ByteArray>() {
        // Strings up to 4096 bytes decode through this array. parseStyleItem allocates a one-off
        // array for longer ones and leaves this one as it is.
        override fun initialValue() = ByteArray(4096)
    }

    // Native 绑定共享内存
    external fun bindSharedBufferNative(threadId: Long, buffer: ByteBuffer)

    external fun unbindSharedBufferNative(threadId: Long)

    /**
     * 初始化 Native 端的 Buffer 映射
     */
    fun initBuffer() {
        // The thread id is the key for the native binding, so each thread's flushes read the
        // buffer that was bound for that thread. The first get() on a thread allocates its buffer.
        val threadId = Thread.currentThread().id
        val buffer = threadLocalBuffer.get()
        // initialValue never returns null, so the non-null assertion holds on every thread.
        bindSharedBufferNative(threadId, buffer!!)
    }

    /**
     * 清理 ThreadLocal 引用
     */
    fun cleanupBuffer() {
        val threadId = Thread.currentThread().id
        // The native binding is removed before the thread-local is cleared. Any later get() on
        // this thread allocates a new buffer, and native code learns of it only through another
        // initBuffer.
        unbindSharedBufferNative(threadId)

        threadLocalBuffer.remove()
        threadLocalStringBuffer.remove()
    }

    /**
     * 核心方法：解析共享 Buffer 中的样式并分发应用
     */
    fun flushBuffer(appId: Int, pageId: Int, elementId: Int,isTextElementValue : Int, isAnimationValue : Int,styleGeneration: Long,count: Int) {
        // The duration check sits in finally, so it also covers the early returns below. A batch
        // that takes over 16 ms end to end produces a warning.
        val startTime = System.nanoTime()
        // The flags arrive as ints, and only the exact value 1 counts as true.
        val isTextElement = isTextElementValue == 1
        val isAnimation = isAnimationValue == 1

        try {
            // With no page, the method returns without reading the buffer, and the records written
            // for this call are discarded.
            val page = findPage(appId, pageId) ?: return
            val buffer = threadLocalBuffer.get()
            if (!checkBufferCapacity(buffer!!)) {
                return
            }

            val stringBuf = threadLocalStringBuffer.get()
            // parseBuffer yields null if any single record fails. The whole batch is then dropped,
            // and neither text nor view styles are applied.
            val parsedValues = parseBuffer(buffer, count, stringBuf!!,elementId) ?: return

            val ids = parsedValues.first
            val values = parsedValues.second

            // The first pass only counts text-bound ids so that both pairs of parallel arrays can
            // be sized exactly. The test must stay identical in both loops, or textIndex or
            // styleIndex would run past its array.
            var textCount = 0;
            for (i in 0 until count){
                val id = ids[i]
                // 文本元素的文本相关样式交给 UniTextLayout 处理
                if(isTextElement && ((id >= 68 && id < 85) || id == 113
                                || (id == 65 && page.textLayoutManager.isTextChild(elementId))) ){
                    textCount++
                }
            }
            // Example: a text element gets ids 70, 113, 3, 65 and 10, and element is a text child.
            // textCount is 3 (70, 113, 65), so nativeStylesCount is 2 (3, 10). If isTextElement is
            // false, all five go to the native arrays.
            val nativeStylesCount = count - textCount
            val textIds = IntArray(textCount)
            val textValues = arrayOfNulls<Any>(textCount)
            val styleIds = IntArray(nativeStylesCount)
            val styleValues = arrayOfNulls<Any>(nativeStylesCount)
            var textIndex = 0
            var styleIndex = 0
            for (i  in 0 until  count){
                val id = ids[i]
                if(isTextElement && ((id >= 68 && id < 85) || id == 113
                                || (id == 65 && page.textLayoutManager.isTextChild(elementId)))){
                    textIds[textIndex] = id
                    textValues[textIndex] = values[i]
                    textIndex++
                }else{
                    styleIds[styleIndex] = id
                    styleValues[styleIndex] = values[i]
                    styleIndex++
                }
            }
            // Text styles apply at once on this thread when the layout already exists. Otherwise
            // setTagData stores them on textLayoutManager so that replayPendingTextStyles can
            // apply them once the layout is available.
            if(textCount > 0){
                var textLayout = page.getTextLayoutById(elementId)
                if(textLayout != null){
                    applyTextStyles(textLayout,textIds,textValues,textCount,elementId)
                }else{
                    page.textLayoutManager.setTagData(elementId,textIds,textValues,textCount)
                }
            }
            // This call is also made when every id went to text; scheduleStyles returns at once
            // for a count of 0.
            scheduleStyles(page, elementId, styleIds, styleValues, nativeStylesCount,styleGeneration,isAnimation)
        } finally {
            // Integer division truncates to whole milliseconds, so a duration must reach at least
            // 17 ms to pass the 16 ms threshold.
            val duration = (System.nanoTime() - startTime) / 1_000_000
            if (duration > 16) {
                UniLog.w(TAG, "Slow flushBuffer: ${duration}ms, items=$count, element=$elementId")
            }
        }
    }

    /**
     * Applies text styles that flushBuffer stored while the element had no UniTextLayout yet. The
     * entry is removed before it is replayed, so it is applied at most once.
     */
    internal fun replayPendingTextStyles(page: UniPageImpl,textLayout: UniTextLayout){
        val elementId = textLayout.elementId
        val textLayoutManager = page.textLayoutManager
        // Lookup and removal both happen while holding the manager's monitor. Two replays that
        // synchronize here therefore cannot both take the same entry, and the replay itself also
        // runs inside the lock.
        synchronized (textLayoutManager){
            val tagData = textLayoutManager.tagData.get(elementId)
            if(tagData != null){
                textLayoutManager.tagData.remove(elementId)
                replayTextStylesDeferred(textLayout,elementId,tagData)
            }
        }

    }

    /**
     * supported selects the hover state passed to applyHoverStyles, and count is the number of
     * records in the buffer. Application is deferred to the page's frameTasks instead of running
     * on the calling thread.
     */
    fun flushHoverBuffer(appId: Int, pageId: Int, elementId: Int, count: Int,supported : Int) {
        val startTime = System.nanoTime()

        try {
            val page = findPage(appId, pageId) ?: return

            // supported 为 0 时传 null；count 为 0 时传空 Map
            val styleMap: Map<Int, Any?>? = if(supported == 0) {
                null
            }
            else if(count == 0){
                utsMapOf()
            }else {
                val buffer = threadLocalBuffer.get()
                if (!checkBufferCapacity(buffer!!)) {
                    return
                }
                val stringBuf = threadLocalStringBuffer.get()
                val parsedValues = parseBuffer(buffer, count, stringBuf!!,elementId) ?: return
                val ids = parsedValues.first
                val values = parsedValues.second
                val map = utsMapOf<Int, Any?>()
                for (i in 0 until count) {
                    val value = values[i]
                    val id = ids[i]
                    // Entries with a null value are left out of the map, except id 66. applyStyle
                    // also accepts null for that id.
                    if (value != null || id == 66) {
                        map.put(id,value)
                    }
                }
                map
            }

            // The task holds the page, element id and map built here. The element lookup and the
            // hover calls happen only when the task runs.
            val task = Runnable2 {
                applyHoverStyles(page, elementId, supported,styleMap)
            }


            // Hover updates go to frameTasks, while scheduleStyles uses layoutTasks or
            // nativeRenderTasks.
            val renderTasks = page.frameTasks
            renderTasks.tasks.add(task)
            renderTasks.flush()
        } finally {
            val duration = (System.nanoTime() - startTime) / 1_000_000
            if (duration > 16) {
                UniLog.w(TAG, "Slow flushHoverBuffer: ${duration}ms, items=$count, element=$elementId")
            }
        }
    }

    // 返回 0 表示未直接应用；
    // 返回 1 表示已直接应用；
    // 返回 2 表示已收到更新，但代际过期后被丢弃。
    fun flushStyleApiBuffer(appId: Int, pageId: Int, elementId: Int, styleGeneration: Long): Int {
        // The direct path runs only on the UI thread. Every precondition that fails returns 0, so
        // the caller has to deliver the update some other way.
        if (!ThreadManager.isUIThread()) {
            return 0
        }
        val page = findPage(appId, pageId) ?: return 0
        val view = page.nativeViewManager.getNativeView(elementId) as? UniNativeViewBase ?: return 0
        val endListener = view.layoutEndListener
        // The view's layoutEndListener must exist and target this same element; otherwise the
        // update is not applied here.
        if (endListener == null || endListener.nodeId != elementId) {
            return 0
        }
        val buffer = threadLocalBuffer.get()
        if (!checkBufferCapacity(buffer!!)) {
            return 0
        }
        // Exactly one record is read from the start of the buffer, and any further bytes are
        // ignored.
        buffer.position(0)
        val style = try {
            parseStyleItem(buffer, threadLocalStringBuffer.get()!!, elementId, 0)
        } catch (e: Exception) {
            UniLog.e(TAG, "Parse direct style failed: element=$elementId, error=${e.message}", e)
            null
        } ?: return 0
        // Only property ids 93, 85, 86 and 87 are applied directly; any other property returns 0.
        if (style.propertyId != 93 && style.propertyId != 85
            && style.propertyId != 86 && style.propertyId != 87) {
            return 0
        }
        // The generation is recorded before the style is applied. A rejected generation returns 2
        // without touching the view, and if applyStyle then fails the recorded generation stays
        // and the result is 0.
        if (!page.styleGenerationTracker.record(elementId, style.propertyId, styleGeneration)) {
            return 2
        }
        val applied = applyStyle(view, style.propertyId, style.value, elementId)
        return if (applied) 1 else 0
    }

    /**
     * 解析 Buffer，按实际数据量分配平行数组。
     */
    private fun parseBuffer(buffer: ByteBuffer, count: Int, strBuf: ByteArray,elementId: Int): Pair<IntArray, Array<Any?>>? {
        // Records carry no length prefix, and each parse advances the position by exactly its
        // record's size. A bad record would therefore shift every later one, which is why any
        // failure returns null for the whole batch.
        buffer.position(0)
        val ids = IntArray(count)
        val values = arrayOfNulls<Any>(count)

        for (i in 0 until count) {
            // Exceptions such as BufferUnderflowException, raised when count exceeds the data
            // actually written, are logged and turn the batch into null.
            try {
                val parsed = parseStyleItem(buffer, strBuf, elementId, i) ?: return null
                ids[i] = parsed.propertyId
                values[i] = parsed.value
            } catch (e: Exception) {
                UniLog.e(TAG, "Parse buffer failed: element=$elementId, error=${e.message}", e)
                return null
            }
        }

        return Pair(ids, values)
    }

    private fun parseStyleItem(buffer: ByteBuffer, strBuf: ByteArray, elementId: Int, index: Int): ParsedStyleItem? {
        // Every record starts with 8 bytes: the property id, then the type tag. The tag then
        // decides how many payload bytes follow.
        val key = buffer.getInt()
        val type = buffer.getInt()
        val value = when (type) {
            TYPE_INT -> buffer.getInt()
            TYPE_FLOAT -> buffer.getFloat()
            TYPE_STRING -> {
                val byteLen = buffer.getInt()
                // The length is checked against the bytes left before any array is chosen. A
                // negative or oversized length fails the record instead of throwing later.
                if (byteLen < 0 || byteLen > buffer.remaining()) {
                    UniLog.e(TAG, "Invalid string length: $byteLen, element=$elementId, property=$key")
                    return null
                }
                // The shared array may still hold older bytes past byteLen; only the first byteLen
                // bytes are decoded.
                val bytesToRead = if (byteLen <= strBuf.size) strBuf else ByteArray(byteLen)
                buffer.get(bytesToRead, 0, byteLen)

                // String payloads are padded to a multiple of 4. Example: byteLen 5 gives padding
                // 3, so the payload is 4 + 5 + 3 = 12 bytes; byteLen 8 gives padding 0.
                val padding = (4 - (byteLen % 4)) % 4
                if (padding > 0) buffer.position(buffer.position() + padding)

                String(bytesToRead, 0, byteLen, StandardCharsets.UTF_8)
            }
            TYPE_UNIT_VALUE -> {
                // 8 bytes: the float magnitude, then the int unit code.
                val v = buffer.getFloat()
                val unit = buffer.getInt()
                UniCSSUnitValue(v, unit)
            }
            TYPE_BORDER_STYLE -> {
                UniNativeBorderStyle.from(buffer.getInt())
            }
            TYPE_CSS_PROPERTY_ID -> {
                // The id is stored in one byte and masked to 0..255, then 3 padding bytes follow,
                // so each id still takes 4 bytes.
                val id = buffer.get().toInt() and 0xFF
                buffer.position(buffer.position() + 3) // padding
                id
            }
            TYPE_CSS_PROPERTY_ID_ARRAY -> {
                // Array counts are not range-checked here. A negative count makes repeat run zero
                // times, and a count larger than the data makes the reads throw, which parseBuffer
                // catches.
                val count = buffer.getInt()
                UTSArray<Int>().apply {
                    repeat(count) {
                        add(buffer.get().toInt() and 0xFF)
                        buffer.position(buffer.position() + 3)
                    }
                }
            }
            TYPE_INT_ARRAY -> {
                val count = buffer.getInt()
                UTSArray<Int>().apply {
                    repeat(count) { add(buffer.getInt()) }
                }
            }
            TYPE_FLOAT_ARRAY -> {
                val count = buffer.getInt()
                UTSArray<Float>().apply {
                    repeat(count) { add(buffer.getFloat()) }
                }
            }
            TYPE_DOUBLE_ARRAY -> {
                val count = buffer.getInt()
                UTSArray<Double>().apply {
                    repeat(count) { add(buffer.getDouble()) }
                }
            }
            // The helpers return null on a malformed payload, and the elvis turns that into a
            // failed record. Background images use a result object instead, because null is a
            // valid value there.
            TYPE_TRANSFORM -> parseTransform(buffer, elementId, key) ?: return null
            TYPE_BACKGROUND_IMAGE -> {
                val result = parseBackgroundImage(buffer, elementId, key)
                if (!result.success) return null
                result.value
            }
            TYPE_TEXT_SHADOW -> parseTextShadow(buffer, elementId, key) ?: return null
            TYPE_TEXT_DECORATION -> parseTextDecoration(buffer, elementId, key) ?: return null
            TYPE_TIMING_FUNCTION -> parseTimingFunction(buffer, elementId, key) ?: return null
            TYPE_TRANSFORM_ORIGIN -> parseTransformOrigin(buffer, elementId, key) ?: return null
            TYPE_TRANSITION -> {
                // startPosition points back at the record's key, 8 bytes before, so the padding
                // below is measured from the start of the whole record.
                val startPosition = buffer.position() - 8
                val itemCount = buffer.getInt()
                if (itemCount < 0) {
                    UniLog.e(TAG, "Invalid transition itemCount: $itemCount, element=$elementId, property=$key")
                    return null
                }
                val transitions = UTSArray<Any?>()
                repeat(itemCount) {
                    // Each item takes at least 16 bytes: duration, delay, behavior and a timing
                    // tag. Tag 5 adds 16 bytes of cubic-bezier control points.
                    if (buffer.remaining() < 16) {
                        UniLog.e(TAG, "Insufficient bytes for transition item, element=$elementId, property=$key")
                        return null
                    }
                    val duration = buffer.getFloat()
                    val delay = buffer.getFloat()
                    val behavior = buffer.getInt()
                    // Unknown timing tags fall back to tag 0 without reading any more bytes.
                    val timing = when (buffer.getInt()) {
                        0 -> UniCSSTransitionTimingFunction(0)
                        1 -> UniCSSTransitionTimingFunction(1)
                        2 -> UniCSSTransitionTimingFunction(2)
                        3 -> UniCSSTransitionTimingFunction(3)
                        4 -> UniCSSTransitionTimingFunction(4)
                        5 -> {
                            if (buffer.remaining() < 16) {
                                UniLog.e(TAG, "Insufficient bytes for cubic-bezier payload, element=$elementId, property=$key")
                                return null
                            }
                            UniCSSTransitionTimingFunction(
                                5,
                                UniCSSCubicBezier(buffer.getFloat(), buffer.getFloat(), buffer.getFloat(), buffer.getFloat())
                            )
                        }
                        else -> UniCSSTransitionTimingFunction(0)
                    }
                    transitions.add(UniCSSTransition(duration, delay, behavior, timing))
                }
                // Example: one item with tag 2 occupies 8 + 4 + 16 = 28 bytes from startPosition,
                // and 28 % 4 = 0, so no padding is skipped.
                val padding = (4 - ((buffer.position() - startPosition) % 4)) % 4
                if (padding > 0) {
                    if (padding > buffer.remaining()) {
                        UniLog.e(TAG, "Invalid transition padding: $padding, element=$elementId, property=$key")
                        return null
                    }
                    buffer.position(buffer.position() + padding)
                }
                transitions
            }
            TYPE_BOX_SHADOW -> parseBoxShadow(buffer, elementId, key) ?: return null
            else -> {
                // With an unknown tag the payload size is also unknown, so later records cannot be
                // located. Returning null fails the batch.
                UniLog.e(TAG, "Unknown type: $type at index $index, property=$key, element=$elementId")
                return null
            }
        }
        return ParsedStyleItem(key, value)
    }

    private fun findPage(appId: Int, pageId: Int): UniPageImpl? {
        // Yields null when the app or page is missing, or when the page is not a UniPageImpl.
        val page = HostEngine.findAppById(appId)?.findPageById(pageId) as? UniPageImpl
        if (page == null) {
            UniLog.w(TAG, "Page not found: app=$appId, page=$pageId")
        }
        return page
    }

    private fun checkBufferCapacity(buffer: ByteBuffer): Boolean {
        // Only the capacity is checked; the buffer's current position and limit are not checked
        // here.
        if (buffer.capacity() < BUFFER_SIZE) {
            UniLog.e(TAG, "Buffer capacity mismatch! Expected: $BUFFER_SIZE, Actual: ${buffer.capacity()}")
            return false
        }
        return true
    }

    /**
     * A failing property does not stop the loop. A summary warning is logged only if at least one
     * property failed.
     */
    private fun applyStyles(view: UniNativeBaseView, keys: IntArray, values: Array<Any?>, count: Int, elementId: Int) {
        var successCount = 0
        var failureCount = 0
        for (i in 0 until count) {
            if (applyStyle(view, keys[i], values[i], elementId)) {
                successCount++
            } else {
                failureCount++
            }
        }

        if (failureCount > 0) {
            UniLog.w(TAG, "Style application: success=$successCount, failed=$failureCount, element=$elementId")
        }
    }

    private fun applyTrackedStyles(
        view: UniNativeBaseView,
        keys: IntArray,
        values: Array<Any?>,
        count: Int,
        elementId: Int,
        state: StyleGenerationTracker.ElementState,
        generation: Long
    ) {
        var successCount = 0
        var failureCount = 0
        for (i in 0 until count) {
            // A key skipped because a newer generation replaced it counts as neither success nor
            // failure, so the warning reflects only attempted properties.
            if (!state.isCurrent(keys[i], generation)) {
                continue
            }
            if (applyStyle(view, keys[i], values[i], elementId)) {
                successCount++
            } else {
                failureCount++
            }
        }

        if (failureCount > 0) {
            UniLog.w(TAG, "Style application: success=$successCount, failed=$failureCount, element=$elementId")
        }
    }

    private fun applyPageStyles(page: UniPageImpl, elementId: Int, keys: IntArray, values: Array<Any?>, count: Int) {
        // The view is looked up when the task runs, not when it was queued. If the view is gone by
        // then, all these styles are dropped with a warning.
        val view = page.nativeViewManager.getNativeView(elementId)
        if (view != null) {
            applyStyles(view, keys, values, count, elementId)
        } else {
            UniLog.w(TAG, "View not found: element=$elementId")
        }
    }

    private fun applyTrackedPageStyles(
        page: UniPageImpl,
        elementId: Int,
        keys: IntArray,
        values: Array<Any?>,
        count: Int,
        state: StyleGenerationTracker.ElementState,
        generation: Long
    ) {
        val view = page.nativeViewManager.getNativeView(elementId)
        if (view != null) {
            applyTrackedStyles(view, keys, values, count, elementId, state, generation)
        } else {
            UniLog.w(TAG, "View not found: element=$elementId")
        }
    }

    private fun applyHoverStyles(page: UniPageImpl,elementId : Int,supported : Int,values: Map<Int, Any?>?){
        val element = page.elementBinder.getElement(elementId)
        if(element is UniHoverClassElementImpl){
            // The hover state is set before the hover styles. When supported is 0, values is null.
            element.hover(supported == 1)
            element.setHoverStyles(values)
        }else{
            UniLog.w(TAG, "Element not found or not HoverClassElement: element=$elementId, actualType=${element?.javaClass?.simpleName}")
        }
    }

    private fun scheduleStyles(
        page: UniPageImpl,
        elementId: Int,
        keys: IntArray,
        values: Array<Any?>,
        count: Int,
        generation: Long,
        isAnimation: Boolean
    ) {
        // Nothing is queued for an empty set. For this reason, flushBuffer can call here even when
        // every id went to text.
        if (count <= 0) {
            return
        }
        // Generation 0 means untracked: the task applies every key. Otherwise recordStyles returns
        // the element's tracker state, or null, in which case nothing is scheduled.
        val task = if (generation == 0L) {
            Runnable2 { applyPageStyles(page, elementId, keys, values, count) }
        } else {
            val state = page.styleGenerationTracker.recordStyles(elementId, keys, count, generation)
                ?: return
            // The task holds the arrays by reference. flushBuffer allocates new arrays on each
            // call, so no other flush writes into them.
            Runnable2 { applyTrackedPageStyles(page, elementId, keys, values, count, state, generation) }
        }
        // Animation updates join layoutTasks, and other updates join nativeRenderTasks. Both lists
        // are flushed right after the add.
        if (isAnimation) {
            val layoutTasks = page.layoutTasks
            layoutTasks.tasks.add(task)
            layoutTasks.flush()
        } else {
            val renderTasks = page.nativeRenderTasks
            renderTasks.tasks.add(task)
            renderTasks.flush()
        }
    }

    private fun applyTextStyles(textLayout: UniTextLayout,styleIds:IntArray,styleValues:Array<Any?>,count: Int,elementId: Int){
        var successCount = 0
        var failureCount = 0
        for (i in 0 until count) {
            val value = styleValues[i]
            // Null values are counted as failures and never passed to the layout. An exception
            // from one property is logged and the remaining properties are still applied.
            if (value != null) {
                try {
                    if (textLayout.applyStyle(styleIds[i], value)) {
                        successCount++
                    } else {
                        failureCount++
                    }
                } catch (e: Exception) {
                    UniLog.e(TAG, "Failed to set text style: property=${styleIds[i]}, element=$elementId, error=${e.message}")
                    failureCount++
                }
            } else {
                failureCount++
            }
        }

        if (failureCount > 0) {
            UniLog.w(TAG, "Text style application: success=$successCount, failed=$failureCount, element=$elementId")
        }
    }

    private fun replayTextStyles(textLayout: UniTextLayout,values: SparseArray<Any>,elementId: Int){
        var successCount = 0
        var failureCount = 0
        val size = values.size()
        // SparseArray orders keys ascending, so stored text styles replay in property-id order,
        // not in the order they arrived.
        for (index in 0 until size) {
            val key = values.keyAt(index)
            val value = values.valueAt(index)
            try {
                if (textLayout.applyStyle(key, value)) {
                    successCount++
                } else {
                    failureCount++
                }
            } catch (e: Exception) {
                UniLog.e(TAG, "Failed to replay text style: property=$key, element=$elementId, error=${e.message}")
                failureCount++
            }
        }

        if (failureCount > 0) {
            UniLog.w(TAG, "Pending text style replay: success=$successCount, failed=$failureCount, element=$elementId")
        }
    }

    private fun replayTextStylesDeferred(textLayout: UniTextLayout,elementId: Int,values: SparseArray<Any>){
        // A plain pass-through that swaps the argument order for replayTextStyles.
        replayTextStyles(textLayout,values,elementId)
    }

    private fun applyStyle(view: UniNativeBaseView, key: Int, value: Any?, elementId: Int): Boolean {
        return try {
            // 允许为Null的样式
            if (value == null) {
                // Null is accepted only for key 66, which then reaches setStyleAny as null; any
                // other key with a null value fails without calling the view.
                if(key != 66) {
                    UniLog.w(TAG, "Null value for style: key=$key, element=$elementId")
                    return false
                }
            }
            view.setStyleAny(key, value)
            true
        } catch (e: Exception) {
            UniLog.e(TAG, "Failed to set style: key=$key, element=$elementId, error=${e.message}")
            false
        }
    }

    /**
     * Transform 解析
     */
    private fun parseTransform(buffer: ByteBuffer, elementId: Int, key: Int): UTSArray<Any>? {
        // Layout: an item count, then for each item an int transform type followed by its payload.
        // Each unit value read by readUnitValue takes 12 bytes, which gives the minimum sizes
        // below.
        val count = buffer.getInt()
        if (count < 0) {
            UniLog.e(TAG, "Invalid transform itemCount: $count, element=$elementId, property=$key")
            return null
        }
        val transforms = ArrayList<Any>(count)

        for (tIndex in 0 until count) {
            if (buffer.remaining() < 4) {
                UniLog.e(TAG, "Insufficient bytes for transform type, element=$elementId, property=$key")
                return null
            }
            val type = buffer.getInt()

            val tItem: Any = when (type) {
                16, 17, 18, 19, 20 -> {
                    // 36 bytes = three 12-byte unit values for x, y and z; type codes 16–20 become
                    // UniCSSTransformTranslate.
                    if (buffer.remaining() < 36) {
                        UniLog.e(TAG, "Insufficient bytes for transform translate payload, element=$elementId, property=$key")
                        return null
                    }
                    UniCSSTransformTranslate().apply {
                        this.type = type
                        this.x = readUnitValue(buffer)
                        this.y = readUnitValue(buffer)
                        this.z = readUnitValue(buffer)
                    }
                }
                8, 9, 10, 11, 12 -> {
                    // Type codes 8–12 become UniCSSTransformScale, with the same 36-byte layout as
                    // translate.
                    if (buffer.remaining() < 36) {
                        UniLog.e(TAG, "Insufficient bytes for transform scale payload, element=$elementId, property=$key")
                        return null
                    }
                    UniCSSTransformScale().apply {
                        this.type = type
                        this.x = readUnitValue(buffer)
                        this.y = readUnitValue(buffer)
                        this.z = readUnitValue(buffer)
                    }
                }
                3, 4, 5, 6 -> {
                    // Type codes 3–6 hold a single 12-byte unit value for the angle.
                    if (buffer.remaining() < 12) {
                        UniLog.e(TAG, "Insufficient bytes for transform rotate payload, element=$elementId, property=$key")
                        return null
                    }
                    UniCSSTransformRotate().apply {
                        this.type = type
                        this.a = readUnitValue(buffer)
                    }
                }
                7 -> {
                    // 48 bytes = four unit values. The axis components keep only the float, or
                    // null when the value is absent, and the angle keeps the whole unit value.
                    if (buffer.remaining() < 48) {
                        UniLog.e(TAG, "Insufficient bytes for transform rotate3d payload, element=$elementId, property=$key")
                        return null
                    }
                    UniCSSTransformRotate3D().apply {
                        this.type = type
                        this.x = readUnitValue(buffer)?.value
                        this.y = readUnitValue(buffer)?.value
                        this.z = readUnitValue(buffer)?.value
                        this.a = readUnitValue(buffer)
                    }
                }
                13, 14, 15 -> {
                    // Type codes 13–15 hold two unit values, 24 bytes.
                    if (buffer.remaining() < 24) {
                        UniLog.e(TAG, "Insufficient bytes for transform skew payload, element=$elementId, property=$key")
                        return null
                    }
                    UniCSSTransformSkew().apply {
                        this.type = type
                        this.x = readUnitValue(buffer)
                        this.y = readUnitValue(buffer)
                    }
                }
                2 -> {
                    if (buffer.remaining() < 12) {
                        UniLog.e(TAG, "Insufficient bytes for transform perspective payload, element=$elementId, property=$key")
                        return null
                    }
                    // The type is not stored here, unlike the other transform kinds.
                    UniCSSTransformPerspective().apply {
                        this.distance = readUnitValue(buffer)
                    }
                }
                0 -> {
                    // Six raw floats, 24 bytes, with no presence flags or units.
                    if (buffer.remaining() < 24) {
                        UniLog.e(TAG, "Insufficient bytes for transform matrix payload, element=$elementId, property=$key")
                        return null
                    }
                    UniCSSTransformMatrix(
                        buffer.getFloat(), buffer.getFloat(),
                        buffer.getFloat(), buffer.getFloat(),
                        buffer.getFloat(), buffer.getFloat()
                    )
                }
                1 -> {
                    if (buffer.remaining() < 64) {
                        UniLog.e(TAG, "Insufficient bytes for transform matrix3d payload, element=$elementId, property=$key")
                        return null
                    }
                    UniCSSTransformMatrix3D().apply {
                        // 16 floats, 64 bytes, filled row by row: the first four floats make row
                        // 0.
                        for (r in 0..3) {
                            for (c in 0..3) {
                                this.matrix[r][c] = buffer.getFloat().toDouble()
                            }
                        }
                    }
                }
                else -> {
                    UniLog.e(TAG, "Unknown transform type: $type, element=$elementId, property=$key")
                    return null
                }
            }
            transforms.add(tItem)
        }
        return UTSArray.from(transforms)
    }

    private fun readUnitValue(buffer: ByteBuffer): UniCSSUnitValue? {
        // All 12 bytes are always read, even when the value is absent, so every unit value slot
        // has a fixed size; a presence flag of 0 yields null.
        val exists = buffer.getInt() != 0
        val value = buffer.getFloat()
        val unit = buffer.getInt()
        return if (exists) UniCSSUnitValue(value, unit) else null
    }

    /**
     * TransformOrigin 解析 (3 * 12 bytes)
     */
    private fun parseTransformOrigin(buffer: ByteBuffer, elementId: Int, key: Int): UniCSSTransformOrigin? {
        // Each of the three components may come back null when its presence flag is 0.
        if (buffer.remaining() < 36) {
            UniLog.e(TAG, "Insufficient bytes for transform origin, element=$elementId, property=$key")
            return null
        }
        return UniCSSTransformOrigin(
            readUnitValue(buffer),
            readUnitValue(buffer),
            readUnitValue(buffer)
        )
    }

    /**
     * BoxShadow 解析
     */
    private fun parseBoxShadow(buffer: ByteBuffer, elementId: Int, key: Int): UniNativeBoxShadow? {
        // 24 bytes: an int inset flag, four floats and a final int, passed to the constructor in
        // that order.
        if (buffer.remaining() < 24) {
            UniLog.e(TAG, "Insufficient bytes for box shadow, element=$elementId, property=$key")
            return null
        }
        val inset = buffer.getInt() != 0

        return UniNativeBoxShadow(
            inset,
            buffer.getFloat(),
            buffer.getFloat(),
            buffer.getFloat(),
            buffer.getFloat(),
            buffer.getInt()
        )
    }

    private fun parseBackgroundImage(buffer: ByteBuffer, elementId: Int, key: Int): BackgroundImageReadResult {
        // The presence flag is read before any length check. An absent image ends after these 4
        // bytes and counts as success with a null value.
        val exists = buffer.getInt() != 0
        if (exists) {
            if (buffer.remaining() < 8) {
                UniLog.e(TAG, "Insufficient bytes for background image header, element=$elementId, property=$key")
                return BackgroundImageReadResult(false, null)
            }
            val num = buffer.getInt()
            val count = buffer.getInt()
            if (count < 0) {
                UniLog.e(TAG, "Invalid background image stopCount: $count, element=$elementId, property=$key")
                return BackgroundImageReadResult(false, null)
            }
            // Each stop is 12 bytes: an int color, an int has-length flag and a float length,
            // which becomes -1f when the flag is 0. Example: 2 stops need 24 bytes after the
            // 8-byte header.
            if (buffer.remaining() < count * 12) {
                UniLog.e(TAG, "Insufficient bytes for background image stops, element=$elementId, property=$key")
                return BackgroundImageReadResult(false, null)
            }
            val stops = ArrayList<UniNativeLinearGradientColorStop>(count)
            for (i in 0 until count) {
                val color = buffer.getInt()
                val hasLength = buffer.getInt() != 0
                val length = buffer.getFloat()
                stops.add(UniNativeLinearGradientColorStop(color, if (hasLength) length else -1f))
            }
            return BackgroundImageReadResult(true, UniNativeLinearGradient(num, UTSArray.from(stops)))
        }
        return BackgroundImageReadResult(true, null)
    }

    private fun parseTextDecoration(buffer: ByteBuffer, elementId: Int, key: Int): Int? {
        // 16 bytes are consumed to keep records aligned, but only the first int is used. It is
        // clamped to 0..3, so 7 becomes 3 and -1 becomes 0.
        if (buffer.remaining() < 16) {
            UniLog.e(TAG, "Insufficient bytes for text decoration, element=$elementId, property=$key")
            return null
        }
        val value = buffer.getInt()
        buffer.getInt()
        buffer.getInt()
        buffer.getInt()
        return value.coerceIn(0, 3)
    }

    private fun parseTextShadow(buffer: ByteBuffer, elementId: Int, key: Int): UniCSSTextShadow? {
        // 20 bytes: color flag, color, and three floats. The color is null when the flag is 0, and
        // the floats go to the constructor in their buffer order.
        if (buffer.remaining() < 20) {
            UniLog.e(TAG, "Insufficient bytes for text shadow, element=$elementId, property=$key")
            return null
        }
        val colorSpecified = buffer.getInt() != 0
        val color = buffer.getInt()
        val offsetX = buffer.getFloat()
        return UniCSSTextShadow(
            offsetX,
            buffer.getFloat(),
            buffer.getFloat(),
            if (colorSpecified) color else null
        )
    }

    private fun parseTimingFunction(buffer: ByteBuffer, elementId: Int, key: Int): UniCSSTransitionTimingFunction? {
        if (buffer.remaining() < 4) {
            UniLog.e(TAG, "Insufficient bytes for timing function type, element=$elementId, property=$key")
            return null
        }
        val type = buffer.getInt()
        return when (type) {
            // Tags 0–4 carry no payload, and tag 5 adds four bezier floats. Unknown tags log a
            // warning and fall back to tag 0 without reading more, so the record does not fail.
            0, 1, 2, 3, 4 -> {
                UniCSSTransitionTimingFunction(type)
            }
            5 -> {
                if (buffer.remaining() < 16) {
                    UniLog.e(TAG, "Insufficient bytes for timing function bezier, element=$elementId, property=$key")
                    return null
                }
                UniCSSTransitionTimingFunction(
                    5,
                    UniCSSCubicBezier(buffer.getFloat(), buffer.getFloat(), buffer.getFloat(), buffer.getFloat())
                )
            }
            else -> {
                UniLog.w(TAG, "Unknown timing function type: $type, element=$elementId, property=$key")
                UniCSSTransitionTimingFunction(0)
            }
        }
    }
}
