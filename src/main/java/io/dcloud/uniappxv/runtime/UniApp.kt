/*
 * Describes a running app instance: its id, context and config, app and key event listeners, page
 * creation and lookup, bitmap loading and route control. Each add listener call returns a
 * UniCallbackWrapper, and that handle is what the matching remove call takes. Pages are created
 * from an id, a url and a style map. Dialog pages also take an optional parent page.
 */
package io.dcloud.uniappxv.runtime

import android.content.Context
import io.dcloud.uniappxv.adapter.ImageLoaderAdapter
import io.dcloud.uts.Map
import io.dcloud.uts.UniCallbackWrapper

interface UniApp {
    val id: Int
    val context: Context
    val appIdStr: String

    /**
     * 获取App配置数据模型.
     */
    val appConfig: AppConfig

    fun isJSEngine(): Boolean
    val appStartDuration: Long

    fun addAppEventListener(eventType: String, callback: (UniAppEvent) -> Unit): UniCallbackWrapper
    fun removeAppEventListener(appEventCallbackWrapper: UniCallbackWrapper)
    fun addKeyEventListener(keyEvent: String, callback: (UniKeyEvent) -> Unit): UniCallbackWrapper
    fun removeKeyEventListener(keyEventCallbackWrapper: UniCallbackWrapper)

    fun findPageById(pageId: Int): UniPage?
    fun createDialogPage(
        pageId: Int,
        pageUrl: String,
        pageStyle: Map<String, Any?>,
        dialogParentPage: UniPage?
    ): UniPage

    fun createPage(pageId: Int, pageUrl: String, pageStyle: Map<String, Any?>): UniPage
    val allPages: List<UniPage>
    val topPage: UniPage?

    fun loadBitmap(
        src: String,
        contentWidth: Int,
        contentHeight: Int,
        listener: BitmapListener?
    ): ImageLoaderAdapter.RequestHandle?

    val redirectInfo: Map<String, Any?>

    fun pauseRoute()
    fun resumeRoute()
    fun quit()
}
