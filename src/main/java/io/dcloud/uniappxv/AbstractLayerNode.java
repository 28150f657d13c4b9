/*
 * Implements a layer that draws itself into a host Android view's canvas instead of being a real
 * View. It records its background and content in two render-node holders, created on first use and
 * sized from the layout and padding. Property setters (layout, padding, alpha, transform, origin,
 * visibility, background, backdrop blur) store state and then either invalidate the real parent
 * view or set dirty bits through scheduleUpdate. scheduleUpdate posts at most one runUpdate to the
 * UI thread, which recomputes bounds, re-records the background and calls the subclass render.
 * drawContent applies the transform, alpha and any subclass layer, then draws backdrop,
 * background, content and foreground in that order.
 */
package io.dcloud.uniappxv;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.dispatch3.ValueSupplier;
import io.dcloud.uniappxv.utils.ThreadManager;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public abstract class AbstractLayerNode implements NativeView, Drawable.Callback, TransformableView, BackdropTarget {
    /**
     * Crop insets that updateRect subtracts from each edge of the layout to get the capture
     * rectangle; they change only through setCaptureBounds.
     */
    public int cropBottom,cropLeft,cropRight,cropTop;
    public BackdropBlurDrawer backdropBlur;
    public RenderNodeHolder backgroundNode;
    public RenderNodeHolder contentNode;
    public ViewGroup realParentView;
    public final String className;
    public TransformSpec transformSpec;
    public int visibility;
    public int zIndex;
    /**
     * True while a runUpdate is queued on the UI thread; scheduleUpdate sets it by
     * compare-and-set, so many requests between runs share one posted update.
     */
    public final AtomicBoolean updateScheduled;
    public Matrix skewMatrix;
    public Drawable background;
    public float alpha;
    public boolean fixed;
    public final Matrix tempMatrix;
    public UniNativeLayout layoutSize;
    public final Rect padding;
    /**
     * Two-element (x, y) pivot in layout pixels used for skew, transforms and node translation; it
     * follows the layout centre until transformOriginSet becomes true.
     */
    public final float[] transformOrigin;
    public boolean transformOriginSet;
    /**
     * Pending update bits read by runUpdate; once the value is 8 (full update), scheduleUpdate
     * returns early for any flag until the run clears it.
     */
    public int dirtyFlags;

    /**
     * Record callback for the background node: it stretches the drawable over the full layout
     * size, not the padded content area, before drawing it.
     */
    public static final Unit drawBackgroundBounds(Drawable background, int w, int h, Canvas canvas) {
        background.setBounds(0, 0, w, h);
        background.draw(canvas);
        return Unit.INSTANCE;
    }

    public static final Unit updateUnit(AbstractLayerNode node) {
        node.updateBackground();
        return Unit.INSTANCE;
    }

    public static final Unit renderUnit(AbstractLayerNode node) {
        node.render();
        return Unit.INSTANCE;
    }

    /**
     * Subtracts vertical padding from the layout height and clamps at zero, e.g. height 100 with
     * padding 10 and 15 gives 75, while padding totalling 120 gives 0; with no layout the result
     * is 0.
     */
    public final int getContentHeight() {
        int verticalPadding = padding.top + padding.bottom;
        int height = layoutSize != null ? layoutSize.height : 0;
        return height > verticalPadding ? height - verticalPadding : 0;
    }

    public final int getContentWidth() {
        int horizontalPadding = padding.left + padding.right;
        int width = layoutSize != null ? layoutSize.width : 0;
        return width > horizontalPadding ? width - horizontalPadding : 0;
    }

    /**
     * Builds skewMatrix as translate(-origin), then skew, then translate(+origin), so the skew
     * pivots on transformOrigin instead of the top-left corner; when both angles are zero the
     * matrix is set to null.
     */
    public final void applySkew(float skewXDeg, float skewYDeg) {
        if (skewXDeg == 0.0F && skewYDeg == 0.0F) {
            skewMatrix = null;
            return;
        }

        if (skewMatrix == null) {
            skewMatrix = new Matrix();
        }

        float cx = transformOrigin[0];
        float cy = transformOrigin[1];

        Matrix m = skewMatrix;
        if (m != null) {
            m.reset();
        }

        Matrix m1 = skewMatrix;
        if (m1 != null) {
            m1.preTranslate(-cx, -cy);
        }

        // Angles in degrees become the shear factor tan(angle), e.g. 45 degrees gives 1.0, so a
        // point one pixel below the origin shifts one pixel sideways.
        float tx = (float) Math.tan(Math.toRadians((double) skewXDeg));
        float ty = (float) Math.tan(Math.toRadians((double) skewYDeg));

        Matrix m2 = skewMatrix;
        if (m2 != null) {
            m2.postSkew(tx, ty);
        }

        Matrix m3 = skewMatrix;
        if (m3 != null) {
            m3.postTranslate(cx, cy);
        }
    }

    /**
     * Hook for subclasses that need an extra canvas layer; drawContent restores any returned save
     * count other than -1 first, before the alpha and transform saves.
     */
    public int saveExtraLayer(Canvas canvas) {
        return -1;
    }

    /**
     * Returns at once without a background; otherwise it creates the background node on first use
     * with the full layout bounds and the current origin as translation, then passes the canvas
     * and a ValueSupplier built from this node to the node.
     */
    public final void drawBackground(Canvas canvas) {
        final Drawable bg = this.background;
        if (bg == null) {
            return;
        }

        RenderNodeHolder node = this.backgroundNode;
        if (node == null) {
            node = new RenderNodeHolder("backgroundNode");
            this.backgroundNode = node;

            UniNativeLayout layout = this.layoutSize;
            if (layout != null) {
                int w = layout.width;
                int h = layout.height;
                node.setBounds(0, 0, w, h);
            }

            node.setTranslation(this.transformOrigin[0], this.transformOrigin[1]);
        }

        node.drawContent(canvas, new ValueSupplier(this, 1));
    }

    public void drawContent2(Canvas canvas) {
        getContentNode().drawContent(canvas, new ValueSupplier(this, 0));
    }

    public void drawForeground(Canvas canvas) {
    }

    /**
     * Re-records the background node from the current drawable and layout size; with no drawable
     * it only discards the old recording, and without a layout it does nothing, so any existing
     * recording stays.
     */
    public final void updateBackground() {
        Drawable bg = this.background;
        if (bg == null) {
            RenderNodeHolder node = this.backgroundNode;
            if (node != null) {
                node.discardRecording();
            }
            return;
        }

        UniNativeLayout layout = this.layoutSize;
        if (layout != null) {
            int w = layout.width;
            int h = layout.height;

            RenderNodeHolder node = this.backgroundNode;
            if (node == null) {
                node = new RenderNodeHolder("backgroundNode");
                this.backgroundNode = node;
                node.setBounds(0, 0, layout.width, layout.height);
                node.setTranslation(this.transformOrigin[0], this.transformOrigin[1]);
            }

            // w and h are captured here, so the recording keeps this size until updateBackground
            // runs again.
            node.recordDisplayList(canvas -> drawBackgroundBounds(bg, w, h, (Canvas) canvas));
        }
    }

    /**
     * Finds the RoundedBorderDrawable that supplies corner radii: the background itself, or the
     * first such layer of a LayerDrawable that has at least two layers; a single-layer
     * LayerDrawable or any other type yields null.
     */
    public final RoundedBorderDrawable findBackgroundNode() {
        Drawable drawable = this.background;

        if (drawable instanceof RoundedBorderDrawable) {
            return (RoundedBorderDrawable) drawable;
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if (layerDrawable.getNumberOfLayers() > 1) {
                int layerCount = layerDrawable.getNumberOfLayers();
                for (int i = 0; i < layerCount; i++) {
                    Drawable layer = layerDrawable.getDrawable(i);
                    if (layer instanceof RoundedBorderDrawable) {
                        return (RoundedBorderDrawable) layer;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates the content node on first use; its bounds are the layout rectangle inset by padding,
     * e.g. a 200x100 layout with padding 10 on each side gives (10, 10, 190, 90).
     */
    public final RenderNodeHolder getContentNode() {
        RenderNodeHolder node = contentNode;
        if (node != null) {
            return node;
        }
        node = new RenderNodeHolder("contentNode");
        contentNode = node;
        if (layoutSize != null) {
            node.setBounds(padding.left, padding.top, layoutSize.width - padding.right, layoutSize.height - padding.bottom);
        }
        node.setTranslation(this.transformOrigin[0], this.transformOrigin[1]);
        return node;
    }

    /**
     * Reapplies bounds to whichever nodes already exist after a layout or padding change, then
     * calls updateOrigin, which must come after because the default origin depends on the new
     * size.
     */
    public final void updateNodeBounds() {
        UniNativeLayout layout = this.layoutSize;
        if (layout == null) return;

        int width = layout.width;
        int height = layout.height;

        RenderNodeHolder bgNode = this.backgroundNode;
        if (bgNode != null) {
            bgNode.setBounds(0, 0, width, height);
        }

        RenderNodeHolder cNode = this.contentNode;
        if (cNode != null) {
            int left = this.padding.left;
            int top = this.padding.top;
            int right = width - this.padding.right;
            int bottom = height - this.padding.bottom;
            cNode.setBounds(left, top, right, bottom);
        }

        updateOrigin();
    }

    /**
     * Recentres the origin on the layout only while no explicit origin is set, passes it to both
     * nodes as their translation, and rebuilds the skew matrix about the new pivot.
     */
    public final void updateOrigin() {
        UniNativeLayout layout = this.layoutSize;
        if (!transformOriginSet && layout != null) {
            transformOrigin[0] = layout.width / 2.0f;
            transformOrigin[1] = layout.height / 2.0f;
        }

        RenderNodeHolder bgNode = this.backgroundNode;
        if (bgNode != null) {
            bgNode.setTranslation(transformOrigin[0], transformOrigin[1]);
        }

        RenderNodeHolder cNode = this.contentNode;
        if (cNode != null) {
            cNode.setTranslation(transformOrigin[0], transformOrigin[1]);
        }

        TransformSpec spec = this.transformSpec;
        applySkew(spec != null ? spec.skewX : 0.0f, spec != null ? spec.skewY : 0.0f);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // With a backdrop blur present, drawing into a BitmapCanvas returns without drawing, so
        // such off-screen captures leave this node out.
        if (canvas instanceof BitmapCanvas && backdropBlur != null) {
            return;
        }

        UniNativeLayout layout = this.layoutSize;
        boolean hasSize = layout != null && layout.width > 0 && layout.height > 0;
        // Nothing is drawn unless the node and its real parent are both VISIBLE (0), the layout
        // has a positive width and height, and alpha is above zero.
        if (layout == null || visibility != 0) return;

        View parentView = getRealParentView();
        if (parentView == null || parentView.getVisibility() != 0) return;
        if (!hasSize || alpha <= 0.0f) return;

        int transformSaveCount = -1;
        // The canvas is saved and the matrix concatenated only when some transform component
        // differs from its neutral value, so untransformed nodes take no extra save.
        if (transformSpec != null && !(transformSpec.translateX == 0.0f && transformSpec.translateY == 0.0f && transformSpec.scaleX == 1.0f && transformSpec.scaleY == 1.0f && transformSpec.rotation == 0.0f
                && transformSpec.rotationX == 0.0f && transformSpec.rotationY == 0.0f && transformSpec.rotationZ == 0.0f
                && transformSpec.skewX == 0.0f && transformSpec.skewY == 0.0f)) {
            transformSaveCount = canvas.save();
            tempMatrix.reset();
            ViewMatrixUtils2.applyTransform(tempMatrix, getTransformSpec(), transformOrigin);
            canvas.concat(tempMatrix);
        }

        int alphaSaveCount = -1;
        if (alpha < 1.0f) {
            // Alpha becomes an 8-bit layer alpha by truncation, e.g. 0.5 gives 127; the offscreen
            // layer is used only when alpha is below 1.
            alphaSaveCount = canvas.saveLayerAlpha(null, (int) (alpha * 255));
        }

        // Saves happen in the order transform, alpha, extra layer; the finally block restores them
        // in reverse order, so each restore removes only its own state, even if drawing throws.
        int saveCountExtra = saveExtraLayer(canvas);
        try {
            if (backdropBlur != null) {
                backdropBlur.drawBackdrop(canvas);
            }

            drawBackground(canvas);
            drawContent2(canvas);
            drawForeground(canvas);
        } finally {
            int saveCountExtra2 = saveCountExtra;
            if (saveCountExtra2 != -1) {
                canvas.restoreToCount(saveCountExtra2);
            }
            if (alphaSaveCount != -1) {
                canvas.restoreToCount(alphaSaveCount);
            }
            if (transformSaveCount != -1) {
                canvas.restoreToCount(transformSaveCount);
            }
        }
    }
    /**
     * Starts fully opaque with zero padding, origin (0, 0) and no pending update; layout, nodes
     * and transform stay null until they are set.
     */
    public AbstractLayerNode() {
        this.className = getClass().getSimpleName();
        this.alpha = 1.0f;
        this.padding = new Rect(0, 0, 0, 0);
        this.transformOrigin = new float[2];
        this.updateScheduled = new AtomicBoolean(false);
        this.tempMatrix = new Matrix();
    }

    public abstract void render();

    @Override
    public void addChildView(View view, int renderMode) {
        // Render mode 0 requests a full update; other modes are ignored here.
        if (renderMode == 0) {
            scheduleUpdate(LayoutFlag.ALL_NODES);
        }
    }

    @Override
    public final boolean updateRect(RectF rect) {
        UniNativeLayout layout = this.layoutSize;
        if (layout == null) {
            return false;
        }
        // Produces the layout rectangle inset by the crop values and reports whether it is
        // non-empty, e.g. width 200 with cropLeft 10 and cropRight 20 gives left 10, right 180 and
        // true.
        int right = layout.width - this.cropRight;
        int bottom = layout.height - this.cropBottom;
        rect.set(this.cropLeft, this.cropTop, right, bottom);
        return right > this.cropLeft && bottom > this.cropTop;
    }

    @Override
    public final boolean updatePoints(float[] pts) {
        // Fills pts with border radii from the rounded border drawable; without one the whole
        // array is set to zero and false is returned.
        RoundedBorderDrawable node = findBackgroundNode();
        if (node == null) {
            Arrays.fill(pts, 0, pts.length, 0f);
            return false;
        }
        return node.getBorderRadii(pts);
    }

    @Override
    public final boolean postOnDrawIfNeeded(Runnable runnable) {
        View view = getHostView();
        // Posts to the host view's queue; false means there is no host view or the post failed.
        return view != null && view.post(runnable);
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
    }

    @Override
    public final void postOnDraw(Runnable runnable) {
        View view = getHostView();
        if (view != null) {
            view.removeCallbacks(runnable);
        }
    }

    @Override
    public void onAttach() {
        // Attaching refreshes the blur target; detaching releases the blur resources but keeps the
        // drawer, so a later attach can update it again.
        BackdropBlurDrawer backdropBlurDrawer = backdropBlur;
        if (backdropBlurDrawer != null) {
            backdropBlurDrawer.updateTarget();
        }
    }

    @Override
    public void onDetach() {
        BackdropBlurDrawer backdropBlurDrawer = backdropBlur;
        if (backdropBlurDrawer != null) {
            backdropBlurDrawer.release();
        }
    }

    /**
     * Schedule a layout update request for this node.
     * If not already scheduled, it queues the update to run on the UI thread.
     *
     * @param flag The type of layout update required.
     */
    public final void scheduleUpdate(LayoutFlag flag) {
        // Skip if a full update (8) or this flag is already pending.
        if ((dirtyFlags & 8) != 0 ||
                (dirtyFlags & flag.flag) != 0) {
            return;
        }
        // 根据不同的标志位设置 dirtyFlags
        if (flag == LayoutFlag.ALL_NODES) {
            // A full update replaces all other pending flags.
            dirtyFlags = 8;
        } else {
            // 否则，将对应标志添加到已有的 dirtyFlags 中
            dirtyFlags = dirtyFlags | flag.flag;
        }
        // 使用原子操作保证只调度一次更新，并在 UI 线程上运行更新
        if (updateScheduled.compareAndSet(false, true)) {
            // runUpdate clears updateScheduled before reading dirtyFlags, so a request made while
            // an update runs posts a new run.
            ThreadManager.INSTANCE.runOnUI(() -> runUpdate(this));
        }
    }

    @Override
    public void destroy() {
        // Tears down in this order: blur resources, both parent links, the background callback (so
        // the drawable can no longer call invalidateDrawable here), then both recordings, before
        // the nodes and the transform are dropped.
        releaseBackdrop();
        setParentView(null);
        setRealParentView(null);

        Drawable drawable = this.background;
        if (drawable != null) {
            drawable.setCallback(null);
        }

        RenderNodeHolder bgNode = this.backgroundNode;
        if (bgNode != null) {
            bgNode.discardRecording();
        }

        RenderNodeHolder cNode = this.contentNode;
        if (cNode != null) {
            cNode.discardRecording();
        }

        this.backgroundNode = null;
        this.contentNode = null;
        this.transformSpec = null;
    }

    @Override
    public final void releaseBackdrop() {
        BackdropBlurDrawer blurDrawer = this.backdropBlur;
        if (blurDrawer != null) {
            // The drawer is marked disabled with radius 0 before release; because the field then
            // becomes null, setBackdropBlurRadius creates a new drawer next time.
            blurDrawer.disabled = true;
            blurDrawer.blurRadius = 0.0f;
            blurDrawer.release();
        }
        this.backdropBlur = null;
    }

    @Override
    public final float getAlpha() {
        return this.alpha;
    }

    @Override
    public final View getBackdropCaptureTarget() {
        // The capture target is what ViewUtils.findRefreshParent returns for the host view, or
        // null when there is no host.
        ViewGroup hostView = getHostView();
        if (hostView != null) {
            return ViewUtils.findRefreshParent(hostView);
        }
        return null;
    }

    @Override
    public final UniNativeLayout getLayoutSize() {
        return this.layoutSize;
    }

    @Override
    public ViewGroup getRealParentView() {
        return this.realParentView;
    }

    @Override
    public final Matrix getSkewMatrix() {
        return this.skewMatrix;
    }

    @Override
    public final TransformSpec getTransform() {
        return getTransformSpec();
    }

    @Override
    public final float[] getTransformOrigin() {
        float[] array = this.transformOrigin;
        // Returns a copy, so callers cannot change the origin except through setTransformOrigin.
        return Arrays.copyOf(array, array.length);
    }

    @Override
    public final TransformSpec getTransformSpec() {
        TransformSpec spec = this.transformSpec;
        // Creates and keeps a TransformSpec on first access, so callers never get null;
        // drawContent relies on this when it applies the transform.
        if (spec == null) {
            spec = new TransformSpec();
            this.transformSpec = spec;
        }
        return spec;
    }

    @Override
    public final int getVisibility() {
        // Reports VISIBLE (0) only when this node is visible and the real parent exists and is
        // visible; every other case reports GONE (8).
        if (this.visibility == 0) {
            View realParentView = getRealParentView();
            if (realParentView != null && realParentView.getVisibility() == 0) {
                return 0;
            }
        }
        return 8;
    }

    @Override
    public final int getZIndex() {
        return this.zIndex;
    }

    @Override
    public final void invalidate() {
        View realParentView = getRealParentView();
        if (realParentView != null) {
            realParentView.invalidate();
        }
    }

    @Override
    public final void invalidateBackdrop() {
        View realParentView = getRealParentView();
        if (realParentView != null) {
            realParentView.invalidate();
        }
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        // Drawable callback for background changes: it discards the background recording and
        // redraws the parent once a layout exists.
        RenderNodeHolder renderNodeHolder = this.backgroundNode;
        if (renderNodeHolder != null) {
            renderNodeHolder.discardRecording();
        }
        if (this.layoutSize != null) {
            View realParentView = getRealParentView();
            if (realParentView != null) {
                realParentView.invalidate();
            }
        }
    }

    @Override
    public final boolean isBlurEnabled() {
        View hostView = getHostView();
        // Blur counts as enabled only while a host view exists and is attached to a window.
        return hostView != null && hostView.isAttachedToWindow();
    }

    @Override
    public final boolean isDisplayed() {
        // Returns the flag stored by setFixed.
        return this.fixed;
    }

    @Override
    public final boolean isRealNativeView() {
        return false;
    }

    @Override
    public final boolean updateMatrix(Matrix outMatrix) {
        ViewGroup hostView = getHostView();
        if (hostView == null || !hostView.isAttachedToWindow()) {
            return false;
        }
        // Builds the matrix from this node to the capture target: the node's own view matrix, plus
        // the host-to-target mapping when the host is not the target; returns false when either
        // view is detached or the mapping fails.
        View captureTarget = ViewUtils.findRefreshParent(hostView);
        if (captureTarget == null || !captureTarget.isAttachedToWindow()) {
            return false;
        }
        Matrix viewMatrix = ViewMatrixUtils2.computeViewMatrix(this);
        if (captureTarget == hostView) {
            outMatrix.set(viewMatrix);
            return true;
        }
        Matrix hostToCapture = new Matrix();
        hostToCapture.reset();
        if (!ViewMatrixUtils.mapToAncestor(hostView, captureTarget, hostToCapture)) {
            return false;
        }
        // setConcat(a, b) gives the product a times b, so viewMatrix maps points first and
        // hostToCapture second.
        outMatrix.setConcat(hostToCapture, viewMatrix);
        return true;
    }

    @Override
    public final void setAlpha(float alpha) {
        // Clamps to [0, 1], e.g. 1.5 becomes 1.0 and -0.2 becomes 0, and invalidates only when the
        // clamped value changes.
        float coerced = kotlin.ranges.RangesKt.coerceIn(alpha, 0.0f, 1.0f);
        if (this.alpha != coerced) {
            this.alpha = coerced;
            View realParentView = getRealParentView();
            if (realParentView != null) {
                realParentView.invalidate();
            }
        }
    }

    @Override
    public final void setBackdropBlurRadius(float newRadius) {
        // A radius of zero or below removes the blur entirely; a positive radius creates the
        // drawer if needed and re-enables it.
        if (newRadius <= 0.0f) {
            // 如果模糊半径小于等于0，则释放背景并刷新各自的视图
            releaseBackdrop();
            View realParentView = getRealParentView();
            if (realParentView != null) {
                realParentView.invalidate();
            }
        } else {
            // 如果存在一个背景模糊（backdropBlur）实例则保持原状，否则创建一个新的实例
            BackdropBlurDrawer blur = this.backdropBlur;
            if (blur == null) {
                blur = new BackdropBlurDrawer(this);
                this.backdropBlur = blur;
            }

            // 确保不使用负值模糊半径
            float radius = newRadius < 0f ? 0f : newRadius;
            // 如果当前模糊半径与传入的不同，或者可能原本被禁用，则更新
            if (blur.blurRadius != radius || blur.disabled) {
                blur.blurRadius = radius;

                if (radius == 0f) {
                    // 如果半径为0，释放资源并通知刷新
                    blur.release();
                    ((BackdropTarget) blur.host).invalidateBackdrop();
                } else {
                    // 否则，重新启用模糊，并更新捕获目标
                    blur.disabled = false;
                    // The capture target can change when the node moves to another parent, so the
                    // listeners move to the new target view before a capture is scheduled.
                    View newTarget = ((BackdropTarget) blur.host).getBackdropCaptureTarget();
                    if (blur.backdropView == newTarget) {
                        // 如果目标未改变，只需确保监听器已添加
                        blur.attachListeners();
                    } else {
                        // 如果目标改变，则解除原有监听器后重新绑定并添加监听器
                        blur.detachListeners();
                        blur.backdropView = newTarget;
                        blur.attachListeners();
                    }
                    // 触发一次捕获更新
                    blur.scheduleCapture();
                }
            }

            // 如果模糊效果允许启用，则调用更新目标
            if (isBlurEnabled()) {
                // The target update is skipped while there is no attached host view; onAttach also
                // calls updateTarget.
                blur.updateTarget();
            }
        }
    }


    @Override
    public final void setBackground(Drawable drawable) {
        Drawable oldBackground = this.background;
        // Passing the same drawable does nothing; otherwise the old drawable's callback is
        // cleared, the new one gets this node as its Drawable.Callback, and the stale recording is
        // discarded.
        if (drawable != oldBackground) {
            // 释放旧背景的回调
            if (oldBackground != null) {
                oldBackground.setCallback(null);
            }

            // 设置新背景
            this.background = drawable;
            if (drawable != null) {
                drawable.setCallback(this);
            }

            // 丢弃背景节点的记录数据
            RenderNodeHolder renderNode = this.backgroundNode;
            if (renderNode != null) {
                renderNode.discardRecording();
            }

            // 如果布局尺寸已设置，则刷新绘制
            if (this.layoutSize != null) {
                View realParentView = getRealParentView();
                if (realParentView != null) {
                    realParentView.invalidate();
                }
            }
        }
    }

    @Override
    public final void setCaptureBounds(int left, int top, int right, int bottom) {
        // Any change of the crop insets schedules a new backdrop capture; equal values do nothing.
        if (this.cropLeft != left || this.cropTop != top || this.cropRight != right || this.cropBottom != bottom) {
            this.cropLeft = left;
            this.cropTop = top;
            this.cropRight = right;
            this.cropBottom = bottom;

            BackdropBlurDrawer blur = this.backdropBlur;
            if (blur != null) {
                blur.scheduleCapture();
            }
        }
    }

    @Override
    public final void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    @Override
    public void setLayoutSize(UniNativeLayout layoutSize) {
        // The first call must pass a non-null layout, since its width and height are read
        // directly.
        UniNativeLayout previousLayout = this.layoutSize;
        this.layoutSize = layoutSize;

        // The first layout takes effect at once: default origin at the centre, bounds and
        // translation on existing nodes, skew rebuilt, then a redraw; later calls go through
        // scheduleUpdate instead.
        if (previousLayout == null) {
            int width = layoutSize.width;
            int height = layoutSize.height;
            if (!transformOriginSet) {
                float centerX = width / 2.0f;
                float centerY = height / 2.0f;
                float[] transformOrigin2 = transformOrigin;
                transformOrigin2[0] = centerX;
                transformOrigin2[1] = centerY;
            }

            RenderNodeHolder b = backgroundNode;
            if (b != null) {
                b.setBounds(0, 0, width, height);
                b.setTranslation(transformOrigin[0], transformOrigin[1]);
            }

            RenderNodeHolder c = contentNode;
            if (c != null) {
                int left = padding.left;
                int top = padding.top;
                int right = width - padding.right;
                int bottom = height - padding.bottom;
                c.setBounds(left, top, right, bottom);
                c.setTranslation(transformOrigin[0], transformOrigin[1]);
            }

            TransformSpec transform = transformSpec;
            if (transform != null && (transform.skewX != 0.0f || transform.skewY != 0.0f)) {
                applySkew(transform.skewX, transform.skewY);
            } else {
                skewMatrix = null;
            }

            if (getParentView() != null || getRealParentView() != null) {
                View realParentView = getRealParentView();
                if (realParentView != null) {
                    realParentView.invalidate();
                }
            }
        } else {
            // A size change needs a full update because node bounds, origin and the background
            // recording all depend on size; a pure move requests only POSITION.
            if (previousLayout.width != layoutSize.width || previousLayout.height != layoutSize.height) {
                scheduleUpdate(LayoutFlag.ALL_NODES);
            } else if (previousLayout.left != layoutSize.left || previousLayout.top != layoutSize.top) {
                scheduleUpdate(LayoutFlag.POSITION);
            }
        }

        // Any change, including the first layout, makes an existing blur drawer capture again.
        if (previousLayout == null || !previousLayout.equals(layoutSize)) {
            BackdropBlurDrawer backdropBlurDrawer = this.backdropBlur;
            if (backdropBlurDrawer != null) {
                backdropBlurDrawer.scheduleCapture();
            }
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        Rect paddingHolder = this.padding;
        if (paddingHolder.left != left ||
                paddingHolder.top != top ||
                paddingHolder.right != right ||
                paddingHolder.bottom != bottom) {

            paddingHolder.set(left, top, right, bottom);

            // updateNodeBounds does nothing until a layout exists; getContentNode applies the
            // padding when it later creates the node.
            updateNodeBounds();

            if (layoutSize != null) {
                View realParentView = getRealParentView();
                if (realParentView != null) {
                    realParentView.invalidate();
                }
            }
        }
    }

    @Override
    public void setRealParentView(ViewGroup viewGroup) {
        this.realParentView = viewGroup;
    }

    @Override
    public final void setSkewMatrix(Matrix value) {
        this.skewMatrix = value;
    }

    @Override
    public final void setTransform(TransformSpec transformSpec) {
        // transformSpec must be non-null, because its skew fields are read at once; unlike
        // setTransformSpec, this also rebuilds skew, schedules a backdrop capture and redraws.
        this.transformSpec = transformSpec;

        applySkew(transformSpec.skewX, transformSpec.skewY);

        BackdropBlurDrawer blur = this.backdropBlur;
        if (blur != null) {
            blur.scheduleCapture();
        }
        View realParentView = getRealParentView();
        if (realParentView != null) {
            realParentView.invalidate();
        }
    }

    @Override
    public final void setTransformOrigin(float[] origin) {
        float[] origins = this.transformOrigin;
        // Missing entries default to 0, e.g. {30} gives origin (30, 0); setting the flag stops
        // updateOrigin and setLayoutSize from moving it back to the centre.
        origins[0] = origin.length > 0 ? origin[0] : 0.0f;
        origins[1] = 1 < origin.length ? origin[1] : 0.0f;
        this.transformOriginSet = true;
        updateOrigin();

        BackdropBlurDrawer blurDrawer = this.backdropBlur;
        if (blurDrawer != null) {
            blurDrawer.scheduleCapture();
        }

        View realView = getRealParentView();
        if (realView != null) {
            realView.invalidate();
        }
    }

    @Override public final void setTransformSpec(TransformSpec transformSpec) {
        this.transformSpec = transformSpec;
    }

    @Override
    public void setVisibility(int visibility) {
        if (this.visibility != visibility) {
            this.visibility = visibility;
            View realView = getRealParentView();
            if (realView != null) {
                realView.invalidate();
            }
        }
    }

    @Override public final void setZIndex(int i) {
        // A z-index change notifies the parent container through invalidate2 and redraws the real
        // parent; equal values do nothing.
        if (this.zIndex != i) {
            this.zIndex = i;
            ViewContainer parent = getParentView();
            if (parent != null) {
                parent.invalidate2();
            }
            View realView = getRealParentView();
            if (realView != null) {
                realView.invalidate();
            }
        }
    }

    @Override
    public void setRenderMode(int i) {
        if (i == 0) {
            scheduleUpdate(LayoutFlag.ALL_NODES);
        }
    }

    public final ViewGroup getAndroidView() {
        return null;
    }

    /**
     * Prefers the real parent view; otherwise walks up the container chain and returns the Android
     * view of the first real native ancestor, or the real parent view of the first ancestor that
     * has one, whichever comes first; null when neither exists.
     */
    public final ViewGroup getHostView() {
        ViewGroup realParent = getRealParentView();
        if (realParent != null) {
            return realParent;
        }
        for (ViewContainer parent = getParentView(); parent != null; parent = parent.getParentView()) {
            if (parent.isRealNativeView()) {
                return parent.getAndroidView();
            } else {
                ViewGroup viewGroup = parent.getRealParentView();
                if (viewGroup != null) {
                    return viewGroup;
                }
            }
        }
        return null;
    }

    // Flag bits: 8 = full update, 1 = node bounds, 2 = background, 4 = content.
    public static final void runUpdate(AbstractLayerNode abstractLayerNode) {
        // Cleared first so scheduleUpdate can queue again while this run executes.
        abstractLayerNode.updateScheduled.set(false);
        int flags = abstractLayerNode.dirtyFlags;
        if (flags != 0) {
            boolean shouldInvalidate = false;
            // Bit 8 runs all three steps in a fixed order, with bounds before re-recording so the
            // recording uses the current size, and it always invalidates.
            if ((flags & 8) != 0) {
                abstractLayerNode.updateNodeBounds();
                abstractLayerNode.updateBackground();
                abstractLayerNode.render();
                abstractLayerNode.dirtyFlags = 0;
                View realParentView = abstractLayerNode.getRealParentView();
                if (realParentView != null) {
                    realParentView.invalidate();
                }
            } else {
                if ((flags & 1) != 0) {
                    abstractLayerNode.updateNodeBounds();
                    shouldInvalidate = true;
                }
                if ((abstractLayerNode.dirtyFlags & 2) != 0) {
                    abstractLayerNode.updateBackground();
                    shouldInvalidate = true;
                }
                if ((abstractLayerNode.dirtyFlags & 4) != 0) {
                    abstractLayerNode.render();
                    shouldInvalidate = true;
                }
                // All bits are cleared after the steps; the parent is invalidated only if at least
                // one step ran.
                abstractLayerNode.dirtyFlags = 0;
                if (shouldInvalidate) {
                    View realParentView2 = abstractLayerNode.getRealParentView();
                    if (realParentView2 != null) {
                        realParentView2.invalidate();
                    }
                }
            }
        }
    }
}
