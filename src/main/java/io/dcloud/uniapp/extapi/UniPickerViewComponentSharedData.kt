/*
 * Builds the root of a picker-view component in two forms: a UniElement through
 * _renderKotlinElement and a native view through _renderNativeView. Each render method gets a
 * factory from the page that wraps a companion builder, calls it at once, and then opens a
 * "default" slot after the root exists. Both builders map _flatten the same way.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniPickerViewComponentSharedData : UniSharedDataComponent {
    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options)
    override val _filename: String
        get() = "uni_modules/uni-form/components/picker-view/picker-view.uvue"
    override fun _renderKotlinElement(): Any {
        val page = this._page
        __elementVueReactivity
        // The factory is called right away, and the page is passed to the builder lambda as `it`.
        // The result is cast to UniElement.
        val element = elementFactory(page, { createPickerViewElement(this, it) }, true)() as UniElement
        // The insertion state is set for the root before the default slot is created, and the slot
        // call comes after it.
        setElementInsertionState(element, null)
        createElementSlot(page, "default", null)
        return element
    }
    override fun _renderNativeView(): Any {
        val page = this._page
        __nativeViewVueReactivity
        // The factory returns an array, and createPickerViewNativeViews fills it with exactly one
        // view, so index 0 is the root.
        val view = (nativeViewFactory(page, { createPickerViewNativeViews(this, it) }, true)() as Array<UniNativeBaseView>)[0]
        createNativeViewSlot(page, "default", null)
        return view
    }

    companion object {
        @JvmStatic
        fun createPickerViewElement(data: UniPickerViewComponentSharedData, page: UniPage): UniElement {
            // Only a _flatten of exactly 1 gives true. Any other value, such as 0 or 2, gives
            // false.
            val pickerElement = page.createViewElement(when (data._flatten) {
                1 -> true
                else -> false
            })
            // The element is a plain view element that is tagged "picker-view".
            pickerElement.setCustomTagName("picker-view")
            return pickerElement
        }

        @JvmStatic
        fun createPickerViewNativeViews(data: UniPickerViewComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeView(when (data._flatten) {
                1 -> true
                else -> false
            }))
    }
}
