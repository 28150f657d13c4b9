/*
 * Holds component settings as plain integers and offers a second constructor that takes the enum
 * forms and stores their value codes.
 */
package io.dcloud.uniappxv.shareddata

data class UniDynamicSharedDataComponentOptions(
    val vueId: Int,
    val renderer: Int,
    val styleIsolation: Int,
    val flatten: Int,
    val bundleKey: String = "",
    val sharedDataClassId: Int = 0,
) {
    /**
     * Each enum is stored by its value, so Renderer.Page, StyleIsolation.App and Flatten.True
     * become renderer 1, styleIsolation 1 and flatten 1.
     */
    constructor(
        vueId: Int,
        renderer: UniDynamicSharedDataComponentRenderer,
        styleIsolation: UniDynamicSharedDataComponentStyleIsolation,
        flatten: UniDynamicSharedDataComponentFlatten,
        bundleKey: String = "",
        sharedDataClassId: Int = 0,
    ) : this(
        vueId = vueId,
        renderer = renderer.value,
        styleIsolation = styleIsolation.value,
        flatten = flatten.value,
        bundleKey = bundleKey,
        sharedDataClassId = sharedDataClassId,
    )

    /**
     * Only the four integer settings reach the base options, and bundleKey and sharedDataClassId
     * are left out.
     */
    internal fun toSharedDataComponentOptions(): UniSharedDataComponentOptions {
        return UniSharedDataComponentOptions(
            vueId = vueId,
            renderer = renderer,
            styleIsolation = styleIsolation,
            flatten = flatten,
        )
    }
}
