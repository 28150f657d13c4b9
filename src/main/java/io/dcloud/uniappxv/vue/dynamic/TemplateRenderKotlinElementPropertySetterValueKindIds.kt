package io.dcloud.uniappxv.vue.dynamic

/**
 * Value kind of each kotlin-element property setter id, as the template section encodes its value:
 * 0 unsupported, 1 string, 2 boolean, 3 f32, 4 u16, 5 u32. The ids follow applyTemplateRenderKotlinElementPropertySetter.
 */
internal object TemplateRenderKotlinElementPropertySetterValueKindIds {
    val IDS: List<Int> = listOf(0, 0, 0, 0, 0, 0, 3, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 3, 0, 0, 0, 0, 1)
}
