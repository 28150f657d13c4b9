/*
 * Renders a radio group as one container tagged radio-group that holds the default slot, either as
 * a UniElement or as a native view. Each path builds its node through a factory and creates the
 * default slot right after it. The element path sets the insertion state to the container first.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.vue.vapor.*

class UniRadioGroupComponentSharedData(scope: io.dcloud.uniappxv.shareddata.UniSharedDataPage, options: io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions) : io.dcloud.uniappxv.shareddata.UniSharedDataComponent(scope, options) {
    override val _filename: String = "uni_modules/uni-form/components/radio-group/radio-group.uvue"
    override fun _renderKotlinElement(): Any? {
        val _ctx = this;
        val _rP = _ctx._page
        val _rE = _elementVueReactivity
        val ele = elementFactory(_rP, { page: UniPage -> createRadioGroupElement(_ctx, page) }, true)() as UniElement;
        setElementInsertionState(ele, null);
        createElementSlot(_rP, "default", null);
        return ele;
    }
    override fun _renderNativeView(): Any? {
        val _ctx = this;
        val _rP = _ctx._page
        val _rE = _nativeViewVueReactivity
        // The factory returns a one-view array, and its only entry is the node returned.
        val child0 = (nativeViewFactory(_rP, { page: UniPage -> createRadioGroupViews(_ctx, page) }, true)() as Array<UniNativeBaseView>)[0];
        createNativeViewSlot(_rP, "default", null);
        return child0;
    }

    companion object {
        @JvmStatic
        fun createRadioGroupElement(data: UniRadioGroupComponentSharedData, page: UniPage): UniElement {
            // The flatten argument is true when _flatten is 0 or 1 and false for any other value.
            val ele = page.createViewElement(data._flatten == 0 || data._flatten == 1);
            ele.setCustomTagName("radio-group");
            return ele
        }

        @JvmStatic
        fun createRadioGroupViews(data: UniRadioGroupComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeView(data._flatten == 0 || data._flatten == 1))
    }
}
