package io.dcloud.uniappxv.vue.dynamic

/**
 * Callback kinds in wire order (u8 0..7 in the callback meta).
 */
enum class TemplateRenderCallbackKind {
    RENDER_EFFECT,
    IF,
    FOR,
    RECYCLE_FOR,
    SLOT,
    DYNAMIC_SLOT,
    FOR_SLOTS,
    KEYED_FRAGMENT
}
