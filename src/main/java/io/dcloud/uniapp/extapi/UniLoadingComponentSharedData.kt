/*
 * Renders a loading component as a single node on either path: a custom native element named
 * loading, or one custom native view. Nothing is bound and this class registers no effect, so
 * there is no _setData and no flag check.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.*

@Suppress("invisible_member", "FINAL_UPPER_BOUND", "invisible_reference")
class UniLoadingComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    override val _filename: String = "uni_modules/uni-loading/components/loading/loading.uvue"
    override fun _renderKotlinElement(): Any {
        val page = this._page
        _elementVueReactivity
        val rootElement: UniElement = elementFactory(page, { elementPage: UniPage -> createLoadingElement(this, elementPage) }, true)()
        return rootElement
    }
    override fun _renderNativeView(): Any {
        val page = this._page
        _nativeViewVueReactivity
        // Unlike createLoadingElement, createLoadingView is not passed the instance, so the native
        // view does not depend on _flatten.
        val views: Array<UniNativeBaseView> = nativeViewFactory(page, { viewPage: UniPage -> createLoadingView(viewPage) }, true)()
        return views[0]
    }

    companion object {
        /**
         * The element is flattened only when _flatten is exactly 1; any other value, including 2,
         * gives false.
         */
        @JvmStatic
        fun createLoadingElement(data: UniLoadingComponentSharedData, elementPage: UniPage): UniElement =
            elementPage.createCustomNativeElement("loading", data._flatten != 0 && data._flatten == 1)

        @JvmStatic
        fun createLoadingView(viewPage: UniPage): Array<UniNativeBaseView> {
            // This is the only entry in the array, the views[0] that the render method returns.
            val _comp_root = viewPage.createNativeCustomView();
            return arrayOf<UniNativeBaseView>(_comp_root)
        }
    }
}
