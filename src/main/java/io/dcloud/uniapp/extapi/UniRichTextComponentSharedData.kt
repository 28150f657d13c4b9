/*
 * Holds the props of a rich-text component as shared data and renders it as either a plain view
 * hosting another component or a native rich-text view. _setData stores each incoming prop, queues
 * its jobs and sets a bit in _flag0. The get_ accessors record reads for reactivity. Both render
 * paths branch on prop "a": when it is true they build a view and mount the component held in "b".
 * Otherwise they build a rich-text view; on the native path an effect pushes e, g, h and i to it,
 * using the _flag0 bits to skip unchanged props after the first run.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeRichTextNativeView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.createElementComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.renderNativeViewEffect
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState

class UniRichTextComponentSharedData(scope:UniSharedDataPage, options:UniSharedDataComponentOptions):UniSharedDataComponent(scope, options) {
    
    @Suppress("USELESS_CAST")
    override val _filename: String = "uni_modules/uni-rich-text/components/rich-text/rich-text.uvue"
    
    /**
     * Each get_ accessor records a GET on its key with the given reactivity before returning, so
     * an effect that reads through it reruns when _setData later changes that key.
     */
    fun get_a(r:VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a");
        return a
    }
    
    fun get_b(r:VueReactivity): UniSharedDataComponent? {
        r.track(this, TrackOpTypes.GET, "b");
        return b
    }
    
    fun get_e(r:VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "e");
        return e
    }
    
    fun get_g(r:VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "g");
        return g
    }
    
    fun get_h(r:VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "h");
        return h
    }
    
    fun get_i(r:VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "i");
        return i
    }
    
    /**
     * Written only by _setData in this class; render code reads these through the get_ accessors
     * so that the reads are tracked.
     */
    var a: Boolean = false
    
    var b: UniSharedDataComponent? = null
    
    var g: Boolean = false
    
    var e: String = ""
    
    var h: Number = 0
    
    var i: Number = 0
    
    @Suppress("USELESS_CAST")
    override fun _renderKotlinElement(): Any? {
        val _page = this._page
        val r = __elementVueReactivity
        val viewFactory = elementFactory(_page, { page: UniPage -> createViewElement(this, page) }, true)
        val richTextFactory = elementFactory(_page, { page: UniPage -> createRichTextElement(page) }, true)
        return createElementIf(_page, { isConditionEnabled(this, r) }, { createElementWithFallback(viewFactory, _page, this, r) },
            { invokeElementFactory(richTextFactory) })
    }
    
    @Suppress("USELESS_CAST")
    override fun _renderNativeView(): Any? {
        val _page = this._page
        val r = __nativeViewVueReactivity
        // Mirrors _renderKotlinElement, but the factories return arrays of native views instead of
        // elements.
        val viewFactory = nativeViewFactory(_page, { page: UniPage -> createNativeViews(this, page) }, true)
        val richTextFactory = nativeViewFactory(_page, { page: UniPage -> createRichTextNativeViews(page) }, true)
        return createNativeViewIf(_page, { isNativeConditionEnabled(this, r) }, { createNativeViewWithFallback(viewFactory, _page, this, r) }, {
            // createRichTextNativeViews returns a one-element array, so index 0 is the rich-text
            // view.
            val nativeView = (richTextFactory() as kotlin.Array<UniNativeBaseView>)[0]
            // The effect reruns whenever a prop it read through a get_ accessor changes; the flag
            // tells applyRichTextProps whether this is the first run.
            renderNativeViewEffect({ _isFirstRendering -> applyRichTextProps(this, nativeView, r, _isFirstRendering as Boolean) })
            nativeView
        })
    }
    
    @Suppress("USELESS_CAST")
    override fun _setData(key: String, value: Any?) {
        // Store the value, queue its jobs and mark the prop dirty in _flag0.
        when (key) {
            "a" -> {
                this.a = value as Boolean
                this._queueJobs(key)
                // Bits are a 0x1, b 0x2, e 0x10, g 0x40, h 0x80, i 0x100; applyRichTextProps tests
                // only the e, g, h and i bits. A key not listed here is ignored, and a value of
                // the wrong type makes its cast throw.
                this._flag0 = this._flag0 or 0x00000001
            }
            "b" -> {
                this.b = (value as UniSharedDataComponent?)
                this._queueJobs(key)
                this._flag0 = this._flag0 or 0x00000002
            }
            "e" -> {
                this.e = value as String
                this._queueJobs(key)
                this._flag0 = this._flag0 or 0x00000010
            }
            "g" -> {
                this.g = value as Boolean
                this._queueJobs(key)
                this._flag0 = this._flag0 or 0x00000040
            }
            "h" -> {
                this.h = value as Number
                this._queueJobs(key)
                this._flag0 = this._flag0 or 0x00000080
            }
            "i" -> {
                this.i = value as Number
                this._queueJobs(key)
                this._flag0 = this._flag0 or 0x00000100
            }
        }
    }

    companion object {
        @JvmStatic
        fun createViewElement(data: UniRichTextComponentSharedData, page: UniPage): UniElement =
            page.createViewElement(data._flatten == 0 || data._flatten == 1)

        @JvmStatic
        fun createRichTextElement(page: UniPage): UniElement = page.createRichTextNativeElement()

        @JvmStatic
        fun createNativeViews(data: UniRichTextComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeView(data._flatten == 0 || data._flatten == 1))

        @JvmStatic
        fun createRichTextNativeViews(page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeRichTextNativeView())

        /**
         * Reading "a" through get_a makes a later change to "a" rerun the condition and switch
         * branches.
         */
        @JvmStatic
        fun isConditionEnabled(data: UniRichTextComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)

        @JvmStatic
        fun isNativeConditionEnabled(data: UniRichTextComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)

        @JvmStatic
        fun invokeElementFactory(factory: () -> Any?): UniElement = factory() as UniElement

        /** The "a" branch: a view holding the component in "b". */
        @JvmStatic
        fun createElementWithFallback(viewFactory: () -> Any?, page: UniPage, data: UniRichTextComponentSharedData, r: VueReactivity): Any? {
            val ele = viewFactory() as UniElement
            // This runs before the component in "b" is created; the native path has no matching
            // step.
            setElementInsertionState(ele, null)
            createElementComponentWithFallback(page, data.get_b(r))
            return ele
        }

        @JvmStatic
        fun createNativeViewWithFallback(viewFactory: () -> Any?, page: UniPage, data: UniRichTextComponentSharedData, r: VueReactivity): Any? {
            val nativeView = (viewFactory() as kotlin.Array<UniNativeBaseView>)[0]
            createNativeViewComponentWithFallback(page, data.get_b(r))
            return nativeView
        }

        /** Pushes html and selection props to the rich-text view: all on the first run, else the changed ones. */
        @JvmStatic
        fun applyRichTextProps(data: UniRichTextComponentSharedData, nativeView: UniNativeBaseView, r: VueReactivity, _isFirstRendering: Boolean): Any? {
            // Example: on a later run with _flag0 at 0x50, html and userSelect are pushed while
            // the two colours are only read. The else branches still call the getters so that the
            // effect keeps tracking those keys. _flag0 is not cleared in this method.
            if (_isFirstRendering || data._flag0 and 0x00000010 != 0) {
                (nativeView as UniNativeRichTextNativeView).html(data.get_e(r))
            } else {
                data.get_e(r);
            }
            if (_isFirstRendering || data._flag0 and 0x00000040 != 0) {
                (nativeView as UniNativeRichTextNativeView).userSelect(data.get_g(r))
            } else {
                data.get_g(r);
            }
            if (_isFirstRendering || data._flag0 and 0x00000080 != 0) {
                (nativeView as UniNativeRichTextNativeView).selectionHandleColor(data.get_h(r).toInt())
            } else {
                data.get_h(r);
            }
            if (_isFirstRendering || data._flag0 and 0x00000100 != 0) {
                (nativeView as UniNativeRichTextNativeView).selectionBackgroundColor(data.get_i(r).toInt())
            } else {
                data.get_i(r);
            }
            return Unit
        }
    }
}
