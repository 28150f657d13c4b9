/*
 * Renders a switch component either as a tree of UniElement nodes or as an array of native views.
 * Each render method passes a companion builder to a factory, calls the returned function once,
 * and uses the first node as the component root. Both forms have the same shape: an outer view
 * whose flattening follows _flatten, and one inner view that is never flattened.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory

class UniSwitchComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    override val _filename: String = "uni_modules/uni-form/components/switch/switch.uvue"

    override fun _renderKotlinElement(): Any? {
        val page = _page
        __elementVueReactivity
        // The factory call returns a function that is invoked immediately. Its result is cast to
        // UniElement, so the builder must return one.
        val _instance: UniElement = (elementFactory(page, { buildSwitchElement(this, it) }, true)()) as UniElement
        childElement(_instance)
        return _instance
    }

    override fun _renderNativeView(): Any? {
        val page = _page
        __nativeViewVueReactivity
        // Views are taken by position, in the order buildSwitchNativeViews puts them: index 0 is
        // the outer view returned as root, and index 1 is the inner one.
        val views = nativeViewFactory(page, { buildSwitchNativeViews(this, it) }, true)() as Array<UniNativeBaseView>
        val _view = views[0]
        val _text = views[1]
        return _view
    }

    companion object {
        @JvmStatic
        fun buildSwitchElement(data: UniSwitchComponentSharedData, page: UniPage): UniElement {
            // The flatten flag is true only when _flatten equals 1; any other value, such as 0 or
            // 2, gives an unflattened view.
            val _view = page.createViewElement(data._flatten != 0 && data._flatten == 1);
            _view.setCustomTagName("switch")
            val _text = page.createViewElement(false)
            _view.appendChild(_text)
            return _view
        }
        @JvmStatic
        fun buildSwitchNativeViews(data: UniSwitchComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            val _view = page.createNativeView(data._flatten != 0 && data._flatten == 1);
            val _text = page.createNativeView(false)
            return arrayOf<UniNativeBaseView>(_view, _text)
        }
    }
}
