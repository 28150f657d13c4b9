/*
 * Each creator returns a host view typed Any?, which may be null. Only the view, text and image
 * creators take a flatten flag; the scroll view takes its direction and refresher flag at
 * creation.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Creates native-view nodes.
 */
interface ITemplateRenderNativeViewFactoryHostAdapter {
    fun createNativeView(flatten: Boolean): Any?

    fun createNativeTextView(flatten: Boolean): Any?

    fun createNativeImageView(flatten: Boolean): Any?

    fun createNativeScrollView(direction: Int, refresherEnabled: Boolean): Any?

    fun createNativeCustomView(): Any?

    fun createNativeNestedScrollHeaderView(): Any?

    fun createNativeNestedScrollBodyView(): Any?

    fun createNativeRichTextNativeView(): Any?

    fun increaseNativeViewCounter(count: Int)
}
