/*
 * Implements the custom native-view element: it keeps a measure callback, tells the bridge when
 * the element is dirty, and attaches an Android View to the element's styleable native host.
 * setDirty and setMeasureCallback post their work to the DOM thread through
 * ThreadManager.runOnDom, so the bridge calls and the callback field write happen there rather
 * than on the caller's thread. bindAndroidView attaches at once when a native view exists.
 * Otherwise it queues the attach on the page's bind-data queue, and with no page the view is
 * dropped.
 */
package io.dcloud.uniappxv.runtime

import android.content.Context
import android.view.View
import io.dcloud.uniappxv.ElementBase
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.Runnable2
import io.dcloud.uniappxv.StyleableNativeView
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.utils.ThreadManager

open class UniNativeViewElementImpl : ElementBase(), UniNativeViewElement {
    /** The measure callback set by the custom component: measure spec in, layout size out. */
    var callback: ((UniNativeMeasureSpecification) -> UniLayoutSize)? = null

    override fun setDirty() {
        ThreadManager.runOnDom { notifyBridgeDirty(this) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun setMeasureCallback(callback: Function1<*, *>) {
        val measure = callback as (UniNativeMeasureSpecification) -> UniLayoutSize
        ThreadManager.runOnDom { enableMeasureCallback(this, measure) }
    }

    override fun bindAndroidView(view: View) {
        if (nativeView == null) {
            // 原生视图尚未创建，先放入页面的绑定队列
            val page = nativePage ?: return
            // The queued task goes through attachAndroidView again, which still does nothing if
            // the native view is absent then or is not a StyleableNativeView.
            page.renderTaskQueue.bindDataQueue.value.add(Runnable2 { attachAndroidView(this, view) })
            return
        }
        attachAndroidView(this, view)
    }

    /** The page's activity, or the application before the page has one. */
    override val nativeContext: Context
        get() = nativePage?.activity ?: HostEngine.application

    override fun destroy() {
        this.callback = null
        super.destroy()
    }

    /**
     * Sends an init event whose detail holds this element itself.
     */
    internal fun dispatchNativeViewInitEvent() {
        val detail = UniNativeViewInitEventDetail(
            view = this
        )

        val event = UniNativeViewInitEvent(
            type = "init",
            detail = detail
        )

        this.dispatchEvent(event)
    }
}

private fun notifyBridgeDirty(element: UniNativeViewElementImpl) {
    val page = element.nativePage ?: return
    Bridge.setElementDirty(page.appInstance.id, page.pageId, element.nodeId)
}

private fun attachAndroidView(element: UniNativeViewElementImpl, view: View?) {
    val nativeView = element.nativeView as? StyleableNativeView ?: return
    // The host replays the layout, alpha and transform set before a real view was bound.
    nativeView.nativeHost.attachView(view)
}

private fun enableMeasureCallback(element: UniNativeViewElementImpl, callback: (UniNativeMeasureSpecification) -> UniLayoutSize) {
    element.callback = callback
    val page = element.nativePage ?: return
    // The callback is stored even without a page; only the bridge flag that asks for measure
    // callbacks is skipped then.
    Bridge.updateElementShouldCallbackMeasure(page.appInstance.id, page.pageId, element.nodeId, true)
}
