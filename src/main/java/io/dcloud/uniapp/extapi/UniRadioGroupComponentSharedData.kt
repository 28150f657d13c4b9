package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.vue.*

class UniRadioGroupComponentSharedData(scope: io.dcloud.uniappxv.shareddata.UniSharedDataPage, options: io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions) : io.dcloud.uniappxv.shareddata.UniSharedDataComponent(scope, options) {
    override val _filename: String = "uni_modules/uni-form/components/radio-group/radio-group.uvue"
    override fun _renderKotlinElement(): Any? {
        val _ctx = this;
        val _rP = _ctx._page
        val _rE = _elementVueReactivity
        // Flattened when _flatten is 0 or 1.
        val ele = elementFactory(_rP, { page: UniPage ->
            val ele = page.createViewElement(_ctx._flatten == 0 || _ctx._flatten == 1);
            ele.setCustomTagName("radio-group");
            ele
        }, true)() as UniElement;
        // Makes ele the insertion target so the default slot's content lands inside it.
        setElementInsertionState(ele, null);
        createElementSlot(_rP, "default", null);
        return ele;
    }
    override fun _renderNativeView(): Any? {
        val _ctx = this;
        val _rP = _ctx._page
        val _rE = _nativeViewVueReactivity
        // The native path sets no custom tag name. The slot is created right after the view.
        val child0 = (nativeViewFactory(_rP, { page: UniPage ->
            arrayOf<UniNativeBaseView>(page.createNativeView(_ctx._flatten == 0 || _ctx._flatten == 1))
        }, true)() as Array<UniNativeBaseView>)[0];
        createNativeViewSlot(_rP, "default", null);
        return child0;
    }
}
