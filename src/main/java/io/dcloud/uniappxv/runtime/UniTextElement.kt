package io.dcloud.uniappxv.runtime

/**
 * A text element: its text and the most lines it shows.
 */
interface UniTextElement : UniElement {
    fun setText(value: String)
    fun setMaxLines(value: Number)
}
