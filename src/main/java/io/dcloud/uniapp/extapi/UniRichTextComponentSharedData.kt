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

/**
 * Shared data for the rich-text component. Each prop has a field, a tracking getter and a dirty
 * bit in _flag0 that _setData sets: a=0x1, b=0x2, e=0x10, g=0x40, h=0x80, i=0x100.
 */
class UniRichTextComponentSharedData(scope:UniSharedDataPage, options:UniSharedDataComponentOptions):UniSharedDataComponent(scope, options) {
    
    @Suppress("USELESS_CAST")
    override val _filename: String = "uni_modules/uni-rich-text/components/rich-text/rich-text.uvue"
    
    /**
     * The read is recorded with r before the value is returned, so whichever render or effect
     * calls this depends on key "a". The other get_ methods follow the same rule for their own
     * keys.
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
        // The view is created flattened when _flatten is 0 or 1.
        val viewFactory = elementFactory(_page, { page: UniPage ->
            page.createViewElement(this._flatten == 0 || this._flatten == 1)
        }, true)
        val richTextFactory = elementFactory(_page, { page: UniPage ->
            page.createRichTextNativeElement()
        }, true)
        // When a is true, component b is rendered inside a view. Otherwise a bare rich-text
        // element is used.
        return createElementIf(_page, {
            this.get_a(r)
        }, {
            val ele = viewFactory() as UniElement
            // The insertion state is pointed at ele before b is created on the next line.
            setElementInsertionState(ele, null)
            createElementComponentWithFallback(_page, this.get_b(r))
            ele
        }, {
            richTextFactory() as UniElement
        })
    }
    
    @Suppress("USELESS_CAST")
    override fun _renderNativeView(): Any? {
        val _page = this._page
        val r = __nativeViewVueReactivity
        val viewFactory = nativeViewFactory(_page, { page: UniPage ->
            arrayOf<UniNativeBaseView>(page.createNativeView(this._flatten == 0 || this._flatten == 1))
        }, true)
        val richTextFactory = nativeViewFactory(_page, { page: UniPage ->
            arrayOf<UniNativeBaseView>(page.createNativeRichTextNativeView())
        }, true)
        return createNativeViewIf(_page, {
            this.get_a(r)
        }, {
            // Each factory wraps a single view in an array, and index 0 is that view.
            val nativeView = (viewFactory() as kotlin.Array<UniNativeBaseView>)[0]
            createNativeViewComponentWithFallback(_page, this.get_b(r))
            nativeView
        }, {
            val nativeView = (richTextFactory() as kotlin.Array<UniNativeBaseView>)[0]
            renderNativeViewEffect({ _isFirstRendering: Boolean ->
                // A prop is pushed to the view on the first render or when its dirty bit in _flag0 is set;
                // otherwise it is only read so that it stays tracked.
                if (_isFirstRendering || this._flag0 and 0x00000010 != 0) {
                    (nativeView as UniNativeRichTextNativeView).html(this.get_e(r))
                } else {
                    this.get_e(r);
                }
                if (_isFirstRendering || this._flag0 and 0x00000040 != 0) {
                    (nativeView as UniNativeRichTextNativeView).userSelect(this.get_g(r))
                } else {
                    this.get_g(r);
                }
                // Both h and i are passed on through toInt(), so any fraction is dropped; for
                // example, 2.7 becomes 2.
                if (_isFirstRendering || this._flag0 and 0x00000080 != 0) {
                    (nativeView as UniNativeRichTextNativeView).selectionHandleColor(this.get_h(r).toInt())
                } else {
                    this.get_h(r);
                }
                if (_isFirstRendering || this._flag0 and 0x00000100 != 0) {
                    (nativeView as UniNativeRichTextNativeView).selectionBackgroundColor(this.get_i(r).toInt())
                } else {
                    this.get_i(r);
                }
            })
            nativeView
        })
    }
    
    /**
     * Unknown keys are ignored. Each cast throws on a value of the wrong type, and only b accepts
     * null.
     */
    @Suppress("USELESS_CAST")
    override fun _setData(key: String, value: Any?) {
        // Store the value, queue its jobs and mark the prop dirty in _flag0.
        when (key) {
            "a" -> {
                this.a = value as Boolean
                this._queueJobs(key)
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
}
