package io.dcloud.uniappxv.vue.dynamic

/**
 * Input wrapper used when materializing a vector of dynamic slots at runtime.
 */
data class TemplateRenderDynamicSlotVectorSource(
    val value: Any?
)
