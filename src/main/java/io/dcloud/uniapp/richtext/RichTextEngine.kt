/*
 * Wraps one native rich-text engine instance in a Kotlin object. The constructor creates the
 * engine from a RichTextEngineConfig and keeps the returned handle in nativeHandle; the public
 * methods forward to matching external functions with that handle, and close destroys the engine
 * and zeroes the field. Almost every forwarding method gets the handle through requireHandle,
 * which logs rather than throws once the engine is closed. Native code calls back into the private
 * dispatch*FromNative methods. Click and height events reach the main thread through mainHandler,
 * while image requests are answered synchronously on the calling thread. The font registry
 * functions take no handle, so they skip the closed-engine check.
 */
package io.dcloud.uniapp.richtext

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import androidx.annotation.Keep

import v2.DiagnosticLog

/**
 * 富文本 native 引擎对象。
 * 直接持有 native 引擎句柄，负责调用渲染、测量、交互、字体等接口。
 *
 * @param config 引擎创建时配置，决定 tile 尺寸、像素密度等初始参数。
 */
@Keep
class RichTextEngine(config: RichTextEngineConfig) : AutoCloseable {
    // native 层回调集中投递到主线程，避免业务侧自行处理线程切换。
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 高度变化回调。 */
    @Volatile
    private var heightChangedCallback: RichTextHeightChangedCallback? = null

    /** 链接点击回调。 */
    @Volatile
    private var linkClickedCallback: RichTextLinkClickedCallback? = null

    /** 图片点击回调。 */
    @Volatile
    private var imageClickedCallback: RichTextImageClickedCallback? = null

    /** 图片请求回调。 */
    @Volatile
    private var imageRequestCallback: RichTextImageRequestCallback? = null

    /** v2 图片请求回调，可携带可见性。 */
    @Volatile
    private var imageRequestV2Callback: RichTextImageRequestV2Callback? = null

    // native 句柄；close 后会被清零，后续调用会被 requireHandle 拦截。
    @Volatile
    private var nativeHandle: Long = nativeCreate(
        config.renderMode.ordinal,
        config.viewportWidth,
        config.viewportHeight,
        config.devicePixelRatio,
        config.tileHeight,
        config.bufferCount,
        config.maxSlotCount,
        config.disableSplitScreenRender,
        config.useDirectMutableTileBitmap,
    )

    companion object {
        init {
            // This runs once when the class is initialised. That happens before the first
            // constructor reaches nativeCreate and before any static analysis call, so the library
            // is always loaded before an external function is used.
            System.loadLibrary("richtext")
        }

        @JvmStatic
        fun analyzeHtmlUpdateStatic(previousHtml: String?, html: String?): RichTextHtmlUpdateInfo {
            // A null on either side becomes an empty string, so the native analysis never receives
            // null. Both arguments are whole documents, and this call needs no engine instance.
            return nativeAnalyzeHtmlUpdate(previousHtml.orEmpty(), html.orEmpty())
        }

        @JvmStatic
        fun isStreamingAppendHtmlStatic(previousHtml: String?, html: String?): Boolean {
            // Reduces the analysis result to its preserveHostPresentation flag. The instance
            // method isStreamingAppendHtml returns the same value.
            return analyzeHtmlUpdateStatic(previousHtml, html).preserveHostPresentation
        }

        // The posted halves of the dispatch*FromNative methods: on the main thread they read the
        // callback field again, so a callback cleared or replaced in the meantime is honoured.
        @JvmStatic
        fun dispatchLinkClicked(engine: RichTextEngine, href: String) {
            engine.linkClickedCallback?.onLinkClicked(href)
        }

        // Reached only through the engine reference, so a callback set to null by close or by a
        // setter drops the click without an error.
        @JvmStatic
        fun dispatchImageClicked(engine: RichTextEngine, src: String) {
            engine.imageClickedCallback?.onImageClicked(src)
        }

        // The height lambda posted in dispatchHeightChangedFromNative calls this. newHeight is
        // passed through unchanged.
        @JvmStatic
        fun dispatchHeightChanged(engine: RichTextEngine, newHeight: Float) {
            engine.heightChangedCallback?.onHeightChanged(newHeight)
        }

        // A static native entry point that takes no engine handle. This is why HTML update
        // analysis works without constructing an engine, and still works after close.
        @JvmStatic
        private external fun nativeAnalyzeHtmlUpdate(
            previousHtml: String,
            html: String,
        ): RichTextHtmlUpdateInfo
    }

    /**
     * The nativeHandle initializer calls this during construction. Arguments are positional, so
     * their order must match the native signature, and renderMode travels as the enum ordinal that
     * renderMode() later maps back.
     */
    private external fun nativeCreate(
        renderMode: Int,
        viewportWidth: Int,
        viewportHeight: Int,
        devicePixelRatio: Float,
        tileHeight: Int,
        bufferCount: Int,
        maxSlotCount: Int,
        disableSplitScreenRender: Boolean,
        useDirectMutableTileBitmap: Boolean,
    ): Long

    /**
     * Only close calls this, and only after nativeHandle has already been set to 0.
     */
    private external fun nativeDestroy(handle: Long)

    /**
     * Each RichTextStyleConfig field travels as a separate positional argument, with colours as
     * Long. Adding or reordering a parameter needs the same change in setStyleConfig and on the
     * native side.
     */
    private external fun nativeSetStyleConfig(
        handle: Long,
        fontFamilies: Array<String>,
        monospaceFamilies: Array<String>,
        baseFontSize: Float,
        lineHeight: Float,
        lineHeightIsMultiplier: Boolean,
        lineHeightOverride: Boolean,
        useBusinessHtmlDefaults: Boolean,
        defaultTextColor: Long,
        backgroundColor: Long,
        defaultLinkColor: Long,
        codeBackgroundColor: Long,
        preBackgroundColor: Long,
        padding: Float,
        paragraphSpacing: Float,
        listIndent: Float,
        codeFontSizeRatio: Float,
        prePadding: Float,
        preBorderRadius: Float,
        imageLoadFailedText: String,
        imageAltFontSizeRatio: Float,
        showImageLoadingPlaceholder: Boolean,
        selectionColor: Long,
        followSystemTheme: Boolean,
        prefersDarkTheme: Boolean,
        algorithmicDarkeningAllowed: Boolean,
    )

    private external fun nativeGetStyleConfig(handle: Long): RichTextStyleConfig

    private external fun nativeSetHtmlContent(handle: Long, html: String)

    private external fun nativeSetHtmlContentFirstScreenPriority(
        handle: Long,
        html: String,
        firstScreenChars: Int,
    )

    private external fun nativeSetMarkdownContent(handle: Long, markdown: String)

    private external fun nativeSetMarkdownContentFirstScreenPriority(
        handle: Long,
        markdown: String,
        firstScreenChars: Int,
    )

    private external fun nativeSetViewportSize(handle: Long, width: Int, height: Int)

    /**
     * Returns a Long that setViewportSizeForView hands back unchanged. Nothing in this class
     * interprets it.
     */
    private external fun nativeSetViewportSizeForView(
        handle: Long,
        width: Int,
        height: Int,
        physicalWidth: Int,
    ): Long

    private external fun nativeConfigureRaster(
        handle: Long,
        physicalWidth: Int,
        compositionOffsetX: Float,
        compositionOffsetY: Float,
    ): Long

    private external fun nativeViewportWidth(handle: Long): Int

    private external fun nativeViewportHeight(handle: Long): Int

    private external fun nativeContentHeight(handle: Long): Float

    private external fun nativeTotalHeight(handle: Long): Float

    private external fun nativeMaxScrollY(handle: Long): Float

    private external fun nativeGetScrollY(handle: Long): Float

    /**
     * The Int result is returned by setScrollY as is. This class gives it no meaning.
     */
    private external fun nativeSetScrollY(handle: Long, scrollY: Float): Int

    private external fun nativeGetSlotCount(handle: Long): Int

    private external fun nativeDumpLayoutSummary(handle: Long): String

    private external fun nativeSetAsyncLayoutEnabled(handle: Long, enabled: Boolean)

    private external fun nativeWaitForLayout(handle: Long, timeoutMs: Int): Boolean

    private external fun nativeIsLayoutPending(handle: Long): Boolean

    private external fun nativeGetTileSnapshots(handle: Long): List<RichTextTileSnapshot>

    /**
     * Takes an explicit scrollY instead of using the stored scroll position, so snapshots can be
     * requested for a position other than the current one.
     */
    private external fun nativeGetTileSnapshotsForScrollY(
        handle: Long,
        scrollY: Float,
    ): List<RichTextTileSnapshot>

    private external fun nativeGetSelectionRects(handle: Long): List<RichTextSelectionRect>

    private external fun nativeStartSelection(handle: Long, x: Float, y: Float): Boolean

    /**
     * selectionHandle is the ordinal of RichTextSelectionHandle, so the enum's constant order must
     * match what native expects.
     */
    private external fun nativeUpdateSelection(
        handle: Long,
        x: Float,
        y: Float,
        selectionHandle: Int,
    ): RichTextSelectionUpdateResult

    private external fun nativeSelectAll(handle: Long): Boolean

    private external fun nativeClearSelection(handle: Long)

    private external fun nativeHasSelection(handle: Long): Boolean

    private external fun nativeGetSelectedText(handle: Long): String

    private external fun nativeGetSelectionCopyContent(handle: Long): RichTextSelectionCopyContent

    private external fun nativeHandleClick(handle: Long, x: Float, y: Float): Boolean

    private external fun nativeMarkAllTilesDirty(handle: Long)

    private external fun nativeFlushPendingImageUpdates(handle: Long)

    /**
     * handleType is the ordinal of RichTextNativeHandleType, and nativeImageHandle is passed
     * through as a raw Long.
     */
    private external fun nativeOnImageHandleReady(
        handle: Long,
        url: String,
        handleType: Int,
        nativeImageHandle: Long,
        width: Int,
        height: Int,
    )

    private external fun nativeOnImageDataReady(handle: Long, url: String, data: ByteArray)

    private external fun nativeOnImageBitmapReady(handle: Long, url: String, bitmap: Bitmap)

    private external fun nativeOnImageFailed(handle: Long, url: String, error: String)

    private external fun nativeSetImageRequestV2Enabled(handle: Long, enabled: Boolean)

    private external fun nativeIsInitialized(handle: Long): Boolean

    private external fun nativeRenderMode(handle: Long): Int

    private external fun nativeGetTilePoolStats(handle: Long): RichTextTilePoolStats

    private external fun nativeGetFirstScreenMetrics(handle: Long): RichTextFirstScreenMetrics

    private external fun nativeLogFirstScreenStats(handle: Long)

    private external fun nativeNotifyFirstDrawComplete(handle: Long)

    private external fun nativeRegisterFont(handle: Long, familyName: String, fontPath: String): Boolean

    private external fun nativeRegisterFontBuffer(handle: Long, familyName: String, data: ByteArray): Boolean

    /**
     * From here to nativeGetActiveFont, the font functions take no engine handle. Their wrappers
     * skip requireHandle, so calling them after close logs nothing.
     */
    private external fun nativeUnregisterFont(familyName: String): Boolean

    private external fun nativeClearAllFonts()

    private external fun nativeGetRegisteredFonts(): Array<String>

    private external fun nativeIsFontRegistered(familyName: String): Boolean

    private external fun nativeSetActiveFont(familyName: String): Boolean

    private external fun nativeGetActiveFont(): String

    private external fun nativeRebindPlatformCallbacks(handle: Long)

    private external fun nativeTrimRenderResources(handle: Long): Boolean

    private external fun nativeRestoreRenderResources(handle: Long): Boolean

    /** 设置高度变化回调。 */
    fun setHeightChangedCallback(callback: RichTextHeightChangedCallback?) {
        // The field is volatile, so a dispatch running on a native thread sees the new value
        // without locking. Passing null stops further height notifications, including ones already
        // posted but not yet run.
        heightChangedCallback = callback
    }

    /** 设置链接点击回调。 */
    fun setLinkClickedCallback(callback: RichTextLinkClickedCallback?) {
        linkClickedCallback = callback
    }

    /** 设置图片点击回调。 */
    fun setImageClickedCallback(callback: RichTextImageClickedCallback?) {
        imageClickedCallback = callback
    }

    /** 设置图片请求回调。 */
    fun setImageRequestCallback(callback: RichTextImageRequestCallback?) {
        // Read only by dispatchImageRequestFromNative. The v2 callback has its own field and
        // setter.
        imageRequestCallback = callback
    }

    /** 设置 v2 图片请求回调，并同步通知 native 是否启用 v2 请求。 */
    fun setImageRequestV2Callback(callback: RichTextImageRequestV2Callback?) {
        // The callback is stored before native is told to enable v2. A request that arrives right
        // after enabling therefore finds the callback already set.
        imageRequestV2Callback = callback
        // Reads the field directly instead of calling requireHandle. After close, this method
        // stores the callback, sends nothing to native and logs nothing.
        val currentHandle = nativeHandle
        if (currentHandle != 0L) {
            // Enabled exactly when a non-null callback is given, so clearing the v2 callback also
            // turns the v2 request path off.
            nativeSetImageRequestV2Enabled(currentHandle, callback != null)
        }
    }

    // native 回调可能来自非主线程；此时投递到主线程执行。
    @Keep
    private fun dispatchLinkClickedFromNative(href: String) {
        // The callback is read once. When it is null, nothing is posted at all. On the main thread
        // this captured instance is called directly.
        val callback = linkClickedCallback ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onLinkClicked(href)
        } else {
            // Posting makes the native caller return before the link callback runs on the main
            // thread.
            mainHandler.post(DispatchRunnable(0, this, href))
        }
    }

    @Keep
    private fun dispatchImageClickedFromNative(src: String) {
        // Follows the same early-return and thread check as the link dispatch, applied to the
        // image-click callback.
        val callback = imageClickedCallback ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onImageClicked(src)
        } else {
            mainHandler.post(DispatchRunnable(1, this, src))
        }
    }

    @Keep
    private fun dispatchHeightChangedFromNative(newHeight: Float) {
        // When heightChangedCallback is null, the height change is dropped here and never queued.
        val callback = heightChangedCallback ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onHeightChanged(newHeight)
        } else {
            // Posts a lambda to dispatchHeightChanged instead of the captured callback. The main
            // thread therefore reads heightChangedCallback again when the lambda runs.
            mainHandler.post { dispatchHeightChanged(this, newHeight) }
        }
    }

    @Keep
    private fun dispatchImageRequestV2FromNative(
        url: String,
        visibility: Int,
    ): RichTextImageRequestResult? {
        // This is not posted, because the result has to be returned to the native caller. The
        // callback therefore runs on whatever thread native used. With no v2 callback set, the
        // result is null.
        return imageRequestV2Callback?.onImageRequested(url, visibility)
    }

    @Keep
    private fun dispatchImageRequestFromNative(url: String): RichTextImageRequestResult? {
        // Same synchronous rule as the v2 request: the callback runs on the caller's thread, and
        // null is returned when no callback is set.
        return imageRequestCallback?.onImageRequested(url)
    }

    private fun requireHandle(): Long {
        // Copies the volatile field once, so the check and the returned value agree even if close
        // runs at the same time on another thread.
        val handle = nativeHandle
        // On a closed engine this logs an error and returns 0L instead of throwing. The wrapping
        // method then still makes its native call with that zero value, and the caller sees no
        // exception.
        return if (handle != 0L) handle else {
            DiagnosticLog.error("RichTextEngine is already closed")
            0L
        }
    }

    /**
     * 替换当前 HTML 内容。
     *
     * @param html 业务侧 HTML 文本。
     */
    fun setHtmlContent(html: String) = nativeSetHtmlContent(requireHandle(), html)

    /**
     * 以首屏优先策略设置 HTML。
     *
     * @param html HTML 文本。
     * @param firstScreenChars 首屏优先解析字符数。
     */
    fun setHtmlContentFirstScreenPriority(html: String, firstScreenChars: Int = 800) =
        nativeSetHtmlContentFirstScreenPriority(requireHandle(), html, firstScreenChars)

    /**
     * 分析一次 HTML 更新是否可以走增量追加链路。
     *
     * @param previousHtml 上一次完整 HTML。
     * @param html 本次完整 HTML。
     * @return 增量更新描述。
     */
    fun analyzeHtmlUpdate(previousHtml: String?, html: String?): RichTextHtmlUpdateInfo =
        analyzeHtmlUpdateStatic(previousHtml, html)

    /**
     * 判断本次 HTML 更新是否只是流式追加。
     *
     * @param previousHtml 上一次完整 HTML。
     * @param html 本次完整 HTML。
     * @return true 表示业务侧可以做追加式呈现。
     */
    fun isStreamingAppendHtml(previousHtml: String?, html: String?): Boolean {
        // Goes through analyzeHtmlUpdate to the static native analysis, so it uses no engine
        // handle and answers even after close.
        return analyzeHtmlUpdate(previousHtml, html).preserveHostPresentation
    }

    /**
     * 替换当前 Markdown 内容。
     *
     * @param markdown Markdown 文本。
     */
    fun setMarkdownContent(markdown: String) = nativeSetMarkdownContent(requireHandle(), markdown)

    /**
     * 以首屏优先策略设置 Markdown。
     *
     * @param markdown Markdown 文本。
     * @param firstScreenChars 首屏优先解析字符数。
     */
    fun setMarkdownContentFirstScreenPriority(markdown: String, firstScreenChars: Int = 800) =
        nativeSetMarkdownContentFirstScreenPriority(requireHandle(), markdown, firstScreenChars)

    /**
     * 设置渲染 viewport 尺寸。
     *
     * @param width 逻辑宽度，单位逻辑像素。
     * @param height 可用纵向渲染尺寸，单位逻辑像素。
     */
    fun setViewportSize(width: Int, height: Int) = nativeSetViewportSize(requireHandle(), width, height)

    /**
     * An internal variant of setViewportSize that also sends the physical pixel width. Native's
     * Long result goes back to the caller without interpretation.
     */
    internal fun setViewportSizeForView(
        width: Int,
        height: Int,
        physicalWidth: Int,
    ): Long = nativeSetViewportSizeForView(requireHandle(), width, height, physicalWidth)

    /**
     * Internal. Sends the physical width and the composition offsets to native and returns
     * native's Long result untouched.
     */
    internal fun configureRaster(
        physicalWidth: Int,
        compositionOffsetX: Float,
        compositionOffsetY: Float,
    ): Long = nativeConfigureRaster(requireHandle(), physicalWidth, compositionOffsetX, compositionOffsetY)

    /** 当前逻辑 viewport 宽度。 */
    fun viewportWidth(): Int = nativeViewportWidth(requireHandle())

    /** 当前逻辑 viewport 高度。 */
    fun viewportHeight(): Int = nativeViewportHeight(requireHandle())

    /** 当前已布局内容高度。 */
    fun contentHeight(): Float = nativeContentHeight(requireHandle())

    /** 当前完整布局高度。 */
    fun totalHeight(): Float = nativeTotalHeight(requireHandle())

    /** 当前最大可滚动距离。 */
    fun maxScrollY(): Float = nativeMaxScrollY(requireHandle())

    /** 当前逻辑滚动位置。 */
    fun getScrollY(): Float = nativeGetScrollY(requireHandle())

    /** 设置逻辑滚动位置。 */
    fun setScrollY(scrollY: Float): Int = nativeSetScrollY(requireHandle(), scrollY)

    /** native 当前持有的 tile slot 总数。 */
    fun getSlotCount(): Int = nativeGetSlotCount(requireHandle())

    /** 返回 native layout 摘要。 */
    fun dumpLayoutSummary(): String = nativeDumpLayoutSummary(requireHandle())

    /** 获取当前样式配置快照。 */
    fun getStyleConfig(): RichTextStyleConfig = nativeGetStyleConfig(requireHandle())

    /** 更新样式配置；会影响后续布局和渲染。 */
    fun setStyleConfig(config: RichTextStyleConfig) {
        // Fields are unpacked in the exact order of nativeSetStyleConfig's parameters. Swapping
        // two arguments of the same type, such as two Float sizes or two Long colours, would still
        // compile but would pass wrong values to native.
        nativeSetStyleConfig(
            requireHandle(),
            config.fontFamilies,
            config.monospaceFamilies,
            config.baseFontSize,
            config.lineHeight,
            config.lineHeightIsMultiplier,
            config.lineHeightOverride,
            config.useBusinessHtmlDefaults,
            config.defaultTextColor,
            config.backgroundColor,
            config.defaultLinkColor,
            config.codeBackgroundColor,
            config.preBackgroundColor,
            config.padding,
            config.paragraphSpacing,
            config.listIndent,
            config.codeFontSizeRatio,
            config.prePadding,
            config.preBorderRadius,
            config.imageLoadFailedText,
            config.imageAltFontSizeRatio,
            config.showImageLoadingPlaceholder,
            config.selectionColor,
            config.followSystemTheme,
            config.prefersDarkTheme,
            config.algorithmicDarkeningAllowed,
        )
    }

    /**
     * 开启或关闭 native 异步布局能力。
     *
     * @param enabled true 表示允许后台布局。
     */
    fun setAsyncLayoutEnabled(enabled: Boolean) = nativeSetAsyncLayoutEnabled(requireHandle(), enabled)

    /**
     * 等待 native 异步布局完成。
     *
     * @param timeoutMs 等待超时，单位毫秒。
     * @return true 表示在超时前完成。
     */
    fun waitForLayout(timeoutMs: Int = 0): Boolean = nativeWaitForLayout(requireHandle(), timeoutMs)

    /** 当前是否仍有异步布局任务未完成。 */
    fun isLayoutPending(): Boolean = nativeIsLayoutPending(requireHandle())

    /**
     * 获取 tile 快照。
     *
     * @return tile 快照列表。
     */
    fun tileSnapshots(): List<RichTextTileSnapshot> = nativeGetTileSnapshots(requireHandle())

    /**
     * 获取指定滚动位置附近的 tile 快照。
     *
     * @param scrollY 逻辑滚动位置。
     * @return 对应 tile 快照列表。
     */
    fun tileSnapshotsForScrollY(scrollY: Float): List<RichTextTileSnapshot> =
        nativeGetTileSnapshotsForScrollY(requireHandle(), scrollY)

    /** 获取当前选区的 rect 列表。 */
    fun getSelectionRects(): List<RichTextSelectionRect> = nativeGetSelectionRects(requireHandle())

    /**
     * 开始选区。
     *
     * @param x 内容坐标 X。
     * @param y 内容坐标 Y。
     * @return true 表示在可选择内容上开始了选区。
     */
    fun startSelection(x: Float, y: Float): Boolean =
        nativeStartSelection(requireHandle(), x, y)

    /**
     * 更新选区端点。
     *
     * @param x 内容坐标 X。
     * @param y 内容坐标 Y。
     * @param handle 要更新的选区端点。
     * @return native 更新结果。
     */
    fun updateSelection(
        x: Float,
        y: Float,
        handle: RichTextSelectionHandle = RichTextSelectionHandle.END,
    ): RichTextSelectionUpdateResult = nativeUpdateSelection(requireHandle(), x, y, handle.ordinal)

    /**
     * 全选当前内容。
     *
     * @return true 表示存在可选择内容。
     */
    fun selectAll(): Boolean = nativeSelectAll(requireHandle())

    /** 清空当前选区。 */
    fun clearSelection() = nativeClearSelection(requireHandle())

    /** 当前是否存在有效选区。 */
    fun hasSelection(): Boolean = nativeHasSelection(requireHandle())

    /** 当前选区对应的纯文本。 */
    fun getSelectedText(): String = nativeGetSelectedText(requireHandle())

    /** 获取当前选区对应的复制内容。 */
    fun getSelectionCopyContent(): RichTextSelectionCopyContent = nativeGetSelectionCopyContent(requireHandle())

    /**
     * 处理内容坐标点击，可能触发链接或图片点击回调。
     *
     * @param x 内容坐标 X。
     * @param y 内容坐标 Y。
     * @return true 表示命中可点击内容。
     */
    fun handleClick(x: Float, y: Float): Boolean =
        nativeHandleClick(requireHandle(), x, y)

    /** 标记所有 tile dirty。 */
    fun markAllTilesDirty() = nativeMarkAllTilesDirty(requireHandle())

    /** 将已到达的异步图片更新刷入 layout。 */
    fun flushPendingImageUpdates() = nativeFlushPendingImageUpdates(requireHandle())

    /**
     * 将 native 图片句柄交给指定 URL 的 layout 节点。
     *
     * @param url 图片 URL。
     * @param handleType 图片句柄类型。
     * @param nativeImageHandle native 图片对象句柄。
     * @param width 显示宽度。
     * @param height 显示高度。
     */
    fun onImageHandleReady(
        url: String,
        handleType: RichTextNativeHandleType,
        nativeImageHandle: Long,
        width: Int,
        height: Int,
    ) = nativeOnImageHandleReady(requireHandle(), url, handleType.ordinal, nativeImageHandle, width, height)

    /**
     * 将图片字节数据交给 native 层解码。
     *
     * @param url 图片 URL。
     * @param data 图片字节数据。
     */
    fun onImageDataReady(url: String, data: ByteArray) = nativeOnImageDataReady(requireHandle(), url, data)

    /**
     * 将 Android Bitmap 交给 native 层图片系统。
     *
     * @param url 图片 URL。
     * @param bitmap 已解码图片。
     */
    fun onImageBitmapReady(url: String, bitmap: Bitmap) = nativeOnImageBitmapReady(requireHandle(), url, bitmap)

    /**
     * 通知 native 某个图片加载失败。
     *
     * @param url 图片 URL。
     * @param error 失败原因。
     */
    fun onImageFailed(url: String, error: String) = nativeOnImageFailed(requireHandle(), url, error)

    /** 当前引擎是否已完成 native 初始化。 */
    fun isInitialized(): Boolean = nativeIsInitialized(requireHandle())

    /** 当前 native 引擎持有的渲染模式。 */
    fun renderMode(): RichTextRenderMode = RichTextRenderMode.values()[nativeRenderMode(requireHandle())]

    /** 读取 native tile 池统计信息。 */
    fun getTilePoolStats(): RichTextTilePoolStats = nativeGetTilePoolStats(requireHandle())

    /** 获取首屏相关 native 指标。 */
    fun getFirstScreenMetrics(): RichTextFirstScreenMetrics = nativeGetFirstScreenMetrics(requireHandle())

    /** 写入首屏统计日志。 */
    fun logFirstScreenStats() = nativeLogFirstScreenStats(requireHandle())

    /** 通知 native 首次绘制完成。 */
    fun notifyFirstDrawComplete() = nativeNotifyFirstDrawComplete(requireHandle())

    /** 开启或关闭 native 分批布局。 */
    fun setProgressiveLayoutEnabled(enabled: Boolean, firstBatchBlocks: Int = 10) =
        nativeSetProgressiveLayoutEnabled(requireHandle(), enabled, firstBatchBlocks)

    /**
     * Declared beside its wrapper rather than with the other externals. When
     * setProgressiveLayoutEnabled is called without a count, firstBatchBlocks is 10.
     */
    private external fun nativeSetProgressiveLayoutEnabled(handle: Long, enabled: Boolean, firstBatchBlocks: Int)

    /**
     * 注册 native 字体文件。
     *
     * @param familyName CSS font-family 名称。
     * @param fontPath 字体文件绝对路径。
     * @return true 表示注册成功。
     */
    fun registerFont(familyName: String, fontPath: String): Boolean =
        nativeRegisterFont(requireHandle(), familyName, fontPath)

    /**
     * 通过内存 buffer 注册 native 字体。
     *
     * @param familyName CSS font-family 名称。
     * @param data 字体文件字节数据。
     * @return true 表示注册成功。
     */
    fun registerFontBuffer(familyName: String, data: ByteArray): Boolean =
        nativeRegisterFontBuffer(requireHandle(), familyName, data)

    /**
     * 取消注册指定 family。
     *
     * @param familyName CSS font-family 名称。
     * @return true 表示取消注册成功。
     */
    fun unregisterFont(familyName: String): Boolean = nativeUnregisterFont(familyName)

    /** 清空 native 注册字体。 */
    fun clearAllFonts() = nativeClearAllFonts()

    /** 返回已注册字体 family 列表。 */
    fun getRegisteredFonts(): List<String> = nativeGetRegisteredFonts().asList()

    /**
     * 判断 family 是否已注册。
     *
     * @param familyName CSS font-family 名称。
     * @return true 表示已注册。
     */
    fun isFontRegistered(familyName: String): Boolean = nativeIsFontRegistered(familyName)

    /**
     * 设置默认激活字体 family。
     *
     * @param familyName 字体 family。
     * @return true 表示切换成功。
     */
    fun setActiveFont(familyName: String): Boolean = nativeSetActiveFont(familyName)

    /** 获取当前默认激活字体 family。 */
    fun getActiveFont(): String = nativeGetActiveFont()

    /** 重新绑定 native 平台回调。 */
    fun rebindPlatformCallbacks() = nativeRebindPlatformCallbacks(requireHandle())

    /** 裁剪 native 渲染资源。 */
    fun trimRenderResources(): Boolean = nativeTrimRenderResources(requireHandle())

    /** 恢复 native 渲染资源。 */
    fun restoreRenderResources(): Boolean = nativeRestoreRenderResources(requireHandle())

    /** 关闭 native 引擎。 */
    @Synchronized
    override fun close() {
        // Synchronized, so two concurrent close calls cannot both see a non-zero handle and
        // destroy the engine twice. The handle is read before anything is cleared.
        val handle = nativeHandle
        // Callbacks are cleared before destroy. Height work already posted to the main thread, and
        // any dispatch from native during teardown, therefore finds null fields and does nothing.
        heightChangedCallback = null
        linkClickedCallback = null
        imageClickedCallback = null
        imageRequestCallback = null
        imageRequestV2Callback = null
        // When close runs a second time, the handle is already 0, so nativeDestroy is skipped and
        // only the callback fields are set to null again.
        if (handle != 0L) {
            // Zeroed before nativeDestroy. From this point requireHandle on any thread sees a
            // closed engine rather than a handle in the middle of being destroyed.
            nativeHandle = 0L
            nativeDestroy(handle)
        }
    }
}
