package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSArray

/**
 * The native view of rich text: its HTML content, and text selection.
 */
interface UniNativeRichTextNativeView : UniNativeBaseView {
    fun html(content: String)
    fun selectAll(): Boolean
    fun clearSelection()
    fun userSelect(userSelect: Boolean)
    fun disableSplitScreenRender(disable: Boolean)
    fun selectionBackgroundColor(color: Int)
    fun selectionHandleColor(color: Int)
    fun getSelectionRects(): UTSArray<RichTextSelectionRect>
    fun getSelectionCopyContent(): RichTextSelectionCopyContent
}
