package io.dcloud.uniappxv.vue.dynamic

/**
 * Turns a decoded style constant (a DynamicStyle* value) into the object the host's style
 * setters take. Plain values (null, Boolean, Int, Float, String, DynamicStyleUnitValue) never
 * reach it.
 */
interface ITemplateRenderStyleHostFactory {
    fun createStyleValue(value: Any): Any?
}
