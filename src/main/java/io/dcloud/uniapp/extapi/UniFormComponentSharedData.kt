/*
 * Shared data for a form component that holds no data fields and only renders its default slot
 * inside a root view. Each render path builds the root through a factory, with flatten mode only
 * when _flatten is 1, then creates the "default" slot with null as the third argument. The element
 * root has the custom tag "form" and becomes the insertion state before createElementSlot. The
 * native root is a plain native view with no tag or position set.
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

class UniFormComponentSharedData : UniSharedDataComponent {
    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}
    override fun _renderKotlinElement(): Any? {
        val page = _page
        val reactivity = _elementVueReactivity
        val span = elementFactory(page, { p: UniPage -> createFormElement(this, p) }, true)() as UniElement
        setElementInsertionState(span, null)
        createElementSlot(page, "default", null)
        return span
    }
    override fun _renderNativeView(): Any? {
        val page = _page
        val reactivity = _nativeViewVueReactivity
        // The native factory returns an array, and only its first entry is used as the root.
        val span = (nativeViewFactory(page, { p: UniPage -> createFormNativeView(this, p) }, true)() as Array<*>)[0] as UniNativeBaseView
        createNativeViewSlot(page, "default", null)
        return span
    }
    override val _filename: String = "uni_modules/uni-form/components/form/form.uvue"

    companion object {
        @JvmStatic
        fun createFormElement(data: UniFormComponentSharedData, p: UniPage): UniElement {
            // Flatten mode is on only when _flatten equals 1; 0 and any other value turn it off.
            val container = p.createViewElement(data._flatten != 0 && data._flatten == 1)
            container.setCustomTagName("form")
            return container
        }

        @JvmStatic
        fun createFormNativeView(data: UniFormComponentSharedData, p: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(p.createNativeView(data._flatten != 0 && data._flatten == 1))
    }
}
