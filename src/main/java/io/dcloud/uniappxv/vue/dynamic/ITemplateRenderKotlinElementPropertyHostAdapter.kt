package io.dcloud.uniappxv.vue.dynamic

/**
 * Sets the properties of kotlin-element nodes by setter id (see applyTemplateRenderKotlinElementPropertySetter).
 */
interface ITemplateRenderKotlinElementPropertyHostAdapter {
    fun hoverStartTime(node: Any?, value: Float)

    fun hoverStayTime(node: Any?, value: Float)

    fun hoverStopPropagation(node: Any?, value: Boolean)

    fun setCustomTagName(node: Any?, value: String)

    fun setId(node: Any?, value: String)

    fun setMaxLines(node: Any?, value: Float)

    fun setText(node: Any?, value: String)
}
