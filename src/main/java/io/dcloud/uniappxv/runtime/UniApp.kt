package io.dcloud.uniappxv.runtime

import android.content.Context
import io.dcloud.uniappxv.adapter.ImageLoaderAdapter
import io.dcloud.uts.Map
import io.dcloud.uts.UniCallbackWrapper
import zb.l_2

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

    fun <T> addAppEventListener(eventType: String, callback: l_2): UniCallbackWrapper
    /**
     * Takes the wrapper returned by addAppEventListener to identify which listener to drop.
     */
    fun removeAppEventListener(appEventCallbackWrapper: UniCallbackWrapper)
    fun addKeyEventListener(keyEvent: String, callback: l_2): UniCallbackWrapper
    /**
     * Likewise takes the wrapper that addKeyEventListener returned.
     */
    fun removeKeyEventListener(keyEventCallbackWrapper: UniCallbackWrapper)

    /**
     * Null when no page has this id.
     */
    fun findPageById(pageId: Int): UniPage?
    fun createDialogPage(
        pageId: Int,
        pageUrl: String,
        pageStyle: Map<String, AnyWithUnknown>,
        dialogParentPage: UniPage
    ): UniPage

    fun createPage(pageId: Int, pageUrl: String, pageStyle: Map<String, AnyWithUnknown>): UniPage
    fun getAllPages(): List<UniPage>
    /**
     * Nullable, so callers must handle having no top page.
     */
    fun getTopPage(): UniPage?

    fun loadBitmap(
        src: String,
        contentWidth: Int,
        contentHeight: Int,
        listener: BitmapListener
    ): ImageLoaderAdapter.RequestHandle?

    fun getRedirectInfo(): Map<String, AnyWithUnknown>

    fun pauseRoute()
    fun resumeRoute()
    fun quit()
}
