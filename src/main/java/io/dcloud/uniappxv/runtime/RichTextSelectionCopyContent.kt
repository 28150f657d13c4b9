/*
 * Copied selection content as plain text and an HTML fragment, with flags for tables and images.
 */
package io.dcloud.uniappxv.runtime

/**
 * 选区复制内容
 */
data class RichTextSelectionCopyContent(
    val plainText: String = "",
    val htmlFragment: String = "",
    val hasTable: Boolean = false,
    val hasImage: Boolean = false
) {
    /**
     * The flags are not checked, so empty strings with hasImage true still count as empty.
     */
    val isEmpty: Boolean
        get() = plainText.isEmpty() && htmlFragment.isEmpty()
}
