/*
 * Builds the map component in two forms from one shared-data object: a Kotlin element tree and a
 * native view tree, each made at once through a page factory from the companion helpers. The
 * element form is a custom "Map" element with a native-view element appended as its child. The
 * native form makes a native view plus a custom view and returns the first. Both read _flatten
 * while the node is built, so it has to be set before rendering.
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
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory

class UniMapComponentSharedData(
    scope: UniSharedDataPage,
    options: UniSharedDataComponentOptions
) : UniSharedDataComponent(
    scope,
    options
    ) {
    override val _filename: String = "uni_modules/uni-map-tencent/components/map/map.uvue"

    @Suppress("UNCHECKED_CAST")
    override fun _renderKotlinElement(): Any? {
        val `$page` = this._page
        _elementVueReactivity
        var _kotlin_element_1 = elementFactory(`$page`, { page: UniPage -> createMapElement(this, page) }, true)() as UniElement
        childElement(_kotlin_element_1)
        return _kotlin_element_1
    }
    @Suppress("UNCHECKED_CAST")
    override fun _renderNativeView(): Any? {
        val `$page` = this._page
        _nativeViewVueReactivity
        var _native_view_1 = nativeViewFactory(`$page`, { page: UniPage -> createMapViews(this, page) }, true)() as Array<UniNativeBaseView>
        // Index 0 is the native view made by createMapViews, and this render returns it rather
        // than the custom view at index 1.
        val _native_view_1_v = _native_view_1[0]
        val _native_view_1_slot = _native_view_1[1]

        return _native_view_1_v
    }

    companion object {
        /**
         * Flattening is true only when _flatten equals 1, since the != 0 test adds nothing: 0 and
         * 2 both give false.
         */
        @JvmStatic
        fun createMapElement(data: UniMapComponentSharedData, page: UniPage): UniElement =
            page.createCustomNativeElement("Map", data._flatten != 0 && data._flatten == 1).also { it.appendChild(page.createNativeViewElement()) }

        @JvmStatic
        fun createMapViews(data: UniMapComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf(page.createNativeView(data._flatten != 0 && data._flatten == 1), page.createNativeCustomView())
    }
}
