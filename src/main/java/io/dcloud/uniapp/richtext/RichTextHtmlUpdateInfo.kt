/*
 * Holds the outcome of an HTML update as a data class: whether anything changed, an integer kind,
 * several flags and two Long positions.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextHtmlUpdateInfo(
    val changed: Boolean,
    val preserveHostPresentation: Boolean,
    val kind: Int,
    val strictPrefix: Boolean,
    val closingTailInsertion: Boolean,
    val listTailInsertion: Boolean,
    val insertOffset: Long,
    val suffixLength: Long
)
