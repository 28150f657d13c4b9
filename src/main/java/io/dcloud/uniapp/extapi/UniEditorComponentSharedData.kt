/*
 * Shared data for an editor component: a view tagged "editor" that hosts one child component held
 * in field a. _setData("a", ...) stores the component or null, queues a job and sets _flag0 bit 1.
 * Both render methods build the root through a factory, then pass get_a to a
 * component-with-fallback call, so the read of "a" is tracked. The element path also makes the
 * root the insertion state first.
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
import io.dcloud.uniappxv.vue.vapor.createElementComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniEditorComponentSharedData : UniSharedDataComponent {
    var a: UniSharedDataComponent? = null
    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}
    override fun _renderKotlinElement(): Any? {
        val page = _page
        val reactivity = _elementVueReactivity
        val span = elementFactory(page, { p: UniPage -> createEditorElement(this, p) }, true)() as UniElement
        setElementInsertionState(span, null)
        // get_a is read once here at render time, and the component it returns, possibly null, is
        // handed over directly.
        createElementComponentWithFallback(page, get_a(reactivity))
        return span
    }
    override fun _renderNativeView(): Any? {
        val page = _page
        val reactivity = _nativeViewVueReactivity
        // The native factory yields an array whose first entry is the root. Unlike the element
        // path, no insertion state is set here.
        val span = (nativeViewFactory(page, { p: UniPage -> createEditorNativeView(this, p) }, true)() as Array<*>)[0] as UniNativeBaseView
        createNativeViewComponentWithFallback(page, get_a(reactivity))
        return span
    }
    override fun _setData(key: String, value: Any?) {
        if (key == "a") {
            // The nullable cast accepts null, while a value that is not a UniSharedDataComponent
            // throws ClassCastException.
            a = value as UniSharedDataComponent?
            _queueJobs("a")
            _flag0 = _flag0 or 1
        }
    }
    fun get_a(r: VueReactivity): UniSharedDataComponent? {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
    override val _filename: String = "uni_modules/uni-editor/components/editor/editor.uvue"

    companion object {
        @JvmStatic
        fun createEditorElement(data: UniEditorComponentSharedData, p: UniPage): UniElement {
            // Flatten mode is on only when _flatten is 1.
            val container = p.createViewElement(data._flatten != 0 && data._flatten == 1)
            container.setCustomTagName("editor")
            return container
        }

        @JvmStatic
        fun createEditorNativeView(data: UniEditorComponentSharedData, p: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(p.createNativeView(data._flatten != 0 && data._flatten == 1))
    }
}
