package io.dcloud.uniappxv

import android.content.Context
import io.dcloud.uniappxv.ui.OverflowViewGroup

/**
 * The body view of a page: the container of the body element's views, and the view whose drawing
 * backdrop-filter blurs capture.
 */
class BackdropCapableView(context: Context, val page: UniPageImpl) : OverflowViewGroup(context) {
    val backdropCaptureCoordinator = BackdropCaptureCoordinator(this)

    /** The page is laid out at the size of its body view. */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        page.onSizeChanged(w, h, oldw, oldh)
    }
}

/**
 * The blur drawers capturing a body view. A change of the view asks for one redraw per frame, in
 * which every drawer recaptures.
 */
class BackdropCaptureCoordinator(private val view: BackdropCapableView) {
    internal val drawers = LinkedHashSet<BackdropBlurDrawer>()
    private var pending = false

    fun markPending() {
        if (pending || drawers.isEmpty()) return
        pending = true
        view.postOnAnimation {
            pending = false
            view.invalidate()
        }
    }
}
