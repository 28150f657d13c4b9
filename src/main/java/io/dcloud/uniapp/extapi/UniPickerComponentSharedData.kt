/*
 * Renders a picker as one container node holding the default slot, on both the native-view and
 * element paths. Each render method calls its factory once, takes the single node, creates the
 * "default" slot and returns the node. On the element path, that node is first set as insertion
 * state with a null anchor, so the slot is created against it. The companion builders flatten the
 * node only when get_flatten() returns 1, and only the element gets the custom tag name picker.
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
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniPickerComponentSharedData: UniSharedDataComponent {
  constructor(__scope: UniSharedDataPage, __options: UniSharedDataComponentOptions): super(__scope, __options)
  override val _filename: String = "uni_modules/uni-form/components/picker/picker.uvue"
  override fun _renderNativeView(): Any? {
    val page = get_page()
    val reactivity = __nativeViewVueReactivity
    // buildNativeView always returns a one-element array, so index 0 is the only view.
    val view = (nativeViewFactory(page, { targetPage: UniPage -> buildNativeView(this, targetPage) }, true)() as Array<UniNativeBaseView>)[0]
    createNativeViewSlot(page, "default", null)
    return view
  }
  override fun _renderKotlinElement(): Any? {
    val page = get_page()
    val reactivity = __elementVueReactivity
    val element = elementFactory(page, { targetPage: UniPage -> buildElement(this, targetPage) }, true)() as UniElement
    setElementInsertionState(element, null)
    createElementSlot(page, "default", null)
    return element
  }

    companion object {
        @JvmStatic
        fun buildNativeView(data: UniPickerComponentSharedData, targetPage: UniPage): Array<UniNativeBaseView> =
            arrayOf(targetPage.createNativeView(data.get_flatten() != 0 && data.get_flatten() == 1))

        @JvmStatic
        fun buildElement(data: UniPickerComponentSharedData, targetPage: UniPage): UniElement {
            val pickerElement = targetPage.createViewElement(data.get_flatten() != 0 && data.get_flatten() == 1)
            // The generic view element is given the picker tag name; the native-view builder makes
            // no matching call.
            pickerElement.setCustomTagName("picker")
            return pickerElement
        }
    }
}
