package io.dcloud.uniappxv.vue.dynamic

/**
 * Creates the text layout of a page node.
 */
interface ITemplateRenderTextLayoutFactoryHostAdapter {
    fun createTextLayout(nodeId: Int): Any?
}
