/*
 * Renders a live-pusher component as a custom element tree or as native views, with no fields and
 * no reactive bindings. The element path builds a live-pusher root that holds a native view
 * element wrapping an empty view. The native path creates a three-view array of root, custom view
 * and plain view, and returns the root. On both paths, the root is flattened only when _flatten
 * equals 1.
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
class UniLivePusherComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    override val _filename: String = "uni_modules/uni-live-pusher/components/live-pusher/live-pusher.uvue"
    override fun _renderKotlinElement(): Any {
        val page = this._page
        _elementVueReactivity
        val rootElement: UniElement = elementFactory(page, { elementPage: UniPage -> createLivePusherElement(this, elementPage) }, true)()
        childElement(childElement(rootElement)!!)
        return rootElement
    }
    override fun _renderNativeView(): Any {
        val page = this._page
        _nativeViewVueReactivity
        val views: Array<UniNativeBaseView> = nativeViewFactory(page, { viewPage: UniPage -> createLivePusherViews(this, viewPage) }, true)()
        val _comp_root = views[0]
        val _comp_pusher = views[1]
        val _comp_livePusher = views[2]
        return _comp_root
    }

    companion object {
        @JvmStatic
        fun createLivePusherElement(data: UniLivePusherComponentSharedData, elementPage: UniPage): UniElement {
            // A plain view is appended to the native view element, and that native view element is
            // the root's only child.
            val _comp_root = elementPage.createCustomNativeElement("live-pusher", data._flatten != 0 && data._flatten == 1);
            run {
                val _comp_livePusher = elementPage.createNativeViewElement();
                _comp_livePusher.appendChild(elementPage.createViewElement(false));
                _comp_root.appendChild(_comp_livePusher);
            }
            return _comp_root
        }

        /**
         * The array order is root, custom native view, plain view, which is the order that
         * _renderNativeView reads by index.
         */
        @JvmStatic
        fun createLivePusherViews(data: UniLivePusherComponentSharedData, viewPage: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(viewPage.createNativeView(data._flatten != 0 && data._flatten == 1), viewPage.createNativeCustomView(), viewPage.createNativeView(false))
    }
}
