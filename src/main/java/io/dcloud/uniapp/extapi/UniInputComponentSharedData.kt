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
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Shared data for the input component. "a" decides whether the text branch is rendered, and "d"
 * holds its text.
 */
class UniInputComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    var a: Boolean = false
    var d: String = ""
    /**
     * Records a GET dependency on "a" before returning, so effects that read it rerun after
     * _setData changes it.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
    /**
     * Same as get_a, but tracks "d".
     */
    fun get_d(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "d")
        return d
    }
    override fun _renderKotlinElement(): Any {
        val _page = this._page
        val _vueReactivity = __elementVueReactivity
        val _ctx = this
        val rememberFactory = elementFactory(_page, { createTextElement(it) })
        val vnodeFactory = elementFactory(_page, { createCustomInputElement(_ctx, it) }, true)
        val v = vnodeFactory.invoke() as UniElement
        // el is the container and el1 is its leading comment node, as built by
        // createCustomInputElement.
        val el = childElement(v)!!
        val el1 = childElement(el)!!
        nextElement(el1)
        // The conditional branch below is inserted into the container, anchored at the comment
        // placeholder.
        setElementInsertionState(el, el1)
        // The condition reads "a" through a tracked getter, so the branch is re-evaluated whenever
        // "a" changes.
        createElementIf(_page, { trackAForKotlin(_ctx, _vueReactivity) }, { createInputElement(rememberFactory, _ctx, _vueReactivity) })
        return v
    }
    override fun _renderNativeView(): Any {
        val page = this._page
        val _vueReactivity = __nativeViewVueReactivity
        val _ctx = this
        val rememberFactory = nativeViewFactory(page, { createNativeTextViews(it) })
        val vnodeFactory = nativeViewFactory(page, { createNativeViews(_ctx, it) }, true)
        // Indices follow the order in createNativeViews: root, container, input.
        val nativeViews = vnodeFactory.invoke() as Array<UniNativeBaseView>
        val v = nativeViews[0]
        val i1 = nativeViews[1]
        val i2 = nativeViews[2]
        // The native path gates the same branch on "a".
        createNativeViewIf(page, { trackAForNative(_ctx, _vueReactivity) }, { firstNativeView(rememberFactory) })
        return v
    }
    /**
     * Unknown keys are ignored. A null or wrongly typed value makes the cast throw before the job
     * is queued or the flag set.
     */
    override fun _setData(key: String, value: Any?) {
        // flag bit 1 marks "a" as changed, bit 8 marks "d"
        if (key == "a") {
            this.a = value as Boolean
            this._queueJobs("a")
            // The bit is OR-ed in and never cleared here, so several changes accumulate.
            this._flag0 = this._flag0 or 1
        } else if (key == "d") {
            this.d = value as String
            this._queueJobs("d")
            this._flag0 = this._flag0 or 8
        }
    }

    override val _filename: String = "uni_modules/uni-form/components/input/input.uvue"
    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun createNativeViews(_ctx: UniInputComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            // True only when _flatten is exactly 1; the != 0 check adds nothing.
            val _flatten = _ctx._flatten != 0 && _ctx._flatten == 1
            val v = page.createNativeView(_flatten)
            val container = page.createNativeView(false)
            val input = page.createNativeCustomView()
            return arrayOf(v, container, input)
        }
        @Suppress("DEPRECATION")
        @JvmStatic
        fun createNativeTextViews(page: UniPage): Array<UniNativeBaseView> {
            val p = false
            val v = page.createNativeTextView(p)
            return arrayOf(v)
        }
        @Suppress("DEPRECATION")
        @JvmStatic
        fun createCustomInputElement(_ctx: UniInputComponentSharedData, page: UniPage): UniElement {
            val _flatten = _ctx._flatten != 0 && _ctx._flatten == 1
            val v = page.createCustomNativeElement("input", _flatten)
            val container = page.createViewElement(false)
            // An empty comment node acts as the fixed anchor where the conditional content is
            // inserted.
            val comment = page.createComment("")
            container.appendChild(comment)
            val input = page.createNativeViewElement()
            container.appendChild(input)
            v.appendChild(container)
            return v
        }
        @Suppress("DEPRECATION")
        @JvmStatic
        fun createInputElement(prop_a: () -> Any, _ctx: UniInputComponentSharedData, _vueReactivity: VueReactivity): Any {
            val v = prop_a.invoke() as UniElement
            val container = childElement(v)!!
            renderElementEffect({ doDirty: Boolean -> updateElementText(_ctx, container, _vueReactivity, doDirty) })
            return v
        }
        @Suppress("DEPRECATION")
        @JvmStatic
        fun createTextElement(page: UniPage): UniElement {
            val `$flatten` = false
            val v = page.createTextElement(`$flatten`)
            return v
        }
        @Suppress("DEPRECATION")
        @JvmStatic
        fun firstNativeView(prop_a: () -> Any): Any {
            // The text factory returns a one-element array, so index 0 is the only view.
            val v = prop_a.invoke() as Array<UniNativeBaseView>
            return v[0]
        }
        @Suppress("DEPRECATION")
        @JvmStatic
        fun trackAForKotlin(_ctx: UniInputComponentSharedData, _vueReactivity: VueReactivity): Boolean {
            return _ctx.get_a(_vueReactivity)
        }
        @Suppress("DEPRECATION")
        @JvmStatic
        fun trackAForNative(_ctx: UniInputComponentSharedData, _vueReactivity: VueReactivity): Boolean {
            return _ctx.get_a(_vueReactivity)
        }
        // Sets the text when forced or when "d" changed; otherwise only reads "d" so it stays tracked.
        @Suppress("DEPRECATION")
        @JvmStatic
        fun updateElementText(_ctx: UniInputComponentSharedData, element: UniElement, _vueReactivity: VueReactivity, doDirty: Boolean) {
            // Bit 8 is the "d" flag set in _setData.
            if (doDirty || (_ctx._flag0 and 8) != 0) {
                setElementText(element, _ctx.get_d(_vueReactivity))
            } else {
                _ctx.get_d(_vueReactivity)
            }
        }
    }
}
