/*
 * Captures the content behind a host element into a small bitmap and paints it back blurred inside
 * the host's rectangle. updateTarget chooses the view to capture and registers this object for
 * that view's pre-draw and scroll events. Scrolls and posted capture requests set invalidated and
 * ask the host to redraw, and the next onPreDraw redraws that view into a bitmap one sixth the
 * size of the host rectangle. From API 31 the blur is recorded as a RenderNode effect, with a
 * native CPU blur for software canvases; below API 31 the bitmap is blurred in place by
 * RenderScript or the native blur. drawBackdrop stretches the result back over the host's rect.
 * The generation counter keeps posted runnables from acting after release.
 */
package io.dcloud.uniappxv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.RenderNode
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.RequiresApi
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.ui.backdrop.NativeBackdropBlur
import mathutil.DensityUtil
import rendereffect.RenderEffects
import rendernode.RenderNodeUtil
import kotlin.math.ceil

internal class BackdropBlurDrawer(@JvmField val host: BackdropTarget) :
    ViewTreeObserver.OnPreDrawListener, ViewTreeObserver.OnScrollChangedListener {
    @JvmField
    var blurRadius = 0f
    @JvmField
    var backdropView: View? = null
    private var snapshotBitmap: Bitmap? = null
    private var snapshotCanvas: BitmapCanvas? = null
    private var renderScriptHelper: BackdropBlurRenderer? = null
    private var renderNode: RenderNode? = null
    private var blurredBitmap: Bitmap? = null
    private var blurredCanvas: Canvas? = null
    /**
     * Set after a render node is recorded, so the next software-canvas draw builds one CPU-blurred
     * copy of the snapshot.
     */
    private var hardwareBlurPending = false
    /**
     * True while blurredBitmap holds a successful CPU blur of the current snapshot.
     */
    private var blurredValid = false
    /**
     * True once the snapshot has been drawn into renderNode, so freeing that bitmap must go
     * through the delayed path in recycleOrPost.
     */
    private var renderNodeDirty = false
    /**
     * True while a capture runnable is posted; onPreDraw skips capturing until it has run.
     */
    private var preDrawScheduled = false
    @JvmField
    var invalidated = false
    private var scheduledAction: Runnable? = null
    /**
     * Incremented by release; a posted runnable made under an older value does nothing.
     */
    private var generation = 0
    @JvmField
    var disabled = false
    private var listenersRegistered = false
    /**
     * Gate for drawBackdrop: the snapshot, or the node recorded from it, holds a finished blur.
     */
    private var snapshotReady = false
    /**
     * Pixel radius for the native blur used on software canvases; onPreDraw computes it at capture
     * time.
     */
    private var blurRadiusInt = 1
    private val targetRect = RectF()
    private val clipRect = RectF()
    private val clipPath = Path()
    /**
     * Holds eight values, an x and a y radius per corner, filled by host.updatePoints for the
     * rounded clip.
     */
    private val cornerRadii = FloatArray(8)
    private val transformMatrix = Matrix()
    private val inverseTransform = Matrix()
    private val translateMatrix = Matrix()
    private val scaleMatrix = Matrix()
    private val concatMatrix = Matrix()
    private val snapshotMatrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * Only paints once a capture has succeeded and the host reports a non-empty rect.
     */
    fun drawBackdrop(canvas: Canvas) {
        val bitmap = snapshotBitmap ?: return
        if (!snapshotReady || blurRadius <= 0f || bitmap.isRecycled || !host.updateRect(targetRect)) {
            return
        }
        val layoutWidth = targetRect.width()
        val layoutHeight = targetRect.height()
        if (layoutWidth <= 0f || layoutHeight <= 0f) {
            return
        }

        val saveCount = canvas.save()
        clipRect.set(targetRect)
        if (host.updatePoints(cornerRadii)) {
            clipPath.reset()
            clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW)
            canvas.clipPath(clipPath)
        } else {
            canvas.clipRect(clipRect)
        }
        canvas.translate(targetRect.left, targetRect.top)
        // Stretches the small snapshot back to layout size: a 300x120 rect with a 50x20 snapshot
        // scales by 6 on both axes.
        canvas.scale(layoutWidth / bitmap.width.toFloat(), layoutHeight / bitmap.height.toFloat())

        val node = renderNode
        // A hardware canvas draws the node, so the GPU applies the recorded blur effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && node != null && node.hasDisplayList()) {
            if (canvas.isHardwareAccelerated) {
                canvas.drawRenderNode(node)
            } else {
                // Software canvas cannot draw the render node, so blur a copy of the snapshot natively
                val blurred = when {
                    // The copy is rebuilt only after a new capture; the snapshot itself stays
                    // unblurred because the render node still draws from it.
                    hardwareBlurPending -> {
                        val width = bitmap.width
                        val height = bitmap.height
                        val bufferBitmap = blurredBitmap
                        // The buffer is reallocated when the snapshot size changes or it was
                        // recycled; if allocation fails, nothing is drawn this frame.
                        if (bufferBitmap == null || bufferBitmap.width != width || bufferBitmap.height != height ||
                            bufferBitmap.isRecycled || blurredCanvas == null) {
                            recycleBlurredBitmap()
                            val newBitmap = try {
                                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            } catch (e: OutOfMemoryError) {
                                hardwareBlurPending = false
                                blurredValid = false
                                null
                            }
                            if (newBitmap != null) {
                                blurredBitmap = newBitmap
                                blurredCanvas = Canvas(newBitmap)
                            }
                        }
                        val currentBitmap = blurredBitmap
                        val currentCanvas = blurredCanvas
                        if (currentBitmap == null || currentCanvas == null) {
                            null
                        } else {
                            // Cleared first so that transparent areas of the snapshot do not leave
                            // earlier pixels behind.
                            currentBitmap.eraseColor(Color.TRANSPARENT)
                            currentCanvas.drawBitmap(bitmap, 0f, 0f, paint)
                            val success = try {
                                NativeBackdropBlur.blur(currentBitmap, 3, blurRadiusInt)
                            } catch (e: RuntimeException) {
                                false
                            } catch (e: LinkageError) {
                                false
                            }
                            blurredValid = success
                            // Cleared even on failure, so a failed blur is not retried every frame
                            // until the next capture.
                            hardwareBlurPending = false
                            if (success) currentBitmap else null
                        }
                    }
                    blurredValid -> blurredBitmap
                    else -> null
                }
                blurred?.let { canvas.drawBitmap(it, 0f, 0f, paint) }
            }
        } else {
            // The bitmap is drawn as it is; below API 31 onPreDraw has already blurred it in
            // place.
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
        }
        canvas.restoreToCount(saveCount)
    }

    fun updateTarget() {
        if (blurRadius <= 0f || disabled) {
            return
        }
        val target = host.backdropCaptureTarget
        // Listeners on the previous view are removed before it is replaced, so its tree observer
        // no longer calls back.
        if (backdropView != target) {
            detachListeners()
            backdropView = target
        }
        attachListeners()
        scheduleCapture()
    }

    fun attachListeners() {
        val view = backdropView ?: return
        // The flag prevents registering twice on the same observer.
        if (listenersRegistered || !host.isBlurEnabled()) {
            return
        }
        view.viewTreeObserver.addOnPreDrawListener(this)
        view.viewTreeObserver.addOnScrollChangedListener(this)
        (view as? BackdropCapableView)?.backdropCaptureCoordinator?.drawers?.add(this)
        listenersRegistered = true
    }

    fun release() {
        // Makes any capture runnable that is already posted return without acting.
        generation++
        scheduledAction?.let { host.postOnDraw(it) }
        scheduledAction = null
        detachListeners()
        backdropView = null
        snapshotCanvas = null
        renderScriptHelper?.let { helper ->
            var allocation: Allocation? = null
            var blurScript: ScriptIntrinsicBlur? = null
            var renderScript: RenderScript? = null
            // The fields are taken and cleared under the helper's lock; the released flag makes a
            // second release a no-op.
            synchronized(helper.lock) {
                if (helper.released) {
                    // Leaves only the let block; the rest of release still runs.
                    return@let
                }
                helper.released = true
                allocation = helper.outputAllocation
                blurScript = helper.blurScript
                renderScript = helper.renderScript
                helper.outputAllocation = null
                helper.blurScript = null
                helper.renderScript = null
                helper.cachedWidth = 0
                helper.cachedHeight = 0
            }
            // Destroy the RenderScript resources outside the lock
            RenderResourceUtils.destroyAllocation(allocation)
            RenderResourceUtils.destroyBlur(blurScript)
            RenderResourceUtils.destroyScript(renderScript)
        }
        renderScriptHelper = null
        recycleBlurredBitmap()
        val deferredSnapshot = snapshotBitmap
        // Read before renderNodeDirty is reset, so a bitmap the node recorded is still freed
        // through the delayed path.
        val deferredRecycle = renderNodeDirty
        snapshotBitmap = null
        renderNode?.discardDisplayList()
        renderNode = null
        renderNodeDirty = false
        recycleOrPost(deferredSnapshot, deferredRecycle)
        preDrawScheduled = false
        invalidated = false
        snapshotReady = false
    }

    /**
     * Drops the CPU-blurred copy and resets both flags, so drawBackdrop cannot paint stale pixels.
     */
    private fun recycleBlurredBitmap() {
        blurredCanvas = null
        blurredBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
        blurredBitmap = null
        hardwareBlurPending = false
        blurredValid = false
    }

    /**
     * Posts at most one capture request at a time and only while a positive radius is set.
     */
    fun scheduleCapture() {
        if (preDrawScheduled || disabled || blurRadius <= 0f) {
            return
        }
        preDrawScheduled = true
        val currentGeneration = generation
        // lateinit lets the runnable pass itself, so runScheduledCapture can check that it is
        // still the current request.
        lateinit var action: Runnable
        action = Runnable { runScheduledCapture(action, currentGeneration) }
        scheduledAction = action
        // If the host does not post the runnable, the flags are cleared so that a later call can
        // try again.
        if (!host.postOnDrawIfNeeded(action)) {
            scheduledAction = null
            preDrawScheduled = false
        }
    }

    /** The action scheduleCapture posts: action is itself, scheduledGeneration the generation it was made in. */
    fun runScheduledCapture(action: Runnable, scheduledGeneration: Int) {
        // Ignore stale callbacks replaced by a newer one or left over from a release
        if (scheduledAction !== action || scheduledGeneration != generation) {
            return
        }
        scheduledAction = null
        preDrawScheduled = false
        if (!disabled && blurRadius > 0f && host.isBlurEnabled()) {
            // Requesting a redraw leads to onPreDraw, which captures again because invalidated is
            // set.
            invalidated = true
            host.invalidateBackdrop()
        }
    }

    fun detachListeners() {
        val view = backdropView
        // Removing listeners from an observer that is no longer alive throws, so that case only
        // clears the flag.
        if (listenersRegistered && view != null && view.viewTreeObserver.isAlive) {
            view.viewTreeObserver.removeOnPreDrawListener(this)
            view.viewTreeObserver.removeOnScrollChangedListener(this)
        }
        (view as? BackdropCapableView)?.backdropCaptureCoordinator?.drawers?.remove(this)
        listenersRegistered = false
    }

    /**
     * Always returns true, so drawing goes on whether or not a capture ran.
     */
    override fun onPreDraw(): Boolean {
        backdropView?.let { captured ->
            if (captured.isDirty) {
                (captured as? BackdropCapableView)?.backdropCaptureCoordinator?.markPending()
            }
        }
        val capturedView = backdropView ?: return true
        // Skips while a posted request is pending, or when nothing has changed since the last
        // capture.
        if (preDrawScheduled || (!invalidated && !capturedView.isDirty)) {
            return true
        }
        invalidated = false
        if (disabled || blurRadius <= 0f || !host.isBlurEnabled()) {
            return true
        }
        val target = host.backdropCaptureTarget
        if (backdropView != target) {
            detachListeners()
            backdropView = target
        }
        attachListeners()

        val view = backdropView ?: return true
        // Capture needs the host rect and transform, and that transform must be invertible.
        if (!host.updateRect(targetRect) || !host.updateMatrix(transformMatrix) || !transformMatrix.invert(inverseTransform)) {
            return true
        }
        val layoutWidth = targetRect.width()
        val layoutHeight = targetRect.height()
        if (layoutWidth <= 0f || layoutHeight <= 0f) {
            return true
        }
        // Capture at a reduced resolution
        val widthCeil = ceil(layoutWidth / BACKDROP_CAPTURE_DOWNSAMPLE).toInt().coerceAtLeast(1)
        val heightCeil = ceil(layoutHeight / BACKDROP_CAPTURE_DOWNSAMPLE).toInt().coerceAtLeast(1)
        // The product is computed as Long so large sizes cannot overflow Int; anything above
        // 1024x1024 pixels is skipped.
        if (widthCeil.toLong() * heightCeil > BACKDROP_CAPTURE_MAX_PIXELS) {
            snapshotReady = false
            renderNode?.discardDisplayList()
            return true
        }

        var snapshot = snapshotBitmap
        // On a size change the old snapshot is freed, delayed if the node recorded it, and the
        // CPU-blurred copy is dropped because it no longer matches.
        if (snapshot == null || snapshot.width != widthCeil || snapshot.height != heightCeil || snapshot.isRecycled) {
            val oldSnapshot = snapshotBitmap
            val shouldRecycle = renderNodeDirty
            renderNode?.discardDisplayList()
            renderNodeDirty = false
            recycleOrPost(oldSnapshot, shouldRecycle)
            recycleBlurredBitmap()
            snapshot = try {
                Bitmap.createBitmap(widthCeil, heightCeil, Bitmap.Config.ARGB_8888)
            } catch (e: OutOfMemoryError) {
                null
            }
            snapshotBitmap = snapshot
            if (snapshot == null) {
                snapshotReady = false
                renderNode?.discardDisplayList()
                return true
            }
            snapshotCanvas = BitmapCanvas(snapshot)
            // Stays false until the blur below succeeds.
            snapshotReady = false
        }
        val bitmap = snapshotBitmap ?: return true

        // With setConcat(a, b) b applies first, so content is mapped through the inverse host
        // transform, moved to the rect's origin, then shrunk by 1/6.
        translateMatrix.setTranslate(-targetRect.left, -targetRect.top)
        concatMatrix.setConcat(translateMatrix, inverseTransform)
        scaleMatrix.setScale(
            BACKDROP_CAPTURE_SCALE,
            BACKDROP_CAPTURE_SCALE
        )
        snapshotMatrix.setConcat(scaleMatrix, concatMatrix)

        val canvas = snapshotCanvas ?: run {
            snapshotReady = false
            renderNode?.discardDisplayList()
            return true
        }

        // Fill with the background color of the nearest enclosing page
        var pageView: View? = view
        var pageBackgroundColor = 0
        while (pageView != null) {
            if (pageView is BackdropCapableView) {
                pageBackgroundColor = pageView.page.pageBackgroundColor
                break
            }
            pageView = pageView.parent as? View
        }
        bitmap.eraseColor(pageBackgroundColor)
        val saveCount = canvas.save()
        var captureFailed = false
        try {
            canvas.concat(snapshotMatrix)
            // Drawing can throw at runtime; a failed capture leaves nothing to draw rather than a
            // partial frame.
            view.draw(canvas)
        } catch (e: RuntimeException) {
            captureFailed = true
        } finally {
            canvas.restoreToCount(saveCount)
        }
        if (captureFailed) {
            snapshotReady = false
            renderNode?.discardDisplayList()
            return true
        }

        // The radius is reduced by the same factor as the bitmap; for example, blurRadius 30
        // becomes 5 before coerceIn.
        val bitmapBlurFloat = (blurRadius / BACKDROP_CAPTURE_DOWNSAMPLE).coerceIn(0.5f, 256f)
        snapshotReady = try {
            // From API 31 the blur is only recorded here and applied at draw time, so the bitmap
            // stays sharp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                recordBlurNode(bitmap, bitmapBlurFloat)
                blurRadiusInt = DensityUtil.dpToPx(bitmapBlurFloat).coerceAtLeast(1)
                hardwareBlurPending = true
                blurredValid = false
                true
            } else {
                blurWithRenderScript(view, bitmap, bitmapBlurFloat)
            }
        } catch (e: RuntimeException) {
            false
        } catch (e: LinkageError) {
            false
        }
        return true
    }

    /**
     * Requests a capture on the next pre-draw, because a scroll moves the content that lies behind
     * the host.
     */
    override fun onScrollChanged() {
        if (disabled || blurRadius <= 0f || !host.isBlurEnabled()) {
            return
        }
        invalidated = true
        host.invalidateBackdrop()
    }

    /**
     * RenderScript's intrinsic blur takes radii in (0, 25]; larger radii, or a failed RenderScript
     * blur, use the native blur instead.
     */
    private fun blurWithRenderScript(view: View, bitmap: Bitmap, bitmapBlurFloat: Float): Boolean {
        if (bitmapBlurFloat > 0f && bitmapBlurFloat <= 25f) {
            // The helper is created once and kept; its callback requests a new capture.
            val helper = renderScriptHelper ?: BackdropBlurRenderer(view.context) { scheduleCapture() }
                .also { renderScriptHelper = it }
            if (helper.blurBitmap(bitmap, bitmapBlurFloat)) {
                return true
            }
        }
        val radiusPx = DensityUtil.dpToPx(bitmapBlurFloat).coerceAtLeast(1)
        return NativeBackdropBlur.blur(bitmap, 3, radiusPx)
    }

    /**
     * Records the bitmap into a reused node with a blur effect of the same radius on both axes.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun recordBlurNode(bitmap: Bitmap, radius: Float) {
        val node = renderNode ?: RenderNodeUtil.createRenderNode().also { renderNode = it }
        RenderNodeUtil.setSize(node, bitmap.width, bitmap.height)
        RenderEffects.setRenderEffect(
            node,
            RenderEffects.createBlurEffect(radius, radius)
        )
        val canvas = node.beginRecording()
        RenderNodeUtil.drawBitmap(canvas, bitmap, paint)
        node.endRecording()
        // The node now draws from this bitmap, so the bitmap must not be freed right away.
        renderNodeDirty = true
    }

    companion object {
        private const val BACKDROP_CAPTURE_DOWNSAMPLE = 6f
        /**
         * Equals 1/6, the inverse of the downsample factor.
         */
        private const val BACKDROP_CAPTURE_SCALE = 0.16666667f
        /**
         * Equals 1024 x 1024 pixels.
         */
        private const val BACKDROP_CAPTURE_MAX_PIXELS = 1048576L

        /**
         * Frees a bitmap at once, or 50 ms later on the UI thread if a render node recorded it.
         */
        private fun recycleOrPost(bitmap: Bitmap?, deferred: Boolean) {
            if (bitmap == null || bitmap.isRecycled) {
                return
            }
            if (!deferred) {
                bitmap.recycle()
                return
            }
            // The bitmap was recorded into the render node, so recycle it later on the UI thread
            ThreadManager.runOnUIDelayed(Runnable {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }, 50L)
        }
    }

}
