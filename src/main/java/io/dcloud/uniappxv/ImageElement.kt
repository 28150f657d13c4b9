/*
 * Draws one image element's content into a render node: a still Bitmap, an SvgPictureDrawable, or
 * frames of an animated image rendered into a reusable bitmap. setSource bumps requestId and
 * resets the load state. loadImage then asks the runtime's image loader for the rewritten URI, and
 * under lazy loading it waits until the element and its real parent are visible. Layout, padding
 * and mode changes recompute imageMatrix through updateTransform and the rounded clip through
 * reload. render records drawFrame, which clips and draws with that matrix, and setBitmap and
 * setDrawable take new content and may start a 300 ms fade on the UI thread.
 */
package io.dcloud.uniappxv

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import io.dcloud.uniappxv.adapter.DataSourceRequestHandle
import io.dcloud.uniappxv.adapter.ImageLoaderAdapter
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import java.util.concurrent.atomic.AtomicBoolean

class ImageElement(@JvmField val host: UniImageViewImpl) : AbstractLayerNode(), NativeImageView {
    private var parentView: ViewContainer? = null
    private var realParentView: ViewGroup? = null
    /**
     * Image mode index passed to scaleTransformFor; setMode ignores repeats, so the matrix is
     * rebuilt only on a real change.
     */
    private var mode = 0
    /**
     * Maps the image into the content box; it is null while the image or content size is zero, and
     * then drawFrame draws at the origin.
     */
    private var imageMatrix: Matrix? = null
    private var bitmap: Bitmap? = null
    private var drawable: SvgPictureDrawable? = null
    private var fadeShow = false
    private var _currentSrc: String? = null

    var loadHandle: ImageLoaderAdapter.RequestHandle? = null
    /**
     * Incremented by every setSource, so an id captured by an earlier BitmapLoadListener never
     * equals the current one.
     */
    var requestId: Long = 0L
    /**
     * Id and source of the load last started by loadImage; when both match the current values a
     * repeat call returns early, and setting them to null allows a new load.
     */
    var loadedRequestId: Long? = null
    var loadedSrc: String? = null

    /**
     * Read and cleared before each setBitmap in this class, then passed to recycleLater.
     */
    var pendingImage: m5.b_2<*>? = null
    private var animatedImage: m5.b_2<*>? = null
    private var frameTable: u6.a_2? = null
    private var frameRenderer: u6.e_2? = null
    var animator: ValueAnimator? = null
    var currentFrame = 0

    /**
     * Set from setAnimatedImage until releaseAnimatedFrames; while it is set, new bitmaps and
     * drawables skip the fade and setSource counts the element as showing content.
     */
    private var hasAnimation = false

    /**
     * Reusable ARGB_8888 target, sized to the animated picture, that each frame is rendered into.
     */
    private var frameBitmap: Bitmap? = null
    private val paint = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)
    private val bitmapRenderer = ImageRenderNode()

    /**
     * Rounded clip built by reload; it stays empty when there is no background node or no content
     * size, and drawFrame then skips it.
     */
    private val clipPath by lazy { Path() }
    /**
     * When true, loadImage waits until the element and its real parent are visible.
     */
    private var lazyLoad = true
    internal val cachedFrames = SparseArray<m5.b_2<*>>()

    private val frameListener = BitmapCacheCallback(this)

    /**
     * While true, loadImage starts no request and also bypasses the lazy visibility check;
     * setSource clears it.
     */
    val loadPending = AtomicBoolean(false)

    init {
        updateTransform()
    }

    /**
     * Cancels the in-flight load and clears its markers, then drops the animated frames, the
     * pending image, the bitmap and the drawable, so none of its image fields stay set.
     */
    override fun destroy() {
        super.destroy()
        loadHandle?.cancel()
        loadHandle = null
        loadedRequestId = null
        loadedSrc = null
        releaseAnimatedFrames()
        // Cleared before setBitmap(null) and handed to recycleLater after it, so the element stops
        // pointing at it first.
        val pendingBitmap = pendingImage
        pendingImage = null
        setBitmap(null)
        recycleLater(pendingBitmap)
        setDrawable(null)
    }

    override fun getParentView(): ViewContainer? {
        return parentView
    }

    override fun setParentView(parent: ViewContainer?) {
        this.parentView = parent
    }

    override fun getFadeShow(): Boolean {
        return fadeShow
    }

    override fun setFadeShow(show: Boolean) {
        fadeShow = show
    }

    override fun getCurrentSrc(): String? {
        return _currentSrc
    }

    /**
     * Rebuilds clipPath as a rounded rect of contentWidth by contentHeight, using the radii from
     * the background node's computeContentRadii; without a background node, or with a zero size,
     * the path stays reset and empty.
     */
    override fun reload() {
        val w = contentWidth
        val h = contentHeight
        clipPath.reset()
        if (w > 0 && h > 0) {
            val bg = findBackgroundNode()
            if (bg != null) {
                val radii = bg.computeContentRadii(RectF(0f, 0f, w.toFloat(), h.toFloat()))
                clipPath.apply {
                    reset()
                    addRoundRect(
                        0f,
                        0f,
                        contentWidth.toFloat(),
                        contentHeight.toFloat(),
                        radii,
                        Path.Direction.CW
                    )
                }
            }
        }
    }

    override fun render() {
        // A recycled bitmap is treated as absent, so it is never drawn.
        val bitmap = bitmap?.takeIf { !it.isRecycled }
        val drawable = drawable
        val w = contentWidth
        val h = contentHeight
        // With nothing to draw, an empty recording replaces any stale content.
        if ((bitmap == null && drawable == null) || w <= 0 || h <= 0) {
            contentNode.recordDisplayList { }
            return
        }
        val node = contentNode
        node.recordDisplayList { canvas -> drawFrame(w, h, this, bitmap, node, drawable, canvas) }
    }

    override fun setLayoutSize(layoutInfo: UniNativeLayout) {
        val old = layoutSize
        super.setLayoutSize(layoutInfo)
        // Only a real size change rebuilds the matrix and the clip; going from 100x100 to 100x100
        // does nothing.
        if (old == null || old.width != layoutInfo.width || old.height != layoutInfo.height) {
            updateTransform()
            reload()
            // On the first layout, an image that arrived earlier needs its old recording dropped
            // and a redraw so it appears at the new size.
            if (old == null && (bitmap != null || drawable != null)) {
                contentNode.discardRecording()
                realParentView?.invalidate()
            }
        }
    }

    override fun setMode(mode: Int) {
        if (this.mode == mode) return
        this.mode = mode
        updateTransform()
    }

    override fun getMode(): Int {
        return mode
    }

    override fun setLazyLoad(lazy: Boolean) {
        this.lazyLoad = lazy
    }

    override fun getLazyLoad(): Boolean {
        return lazyLoad
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val old = padding
        // Bounds and the redraw change only when the padding differs, but the transform and clip
        // below are recomputed on every call.
        if (old.left != left || old.top != top || old.right != right || old.bottom != bottom) {
            old.set(left, top, right, bottom)
            updateNodeBounds()
            if (layoutSize != null) {
                realParentView?.invalidate()
            }
        }
        updateTransform()
        reload()
    }

    override fun setRealParentView(parent: ViewGroup?) {
        // Attaching a parent can satisfy the lazy-load visibility check, so loading is retried
        // here.
        if (realParentView != parent) {
            realParentView = parent
            if (parent != null) {
                loadImage()
                scheduleUpdate(LayoutFlag.ALL_NODES)
            }
        }
    }

    override fun getRealParentView(): ViewGroup? {
        return realParentView
    }

    override fun addChildView(child: View, index: Int) {
        // A child at index 0 triggers a full node update; any added child retries loading.
        if (index == 0) {
            scheduleUpdate(LayoutFlag.ALL_NODES)
        }
        loadImage()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Becoming visible can satisfy lazy loading, so each visibility change retries it.
        loadImage()
    }

    override fun setSource(source: String) {
        // A fresh id and null loaded markers make loadImage start a request even for the same src:
        // calling setSource("a") twice moves requestId from 1 to 2 and reloads.
        requestId += 1
        loadPending.set(false)
        // A running animation counts as visible content even when no bitmap has been set yet.
        val hasVisual = (bitmap != null || drawable != null || hasAnimation)
        val shouldClearOldImage =
            _currentSrc != null &&
                _currentSrc != source &&
                hasVisual &&
                !host.retainImageOnSourceChange
        _currentSrc = source
        loadHandle?.cancel()
        loadHandle = null
        loadedRequestId = null
        loadedSrc = null
        // When the bridge flag is not set and a different source replaces a visible image, the old
        // image is cleared here. Otherwise it stays on screen until the new load replaces it.
        if (shouldClearOldImage) {
            reset2()
        }
        // An empty source clears the image and starts no load.
        if (source.isEmpty()) {
            reset2()
            return
        }
        loadImage()
    }

    /**
     * Derives imageMatrix from the mode's scale transform, the content box and the image size,
     * which comes from the bitmap or else the drawable bounds. For example, a 200x100 bitmap in a
     * 100x100 box with mode 5 uses pivot (0.5, 0) and the current HostEngine.scale.
     */
    private fun updateTransform() {
        val scale = HostEngine.scale
        val w = contentWidth
        val h = contentHeight
        val bitmapW = bitmap?.width ?: drawable?.bounds?.width() ?: 0
        val bitmapH = bitmap?.height ?: drawable?.bounds?.height() ?: 0
        if (bitmapW > 0 && bitmapH > 0 && w > 0 && h > 0) {
            val dst = Rect(0, 0, w, h)
            val scaleType = Matrix()
            val transform: b6.o_2 = scaleTransformFor(mode, scale)
            transform.getTransform(scaleType, dst, bitmapW, bitmapH, 0.5f, 0.5f)
            // Matrix.equals compares values, so a content update is scheduled only when the
            // mapping actually changes.
            if (imageMatrix != scaleType) {
                imageMatrix = scaleType
                scheduleUpdate(LayoutFlag.CONTENT)
            }
        } else {
            if (imageMatrix != null) {
                imageMatrix = null
                scheduleUpdate(LayoutFlag.CONTENT)
            }
        }
    }

    /**
     * Clears the animated frames, drawable, pending image and bitmap, drops the matrix and records
     * an empty display list, so the old image is gone at the next draw.
     */
    private fun reset2() {
        releaseAnimatedFrames()
        setDrawable(null)
        val pendingBitmap = pendingImage
        pendingImage = null
        setBitmap(null)
        recycleLater(pendingBitmap)
        if (imageMatrix != null) {
            imageMatrix = null
            scheduleUpdate(LayoutFlag.CONTENT)
        }
        contentNode.recordDisplayList { }
        realParentView?.invalidate()
    }

    /**
     * Fades the content node's alpha from 0 to 1 over 300 ms and invalidates the parent on every
     * tick, so each alpha step is drawn.
     */
    fun startFadeAnimation() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 300L
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { updateAnimation ->
            contentNode.setAlpha((updateAnimation.animatedValue as Float))
            realParentView?.invalidate()
        }
        animator.start()
    }

    fun releaseAnimatedFrames() {
        // Read into a local because the field is nulled right away while the cancel runs later on
        // the UI thread.
        val runningAnimator = animator
        ThreadManager.runOnUI {
            runningAnimator?.cancel()
        }
        animator = null
        hasAnimation = false
        for (i in 0 until cachedFrames.size()) {
            m5.b_2.h(cachedFrames.valueAt(i))
        }
        cachedFrames.clear()
        frameRenderer = null
        frameTable = null
        frameBitmap = null
        m5.b_2.h(animatedImage)
        animatedImage = null
    }

    /**
     * Replaces any current animation, then builds the frame table, the frame renderer and a frame
     * bitmap of the picture's size before starting playback; a 120x80 picture gets a 120*80*4 =
     * 38,400-byte ARGB_8888 buffer.
     */
    fun setAnimatedImage(image: m5.b_2<*>?) {
        releaseAnimatedFrames()
        animatedImage = image
        if (image != null) {
            val animatedImage = image.i() as e7.b_2
            this.hasAnimation = true
            currentFrame = 0

            val animatedImage2 = animatedImage.c()
            // Without an inner image nothing can be rendered, so the state just set, including
            // animatedImage, is released again.
            if (animatedImage2 == null) {
                UniLog.e(className, "animatedImage is null inside CloseableAnimatedImage")
                releaseAnimatedFrames()
                return
            }

            val frameSource = s6.c_2(animatedImage2)
            val frameCache = d5.c_2()
            val picBounds = Rect(0, 0, animatedImage2.width, animatedImage2.height)
            frameTable = u6.a_2(frameCache, frameSource, picBounds, false)
            frameRenderer = u6.e_2(frameTable!!, true, frameListener)
            frameBitmap = Bitmap.createBitmap(animatedImage2.width, animatedImage2.height, Bitmap.Config.ARGB_8888)
            startAnimation()
        }
    }

    private fun startAnimation() {
        frameTable?.let {
            val table = it.c
            // With at most one frame, a single render is enough and no animator is kept.
            if (table.a() <= 1) {
                renderFrame()
                releaseAnimatedFrames()
                return
            }
            // Animates frame indices from 0 to a()-1 over the duration it.f, for example 0..9 when
            // a() returns 10.
            animator = ValueAnimator.ofInt(0, table.a() - 1).apply {
                duration = it.f
                // A count of 0 plays forever, and any other count n becomes n-1 repeats because
                // ValueAnimator counts repeats after the first pass; 3 gives three passes.
                repeatCount =
                    if (table.i() == 0) ValueAnimator.INFINITE
                    else table.i() - 1
                interpolator = LinearInterpolator()
                addUpdateListener {
                    val frame = it.animatedValue as Int
                    // ofInt yields the same index on several ticks, so a frame is rendered only
                    // when the index changes.
                    if (frame != currentFrame) {
                        currentFrame = frame
                        renderFrame()
                    }
                }
                // start is posted to the UI thread, while the first frame is rendered right away
                // below.
                ThreadManager.runOnUI {
                    start()
                }
                renderFrame()
            }


        }
    }

    /**
     * Draws currentFrame into the shared frameBitmap with the frame renderer and shows it through
     * setBitmap; after the first frame the same object is passed, so setBitmap only refreshes the
     * transform and invalidates.
     */
    fun renderFrame() {
        val renderer = frameRenderer
        val bitmap = frameBitmap ?: return
        if (renderer != null) {
            val start = System.currentTimeMillis()
            renderer.d(currentFrame, bitmap)
            Log.i("Animation", "renderFrame took ${System.currentTimeMillis() - start} ms")
            val pendingBitmap = pendingImage
            pendingImage = null
            setBitmap(bitmap)
            recycleLater(pendingBitmap)
        }
    }

    /**
     * Starts a bitmap load for the rewritten URI unless there is no source, lazy loading is still
     * waiting for visibility, a load is pending, or this requestId and src were already requested.
     */
    fun loadImage() {
        _currentSrc ?: return
        val parent = getRealParentView()
        // Under lazy loading, returns while the element or its real parent is missing or not
        // VISIBLE, unless a load is pending.
        if (lazyLoad && ((visibility != View.VISIBLE || parent == null || parent.visibility != View.VISIBLE) && !loadPending.get())) {
            return
        }
        if (!loadPending.get()) {
            val src = _currentSrc ?: return
            val requestId = this.requestId
            if (loadedRequestId == requestId && loadedSrc == src) {
                return
            }
            val bridge = host.context
            val runtime = bridge.appInstance
            val rewrittenUri =
                runtime.uriRewriter.resolveUri(Uri.parse(src)).toString()
            // Recorded before the call and read again after it, so any change made to them during
            // loadBitmap is detected.
            loadedRequestId = requestId
            loadedSrc = src
            val handle = runtime.imageLoader.loadBitmap(
                rewrittenUri,
                contentWidth,
                contentHeight,
                BitmapLoadListener(this, requestId, src, rewrittenUri, runtime)
            )
            val currentRequestId = loadedRequestId
            val currentSrc = loadedSrc
            // If the markers changed or were cleared during loadBitmap, this request is no longer
            // current, so its handle's data source is closed and not kept.
            if (currentRequestId != requestId || currentSrc != src) {
                if (handle != null) {
                    (handle as DataSourceRequestHandle).dataSource.close()
                }
                return
            }
            if (handle != null) {
                loadHandle = handle
            } else if (loadedRequestId == requestId && loadedSrc == src) {
                loadHandle = null
                loadedRequestId = null
                loadedSrc = null
            }
        }
    }


    /**
     * A new drawable recomputes the matrix from its bounds; it fades in on the UI thread when
     * fadeShow is set and no animation is running, and otherwise the parent just redraws.
     */
    fun setDrawable(d: SvgPictureDrawable?) {
        if (drawable != d) {
            drawable = d
            updateTransform()
            if (d != null && fadeShow && !hasAnimation) {
                ThreadManager.runOnUI(::startFadeAnimation)
            } else {
                realParentView?.invalidate()
            }
        }
    }

    fun setBitmap(b: Bitmap?) {
        // The same bitmap, as with each animated frame, refreshes the matrix and redraws without
        // discarding the recording.
        if (bitmap == b) {
            updateTransform()
            realParentView?.invalidate()
            return
        }
        // A different bitmap discards the recording and releases the renderer's state before the
        // swap.
        contentNode.discardRecording()
        bitmapRenderer.release()
        bitmap = b

        updateTransform()
        if (b != null && fadeShow && !hasAnimation) {
            ThreadManager.runOnUI(::startFadeAnimation)
        } else {
            realParentView?.invalidate()
        }
    }

    companion object {
        /** The scale type of an image mode: 1 and 2 fill, 5-13 pin an edge or corner, the rest fit. */
        fun scaleTransformFor(mode: Int, scale: Float): b6.o_2 = when (mode) {
            1 -> b6.p_2.i
            2 -> b6.p_2.f
            5 -> ScalePivotTransformer(0.5f, 0f, scale)
            6 -> ScalePivotTransformer(0.5f, 1f, scale)
            7 -> ScalePivotTransformer(0.5f, 0.5f, scale)
            8 -> ScalePivotTransformer(0f, 0.5f, scale)
            9 -> ScalePivotTransformer(1f, 0.5f, scale)
            10 -> ScalePivotTransformer(0f, 0f, scale)
            11 -> ScalePivotTransformer(1f, 0f, scale)
            12 -> ScalePivotTransformer(0f, 1f, scale)
            13 -> ScalePivotTransformer(1f, 1f, scale)
            else -> b6.p_2.l
        }

        /**
         * Passes ref to m5.b_2.h on the UI thread 50 ms later instead of at once; null is ignored.
         */
        fun recycleLater(ref: m5.b_2<*>?) {
            if (ref == null) return
            ThreadManager.runOnUIDelayed({ m5.b_2.h(ref) }, 50L)
        }

        /**
         * Clips to the content box and any rounded clipPath, then draws the bitmap through
         * bitmapRenderer, or the drawable when there is no bitmap, mapped by imageMatrix when it
         * is present.
         */
        private fun drawFrame(
            width: Int,
            height: Int,
            image: ImageElement,
            bitmap: Bitmap?,
            contentNode: RenderNodeHolder,
            drawable: SvgPictureDrawable?,
            canvas: Canvas,
        ) {
            canvas.clipRect(0, 0, width, height)

            if (!image.clipPath.isEmpty) {
                canvas.clipPath(image.clipPath)
            }
            if (bitmap != null) {
                // EmptyRenderResult draws nothing; Ready supplies the bitmap to draw.
                when (val result = image.bitmapRenderer.renderBitmap(canvas, bitmap)) {
                    EmptyRenderResult -> {

                    }

                    is Ready -> {
                        val matrix = image.imageMatrix
                        if (matrix != null) {
                            canvas.drawBitmap(
                                result.bitmap,
                                matrix,
                                image.paint
                            )
                        } else {
                            canvas.drawBitmap(result.bitmap, 0f, 0f, image.paint)
                        }
                    }

                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
            } else if (drawable != null) {
                val matrix = image.imageMatrix
                if (matrix != null) {
                    // save, with restoreToCount in finally, keeps the concatenated matrix from
                    // affecting later drawing even if draw throws.
                    val save = canvas.save()
                    canvas.concat(matrix)
                    try {
                        drawable.draw(canvas)
                    } finally {
                        canvas.restoreToCount(save)
                    }
                } else {
                    drawable.draw(canvas)
                }
            }
        }
    }

}
