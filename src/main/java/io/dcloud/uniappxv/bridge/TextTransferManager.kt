/*
 * Routes text and max-line updates for one element to the text layout manager of the page found by
 * app id and page id. Each update first looks the page up, logs when it is missing, and otherwise
 * silently returns.
 */
package io.dcloud.uniappxv.bridge

import io.dcloud.uniappxv.UniPageImpl
import io.dcloud.uniappxv.utils.UniLog

/**
 * 将 JS 侧的文本内容与最大行数更新转交给对应页面的文本布局管理器
 */
object TextTransferManager {

    
    /**
     * Returns null, after logging, both when the app is unknown and when the page id is absent.
     */
    private fun findPage(appid: Int, pageId: Int): UniPageImpl? {
        val app = io.dcloud.uniappxv.HostEngine.findAppById(appid)?.pageManager
        // The cast throws if the map holds a value of another type under this id.
        val page = if (app != null) app.pageMap.get(pageId) as UniPageImpl? else null;
        if (page == null) {
            UniLog.e("TextTransferManager", "page not found, app=${appid} page=${pageId}")
        }
        return page
    }

    fun removeTextValue(appid: Int, pageId: Int, eleId: Int) {
        val page = findPage(appid, pageId) ?: return
        // Removing a value is done by setting the element's text to the empty string, not by
        // deleting an entry.
        page.textLayoutManager.setText(eleId, "", false)
    }

    fun updateTextMaxLines(appid: Int, pageId: Int, eleId: Int, maxLines: Int) {
        val page = findPage(appid, pageId) ?: return
        page.textLayoutManager.setMaxLines(eleId, maxLines, false)
    }

    fun updateTextValue(appid: Int, pageId: Int, eleId: Int, value: String) {
        val page = findPage(appid, pageId) ?: return
        page.textLayoutManager.setText(eleId, value, false)
    }
}
