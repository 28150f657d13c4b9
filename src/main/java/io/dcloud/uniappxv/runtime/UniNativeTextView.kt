package io.dcloud.uniappxv.runtime

/**
 * The native view of a text: it draws a laid-out text (content) and can let the user select it.
 */
interface UniNativeTextView : UniNativeBaseView {
    fun verticalAlign(value: String): UniNativeTextView
    fun userSelect(value: Boolean): UniNativeTextView
    fun selectable(value: Boolean): UniNativeTextView
    fun content(layout: UniTextLayout): UniNativeTextView
}
