/*
 * Shared data for a flow-item component, which has no data fields and only wraps its default slot.
 * Each render path creates a root view through a factory, using flatten mode only when _flatten is
 * 1. It then creates the slot named "default", with null as the third argument. The element root
 * carries the custom tag name "flow-item" and becomes the insertion state before the slot is
 * created. The native root has its position set to 1.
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
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniFlowItemComponentSharedData : UniSharedDataComponent {
    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}
    override fun _renderKotlinElement(): Any? {
        val page = _page
        val reactivity = _elementVueReactivity
        // The factory result is invoked at once to get the root element.
        val span = elementFactory(page, { p: UniPage -> createFlowItemElement(this, p) }, true)() as UniElement
        setElementInsertionState(span, null)
        createElementSlot(page, "default", null)
        return span
    }
    override fun _renderNativeView(): Any? {
        val page = _page
        val reactivity = _nativeViewVueReactivity
        // The native factory returns an array, and its first view is the root.
        val span = (nativeViewFactory(page, { p: UniPage -> createFlowItemNativeView(this, p) }, true)() as Array<*>)[0] as UniNativeBaseView
        createNativeViewSlot(page, "default", null)
        return span
    }
    override val _filename: String = "uni_modules/uni-waterflow/components/flow-item/flow-item.uvue"

    companion object {
        @JvmStatic
        fun createFlowItemElement(data: UniFlowItemComponentSharedData, p: UniPage): UniElement {
            val container = p.createViewElement(data._flatten != 0 && data._flatten == 1)
            // Only the element root gets a custom tag name; the native view has none.
            container.setCustomTagName("flow-item")
            return container
        }

        @JvmStatic
        fun createFlowItemNativeView(data: UniFlowItemComponentSharedData, p: UniPage): Array<UniNativeBaseView> {
            val container = p.createNativeView(data._flatten != 0 && data._flatten == 1)
            container.position(1)
            return arrayOf<UniNativeBaseView>(container)
        }
    }
}
