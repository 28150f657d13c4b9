/*
 * Renders the web-view component in two forms. _renderKotlinElement builds a custom native element
 * named web-view through elementFactory. _renderNativeView builds a single native custom view
 * through nativeViewFactory and returns it as index 0 of its array. The class declares no props,
 * slots or update effect of its own.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory

class UniWebViewComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    override val _filename: String = "uni_modules/uni-web-view/components/web-view/web-view.uvue"
    override fun _renderKotlinElement(): Any? {
        val page = _page;
        _elementVueReactivity;
        // this is passed so the factory can read _flatten.
        val _custom_native_element = elementFactory(page, { createWebViewElement(this, it) }, true)();
        return _custom_native_element
    }
    override fun _renderNativeView(): Any? {
        val page = _page;
        _nativeViewVueReactivity;
        val _component_native_custom_view = nativeViewFactory(page, { createWebViewNativeViews(it) }, true)();
        return (_component_native_custom_view[0])
    }

    companion object {
        @JvmStatic
        fun createWebViewElement(data: UniWebViewComponentSharedData, page: UniPage): UniElement =
            page.createCustomNativeElement("web-view", if (data._flatten != 0) (data._flatten == 1) else false)

        @JvmStatic
        fun createWebViewNativeViews(page: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(page.createNativeCustomView())
    }
}
