/*
 * Renders a container, either as an element or as a native view tagged "checkbox-group", and
 * places the default slot in it. The class has no data fields of its own. Both paths build the
 * container through a companion builder that reads get_flatten and then create the "default" slot.
 * The element path first makes the container the insertion point.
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
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniCheckboxGroupComponentSharedData(
    scope: UniSharedDataPage,
    options: UniSharedDataComponentOptions
) : UniSharedDataComponent(scope, options) {


    override fun _renderKotlinElement(): Any? {
        val page = get_page();
        val reactivity = _elementVueReactivity
        val element = elementFactory(page, { p -> createCheckboxGroupElement(this, p) }, true).invoke();
        setElementInsertionState(element, null);
        createElementSlot(page, "default", null);
        return element
    }

    override fun _renderNativeView(): Any? {
        val page = get_page();
        val reactivity = _nativeViewVueReactivity
        // invoke() returns the builder's one-item array, and index 0 is the container view.
        val view = nativeViewFactory(page, { p -> createCheckboxGroupViews(this, p) }, true).invoke()[0];
        createNativeViewSlot(page, "default", null);
        return view
    }


    override val _filename: String = "uni_modules/uni-form/components/checkbox-group/checkbox-group.uvue";

    companion object {
        @JvmStatic
        fun createCheckboxGroupElement(data: UniCheckboxGroupComponentSharedData, p: UniPage): UniElement {
            // The flag is true when get_flatten() is 0 or 1 and false for any other value, such as
            // 2.
            val view = p.createViewElement(data.get_flatten() == 0 || data.get_flatten() == 1);
            view.setCustomTagName("checkbox-group");
            return view
        }

        /**
         * Native counterpart with the same flag rule; it returns a one-item array.
         */
        @JvmStatic
        fun createCheckboxGroupViews(data: UniCheckboxGroupComponentSharedData, p: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(p.createNativeView(data.get_flatten() == 0 || data.get_flatten() == 1))
    }
}
