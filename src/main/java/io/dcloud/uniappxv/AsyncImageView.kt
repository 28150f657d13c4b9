package io.dcloud.uniappxv

import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup

/**
 * The image of a node that is not flattened: a real image view that loads its source through the
 * app's image loader. Load and error events reach the node through ImageLoadCallback2, which
 * drops results of a superseded request (requestSequence) or source (currentSrc).
 */
class AsyncImageView(context: Context, @JvmField val mNativeView: UniImageViewImpl) : e6.c_2(context), NativeImageView {
    private var container: ViewContainer? = null
    private var realParent: ViewGroup? = null
    private var nativeLayout: UniNativeLayout? = null
    private var fixed = false
    private var viewZIndex = 0
    private var imageMode = 0
    private var lazy = true
    private var fade = false
    private var source: String? = null

    /**
     * Incremented on every setSource; a load result carries the value it was issued under.
     */
    var requestSequence: Long = 0L

    init {
        applyMode()
    }

    override fun getFadeShow(): Boolean = fade

    override fun setFadeShow(fadeShow: Boolean) {
        fade = fadeShow
    }

    override fun getLazyLoad(): Boolean = lazy

    override fun setLazyLoad(lazyLoad: Boolean) {
        lazy = lazyLoad
    }

    override fun getMode(): Int = imageMode

    override fun setMode(mode: Int) {
        if (imageMode == mode) return
        imageMode = mode
        applyMode()
    }

    override fun getCurrentSrc(): String? = source

    /**
     * An empty source clears the image and issues no load.
     */
    override fun setSource(src: String) {
        requestSequence += 1
        source = src
        if (src.isEmpty()) {
            setImageBitmap(null)
            return
        }
        loadImage()
    }

    override fun reload() {
        applyMode()
    }

    /**
     * The source goes through the app's uri rewriter; the requested size is the laid-out size
     * less padding.
     */
    private fun loadImage() {
        val src = source ?: return
        val app = mNativeView.context.appInstance
        val url = app.uriRewriter.resolveUri(Uri.parse(src)).toString()
        val size = nativeLayout
        val width = if (size != null) size.width - paddingLeft - paddingRight else 0
        val height = if (size != null) size.height - paddingTop - paddingBottom else 0
        app.imageLoader.setImage(url, this, width, height, ImageLoadCallback2(this, requestSequence, src, app), lazy)
    }

    /**
     * Same mapping as ImageElement: 1 fits inside, 2 fills and crops, 5 to 13 place the image
     * unscaled by a pivot, and everything else stretches to the box.
     */
    private fun applyMode() {
        val scale = HostEngine.scale
        setActualScaleType(ImageElement.scaleTransformFor(imageMode, scale))
    }

    override fun addChildView(view: View, index: Int) {}

    override fun getParentView(): ViewContainer? = container

    override fun setParentView(parentView: ViewContainer?) {
        container = parentView
    }

    override fun getRealParentView(): ViewGroup? = realParent

    override fun setRealParentView(realParentView: ViewGroup?) {
        realParent = realParentView
    }

    override fun getLayoutSize(): UniNativeLayout? = nativeLayout

    /**
     * A size change re-measures and re-lays out the view at the new bounds.
     */
    override fun setLayoutSize(layout: UniNativeLayout) {
        nativeLayout = layout
        measure(
            MeasureSpec.makeMeasureSpec(layout.width.coerceAtLeast(0), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(layout.height.coerceAtLeast(0), MeasureSpec.EXACTLY),
        )
        layout(layout.left, layout.top, layout.left + layout.width, layout.top + layout.height)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = nativeLayout
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        setMeasuredDimension(size.width.coerceAtLeast(0), size.height.coerceAtLeast(0))
    }

    /**
     * Drops the controller and the parents; the image is released with the controller.
     */
    override fun destroy() {
        requestSequence += 1
        setController(null)
        container = null
        realParent = null
    }

    override fun getAndroidView(): View = this

    override fun isDisplayed(): Boolean = fixed

    override fun setFixed(fixed: Boolean) {
        this.fixed = fixed
    }

    override fun getZIndex(): Int = viewZIndex

    override fun setZIndex(zIndex: Int) {
        viewZIndex = zIndex
    }

    override fun isRealNativeView(): Boolean = true

    override fun drawContent(canvas: Canvas) {}

    override fun setRenderMode(renderMode: Int) {}

    override fun onAttach() {}

    override fun onDetach() {}
}
