package io.dcloud.uniappxv.runtime

import android.content.Context
import android.view.View
import io.dcloud.uniappxv.ElementBase
import io.dcloud.uniappxv.StyleableNativeView
import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.utils.ThreadManager

open class UniNativeViewElementImpl : ElementBase(), UniNativeViewElement {
    var callback: ((Any?) -> Unit)? = null

    /**
     * Runs on the DOM thread, and does nothing if the element has no page by then.
     */
    override fun setDirty() {
        ThreadManager.runOnDom { notifyBridgeDirty(this) }
    }

    override fun setMeasureCallback(callback: (Any?) -> Unit) {
        ThreadManager.runOnDom { enableMeasureCallback(this, callback) }
    }

    /**
     * When the native view does not exist yet, the bind is queued on the page to run later. With
     * no page the view is dropped without any signal.
     */
    override fun bindAndroidView(view: View?) {
        if (nativeView == null) {
            // 原生视图尚未创建，先放入页面的绑定队列
            val page = nativePage ?: return
            page.renderTaskQueues.nativeViewBindTasks.add(Runnable { attachAndroidView(this, view) })
            return
        }
        attachAndroidView(this, view)
    }

    override fun getNativeContext(): Context? {
        return nativePage?.activity
    }

    /**
     * The measure callback is released before base teardown, so the element no longer holds the
     * caller's closure.
     */
    override fun destroy() {
        this.callback = null
        super.destroy()
    }

    internal fun dispatchNativeViewInitEvent() {
        val detail = UniNativeViewInitEventDetail(
            view = this
        )

        val event = UniNativeViewInitEvent(
            type = "init",
            detail = detail
        )

        this.dispatchEvent(event = event)
    }
}

private fun notifyBridgeDirty(element: UniNativeViewElementImpl) {
    val page = element.nativePage ?: return
    Bridge.setElementDirty(page.appInstance.appId, page.pageId, element.nodeId)
}

private fun attachAndroidView(element: UniNativeViewElementImpl, view: View?) {
    // Only StyleableNativeView hosts are handled; any other kind of native view ignores the bind.
    val nativeView = element.nativeView as? StyleableNativeView ?: return
    nativeView.nativeHost.bindView(view)
    // A null view is still handed to the host, but the pending update below is skipped.
    if (view == null) {
        return
    }

    // Style changes made before a real view was bound are applied here.
    if (nativeView.nativeHost.needsUpdate) {
        nativeView.context.viewUpdater().update(nativeView.nativeHost)
    }
}

/**
 * The callback is stored even without a page, but the bridge is only asked to report measures when
 * a page exists.
 */
private fun enableMeasureCallback(element: UniNativeViewElementImpl, callback: (Any?) -> Unit) {
    element.callback = callback
    val page = element.nativePage ?: return
    Bridge.updateElementShouldCallbackMeasure(page.appInstance.appId, page.pageId, element.nodeId, true)
}
