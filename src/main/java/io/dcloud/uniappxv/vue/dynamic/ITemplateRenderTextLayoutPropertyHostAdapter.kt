/*
 * maxLines arrives as Float, the same as in the kotlin-element property adapter.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Sets text layout properties.
 */
interface ITemplateRenderTextLayoutPropertyHostAdapter {
    fun setText(node: Any?, value: String)

    fun setMaxLines(node: Any?, value: Float)
}
