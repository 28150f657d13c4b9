package io.dcloud.uniappxv

import android.content.Context
import android.graphics.Canvas
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The position: fixed views of a page. Their containers skip them; they are drawn instead on a
 * layer over the page shell, at their own layout position, so page scrolling does not move them.
 * A real Android view is moved onto the layer while it is fixed.
 */
class FixedViewManager(private val page: UniPageImpl) {
    private val views = LinkedHashSet<NativeView>()
    private var layer: FixedLayer? = null

    fun addFixedView(view: NativeView) {
        view.setFixed(true)
        if (!views.add(view)) return
        val layer = ensureLayer()
        if (view.isRealNativeView()) {
            view.getAndroidView()?.let { androidView ->
                (androidView.parent as? ViewGroup)?.removeView(androidView)
                layer.addView(androidView)
            }
        }
        layer.invalidate()
    }

    /** leaveFixed: the view stays on the page and goes back to its container. */
    fun removeFixedView(view: NativeView, leaveFixed: Boolean) {
        if (!views.remove(view)) return
        if (view.isRealNativeView()) {
            view.getAndroidView()?.let { layer?.removeView(it) }
        }
        if (leaveFixed) {
            view.setFixed(false)
            view.getParentView()?.addChild(view, null)
        }
        layer?.invalidate()
    }

    private fun ensureLayer(): FixedLayer {
        layer?.let { return it }
        val shell = page.contentView
        val created = FixedLayer(shell.context)
        shell.addView(created, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        layer = created
        return created
    }

    private inner class FixedLayer(context: Context) : FrameLayout(context) {
        init {
            setWillNotDraw(false)
        }

        override fun dispatchDraw(canvas: Canvas) {
            for (view in views) {
                if (view.isRealNativeView()) continue
                val layout = view.getLayoutSize() ?: continue
                val save = canvas.save()
                canvas.translate(layout.left.toFloat(), layout.top.toFloat())
                view.drawContent(canvas)
                canvas.restoreToCount(save)
            }
            super.dispatchDraw(canvas)
        }
    }
}
