package io.dcloud.uniappxv.vue.dynamic

/**
 * Text layout op kinds in wire order (u8 0..1).
 */
enum class TemplateRenderTextLayoutOpKind {
    PROPERTY_SETTER,
    SET_STYLE_PROPERTY
}
