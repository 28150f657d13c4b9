/*
 * Tells the bridge when an element gains or loses its native view by sending the app id, page id,
 * page instance id and element node id with a true or false ready flag.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.bridge.Bridge

internal fun UniElement.bindElementNativeView(nativeView: UniNativeBaseView, page: UniPageImpl) {
    // The view is stored before the checks below, so it stays set even when the bridge call is
    // skipped.
    this.nativeView = nativeView
    val elementId = this.nodeId
    // Nothing is sent once the page is destroyed or while its instance id is still 0.
    if (page.destroyed.get()) {
        return
    }
    val instanceId = page.instanceId
    if (instanceId == 0L) {
        return
    }
    Bridge.pageUpdateCSSAnimationNativeViewReady(
        page.appInstance.id,
        page.pageId,
        instanceId,
        elementId,
        true
    )
}

internal fun UniElement.notifyElementNativeViewUnbinding(page: UniPageImpl) {
    val elementId = this.nodeId
    if (page.destroyed.get()) {
        return
    }
    val instanceId = page.instanceId
    if (instanceId == 0L) {
        return
    }
    Bridge.pageUpdateCSSAnimationNativeViewReady(
        page.appInstance.id,
        page.pageId,
        instanceId,
        elementId,
        false
    )
}
