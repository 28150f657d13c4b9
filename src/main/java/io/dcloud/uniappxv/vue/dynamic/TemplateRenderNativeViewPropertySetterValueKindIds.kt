package io.dcloud.uniappxv.vue.dynamic

/**
 * Value kind of each native-view property setter id, as the template section encodes its value:
 * 0 unsupported, 1 string, 2 boolean, 3 f32, 4 u16, 5 u32. The ids follow the native-view factory executor.
 */
internal object TemplateRenderNativeViewPropertySetterValueKindIds {
    val IDS: List<Int> = listOf(2, 5, 2, 5, 0, 2, 0, 0, 0, 1, 2, 3, 5, 5, 5, 2, 3, 3, 2, 1, 3, 3, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 5, 1, 5, 3, 2, 5, 5, 2, 0, 0, 0, 0, 5, 2)
}
