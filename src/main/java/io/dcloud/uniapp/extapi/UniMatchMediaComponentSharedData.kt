/*
 * Builds the match-media component as either a Kotlin element or a native view, each with a
 * default slot. The element form is a view element tagged "match-media", and the native form is a
 * single plain native view. In both render methods the node is made first through a page factory,
 * and the slot is created after it.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniMatchMediaComponentSharedData(
    scope: UniSharedDataPage,
    options: UniSharedDataComponentOptions
) : UniSharedDataComponent(
    scope,
    options
    ) {
    override val _filename: String = "uni_modules/uni-match-media/components/match-media/match-media.uvue"

    @Suppress("UNCHECKED_CAST")
    override fun _renderKotlinElement(): Any? {
        val `$page` = this._page
        _elementVueReactivity
        var _kotlin_element_1 = elementFactory(`$page`, { page: UniPage -> createMatchMediaElement(this, page) }, true)() as UniElement
        // The insertion state points at this element before createElementSlot runs, so the default
        // slot made next is placed under it, and these two calls must keep this order.
        setElementInsertionState(_kotlin_element_1, null)
        createElementSlot(`$page`, "default", null)
        return _kotlin_element_1
    }
    @Suppress("UNCHECKED_CAST")
    override fun _renderNativeView(): Any? {
        val `$page` = this._page
        _nativeViewVueReactivity
        var _native_view_1 = nativeViewFactory(`$page`, { page: UniPage -> createMatchMediaViews(this, page) }, true)() as Array<UniNativeBaseView>
        // createMatchMediaViews returns a one-element array, so index 0 is its only view; unlike
        // the element path, no insertion state is set before the native slot is created.
        val _native_view_1_v = _native_view_1[0]
        createNativeViewSlot(`$page`, "default", null)
        return _native_view_1_v
    }

    companion object {
        /**
         * Flattening applies only when _flatten is exactly 1: for example, 0 and 2 both yield
         * false.
         */
        @JvmStatic
        fun createMatchMediaElement(data: UniMatchMediaComponentSharedData, page: UniPage): UniElement =
            page.createViewElement(data._flatten != 0 && data._flatten == 1).also{ it.setCustomTagName("match-media") }

        @JvmStatic
        fun createMatchMediaViews(data: UniMatchMediaComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf(page.createNativeView(data._flatten != 0 && data._flatten == 1))
    }
}
