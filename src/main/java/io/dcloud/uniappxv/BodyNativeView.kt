package io.dcloud.uniappxv

import android.content.Context
import android.view.View

/**
 * The native view of a page's body element (id 0): the body view of the page shell, which holds
 * the views of the body's children.
 */
class BodyNativeView(page: UniPageImpl) : BaseNativeView(0, page) {
    private val bodyView: BackdropCapableView?
        get() = context.contentView.getBodyView()

    override fun getContainerView(): ViewContainer? = bodyView

    override fun getHostView(): NativeView? = bodyView

    override fun getAndroidView(): View? = bodyView

    /** The shell creates the body view with the page. */
    override fun createNativeView(context: Context) {
    }
}
