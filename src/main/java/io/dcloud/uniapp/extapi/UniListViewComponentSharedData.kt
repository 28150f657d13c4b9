package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeScrollView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.renderNativeViewEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Holds list-view props as single-letter fields. Writes made through _setData mark a flag bit so
 * the native render effect can push just the changed props.
 */
class UniListViewComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions): UniSharedDataComponent(scope, options) {
    // scroll-top
    var a: Number = 0
        get() = field
        set(value) {
            field = value
        }
    // show-scrollbar
    var b: Boolean = false
        get() = field
        set(value) {
            field = value
        }
    // scroll-with-animation
    var c: Boolean = false
        get() = field
        set(value) {
            field = value
        }
    // type
    var d: Int = 0
        get() = field
        set(value) {
            field = value
        }
    // bounces
    var e: Boolean = false
        get() = field
        set(value) {
            field = value
        }
    // android over-scroll
    var f: Boolean = false
        get() = field
        set(value) {
            field = value
        }
    // upper-threshold
    var g: Number = 0
        get() = field
        set(value) {
            field = value
        }
    // lower-threshold
    var h: Number = 0
        get() = field
        set(value) {
            field = value
        }
    // scroll-left
    var i: Number = 0
        get() = field
        set(value) {
            field = value
        }
    // refresher-enabled
    var j: Boolean = false
        get() = field
        set(value) {
            field = value
        }
    // refresher-threshold
    var k: Number = 0
        get() = field
        set(value) {
            field = value
        }
    // refresher-max-drag-distance
    var l: Number = 0
        get() = field
        set(value) {
            field = value
        }
    // refresher-background
    var m: Number = 0
        get() = field
        set(value) {
            field = value
        }
    // refresher-triggered
    var n: Boolean = false
        get() = field
        set(value) {
            field = value
        }
    // associative-container
    var o: Int = 0
        get() = field
        set(value) {
            field = value
        }
    // refresher-default-style
    var q: Int = 0
        get() = field
        set(value) {
            field = value
        }
    // android scrollbar draggable
    var r: Boolean = false
        get() = field
        set(value) {
            field = value
        }
    /**
     * Path of the source component this class was generated from.
     */
    override val _filename: String = "uni_modules/uni-list-view/components/list-view/list-view.uvue"
    override fun _renderKotlinElement(): Any {
        val _this = this
        val _ctx = this._page
        val _cache = _elementVueReactivity
        // The factory result is invoked right away and cast, so createListElement must return the
        // scroll element as the root.
        val n11 = elementFactory(_ctx, { page: UniPage -> createListElement(page) }, true)() as UniElement
        // These walks depend on the child order built in createListElement: first child, middle
        // view, then its next sibling.
        val n16 = childElement(n11)!!
        val n21 = nextElement(n16)!!
        val n26 = childElement(n21)!!
        val n31 = nextElement(n21)!!
        // The insertion state must be set before each createElementSlot, since it picks the
        // element the slot content goes into: header into the first child, default into the middle
        // one, footer into the last.
        setElementInsertionState(n16, null)
        createElementSlot(_ctx, "header", null)
        setElementInsertionState(n21, null)
        createElementSlot(_ctx, "default", null)
        setElementInsertionState(n31, null)
        createElementSlot(_ctx, "footer", null)
        // The refresher slot goes into the scroll element itself, after the three child views.
        setElementInsertionState(n11, null)
        createElementSlot(_ctx, "refresher", null)
        return n11
    }
    override fun _renderNativeView(): Any {
        val _this = this
        val _ctx = this._page
        val _cache = _nativeViewVueReactivity
        // The array must keep five entries in this order, since indexes 0 to 4 are read below and
        // would throw if fewer existed.
        val n6 = nativeViewFactory(_ctx, { page: UniPage -> createNativeViews(page) }, true)() as Array<UniNativeBaseView>
        val n7 = n6[0]
        val n8 = n6[1]
        val n9 = n6[2]
        val n10 = n6[3]
        val n11 = n6[4]
        // Only the scroll view at index 0 receives props. The effect passes updateAll so the first
        // run can push every value, while later runs push only flagged ones.
        renderNativeViewEffect({ updateAll: Boolean -> applyNativeProps(_this, n7, _cache, updateAll) })
        createNativeViewSlot(_ctx, "header", null)
        createNativeViewSlot(_ctx, "default", null)
        createNativeViewSlot(_ctx, "footer", null)
        createNativeViewSlot(_ctx, "refresher", null)
        // The scroll view is the root; the four other views are created but not wired here.
        return n7
    }
    /**
     * Each known key stores the value, queues its job and sets one bit in _flag0; that bit must
     * equal the mask tested in applyNativeProps, or the change is never pushed to the native view.
     * Keys not listed here are ignored. The casts throw ClassCastException on a wrong type; "d",
     * "o" and "q" need a boxed Int exactly, so a Double such as 1.0 fails.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = value as Number;
                this._queueJobs("a")
                this._flag0 = this._flag0 or 1;
            }
            "b" -> {
                this.b = value as Boolean;
                this._queueJobs("b")
                this._flag0 = this._flag0 or 2;
            }
            "c" -> {
                this.c = value as Boolean;
                this._queueJobs("c")
                this._flag0 = this._flag0 or 4;
            }
            "d" -> {
                this.d = value as Int;
                this._queueJobs("d")
                this._flag0 = this._flag0 or 8;
            }
            "e" -> {
                this.e = value as Boolean;
                this._queueJobs("e")
                this._flag0 = this._flag0 or 16;
            }
            "f" -> {
                this.f = value as Boolean;
                this._queueJobs("f")
                this._flag0 = this._flag0 or 32;
            }
            "g" -> {
                this.g = value as Number;
                this._queueJobs("g")
                this._flag0 = this._flag0 or 64;
            }
            "h" -> {
                this.h = value as Number;
                this._queueJobs("h")
                this._flag0 = this._flag0 or 128;
            }
            "i" -> {
                this.i = value as Number;
                this._queueJobs("i")
                this._flag0 = this._flag0 or 256;
            }
            "j" -> {
                this.j = value as Boolean;
                this._queueJobs("j")
                this._flag0 = this._flag0 or 512;
            }
            "k" -> {
                this.k = value as Number;
                this._queueJobs("k")
                this._flag0 = this._flag0 or 1024;
            }
            "l" -> {
                this.l = value as Number;
                this._queueJobs("l")
                this._flag0 = this._flag0 or 2048;
            }
            "m" -> {
                this.m = value as Number;
                this._queueJobs("m")
                this._flag0 = this._flag0 or 4096;
            }
            "n" -> {
                this.n = value as Boolean;
                this._queueJobs("n")
                this._flag0 = this._flag0 or 8192;
            }
            "o" -> {
                this.o = value as Int;
                this._queueJobs("o")
                this._flag0 = this._flag0 or 16384;
            }
            "q" -> {
                this.q = value as Int;
                this._queueJobs("q")
                // The bits skip from 16384 to 65536, so "q" and "r" use bits 16 and 17 and nothing
                // here sets 32768.
                this._flag0 = this._flag0 or 65536;
            }
            "r" -> {
                this.r = value as Boolean;
                this._queueJobs("r")
                this._flag0 = this._flag0 or 131072;
            }
        }
    }
    fun get_a(_reactivity: VueReactivity): Number {
        // Tracking before the return makes the running effect depend on "a", so a later
        // _setData("a", …) re-runs it.
        _reactivity.track(this, TrackOpTypes.GET, "a")
        return this.a;
    }
    fun get_b(_reactivity: VueReactivity): Boolean {
        _reactivity.track(this, TrackOpTypes.GET, "b")
        return this.b;
    }
    fun get_c(_reactivity: VueReactivity): Boolean {
        _reactivity.track(this, TrackOpTypes.GET, "c")
        return this.c;
    }
    fun get_d(_reactivity: VueReactivity): Int {
        _reactivity.track(this, TrackOpTypes.GET, "d")
        return this.d;
    }
    fun get_e(_reactivity: VueReactivity): Boolean {
        _reactivity.track(this, TrackOpTypes.GET, "e")
        return this.e;
    }
    fun get_f(_reactivity: VueReactivity): Boolean {
        _reactivity.track(this, TrackOpTypes.GET, "f")
        return this.f;
    }
    fun get_g(_reactivity: VueReactivity): Number {
        _reactivity.track(this, TrackOpTypes.GET, "g")
        return this.g;
    }
    fun get_h(_reactivity: VueReactivity): Number {
        _reactivity.track(this, TrackOpTypes.GET, "h")
        return this.h;
    }
    fun get_i(_reactivity: VueReactivity): Number {
        _reactivity.track(this, TrackOpTypes.GET, "i")
        return this.i;
    }
    fun get_j(_reactivity: VueReactivity): Boolean {
        _reactivity.track(this, TrackOpTypes.GET, "j")
        return this.j;
    }
    fun get_k(_reactivity: VueReactivity): Number {
        _reactivity.track(this, TrackOpTypes.GET, "k")
        return this.k;
    }
    fun get_l(_reactivity: VueReactivity): Number {
        _reactivity.track(this, TrackOpTypes.GET, "l")
        return this.l;
    }
    fun get_m(_reactivity: VueReactivity): Number {
        _reactivity.track(this, TrackOpTypes.GET, "m")
        return this.m;
    }
    fun get_n(_reactivity: VueReactivity): Boolean {
        _reactivity.track(this, TrackOpTypes.GET, "n")
        return this.n;
    }
    fun get_o(_reactivity: VueReactivity): Int {
        _reactivity.track(this, TrackOpTypes.GET, "o")
        return this.o;
    }
    fun get_q(_reactivity: VueReactivity): Int {
        _reactivity.track(this, TrackOpTypes.GET, "q")
        return this.q;
    }
    fun get_r(_reactivity: VueReactivity): Boolean {
        _reactivity.track(this, TrackOpTypes.GET, "r")
        return this.r;
    }
    companion object {
        @JvmStatic
        fun createNativeViews(_ctx: UniPage): Array<UniNativeBaseView> {
            return arrayOf(
                _ctx.createNativeScrollView(UniNativeScrollViewOptions(1, false)),
                _ctx.createNativeView(false),
                _ctx.createNativeView(false),
                _ctx.createNativeView(false),
                _ctx.createNativeView(false)
            )
        }
        // list-view: scroll view holding header, content (with inner view) and footer views
        @JvmStatic
        fun createListElement(_ctx: UniPage): UniElement {
            // The custom tag name makes this scroll element act as "list-view" rather than a plain
            // scroll view.
            val n0 = _ctx.createScrollViewElement();
            n0.setCustomTagName("list-view");
            n0.appendChild(_ctx.createViewElement(false))
            val n4 = _ctx.createViewElement(false)
            // The middle view holds one inner view; the default slot is inserted into the middle
            // view, not into this inner one.
            n4.appendChild(_ctx.createViewElement(false))
            n0.appendChild(n4)
            n0.appendChild(_ctx.createViewElement(false))
            return n0
        }
        // Pushes changed props (all of them when updateAll is set) to the native scroll view;
        // unchanged ones are still read so that they stay tracked.
        @JvmStatic
        fun applyNativeProps(_this: UniListViewComponentSharedData, n9: UniNativeBaseView, _cache: VueReactivity, updateAll: Boolean) {
            // The cast holds because index 0 of createNativeViews is the only scroll view;
            // reordering that array would break every cast below.
            if (updateAll || (_this._flag0 and 1) != 0) {
                (n9 as UniNativeScrollView).scrollTop(_this.get_a(_cache));
            } else {
                // Read only to register the dependency, so a later change to a still re-runs this
                // effect.
                _this.get_a(_cache);
            }
            if (updateAll || (_this._flag0 and 2) != 0) {
                (n9 as UniNativeScrollView).showScrollbar(_this.get_b(_cache));
            } else {
                _this.get_b(_cache);
            }
            if (updateAll || (_this._flag0 and 4) != 0) {
                (n9 as UniNativeScrollView).scrollWithAnimation(_this.get_c(_cache));
            } else {
                _this.get_c(_cache);
            }
            if (updateAll || (_this._flag0 and 8) != 0) {
                (n9 as UniNativeScrollView).type(_this.get_d(_cache));
            } else {
                _this.get_d(_cache);
            }
            if (updateAll || (_this._flag0 and 16) != 0) {
                (n9 as UniNativeScrollView).bounces(_this.get_e(_cache));
            } else {
                _this.get_e(_cache);
            }
            if (updateAll || (_this._flag0 and 32) != 0) {
                (n9 as UniNativeScrollView).androidOverScroll(_this.get_f(_cache));
            } else {
                _this.get_f(_cache);
            }
            if (updateAll || (_this._flag0 and 64) != 0) {
                (n9 as UniNativeScrollView).upperThreshold(_this.get_g(_cache));
            } else {
                _this.get_g(_cache);
            }
            if (updateAll || (_this._flag0 and 128) != 0) {
                (n9 as UniNativeScrollView).lowerThreshold(_this.get_h(_cache));
            } else {
                _this.get_h(_cache);
            }
            if (updateAll || (_this._flag0 and 256) != 0) {
                (n9 as UniNativeScrollView).scrollLeft(_this.get_i(_cache));
            } else {
                _this.get_i(_cache);
            }
            if (updateAll || (_this._flag0 and 512) != 0) {
                (n9 as UniNativeScrollView).refresherEnabled(_this.get_j(_cache));
            } else {
                _this.get_j(_cache);
            }
            if (updateAll || (_this._flag0 and 1024) != 0) {
                (n9 as UniNativeScrollView).refresherThreshold(_this.get_k(_cache));
            } else {
                _this.get_k(_cache);
            }
            if (updateAll || (_this._flag0 and 2048) != 0) {
                (n9 as UniNativeScrollView).refresherMaxDragDistance(_this.get_l(_cache));
            } else {
                _this.get_l(_cache);
            }
            // Number.toInt() truncates, so 3.7 is sent as 3.
            if (updateAll || (_this._flag0 and 4096) != 0) {
                (n9 as UniNativeScrollView).refresherBackground(_this.get_m(_cache).toInt());
            } else {
                _this.get_m(_cache);
            }
            if (updateAll || (_this._flag0 and 8192) != 0) {
                (n9 as UniNativeScrollView).refresherTriggered(_this.get_n(_cache));
            } else {
                _this.get_n(_cache);
            }
            if (updateAll || (_this._flag0 and 16384) != 0) {
                (n9 as UniNativeScrollView).associativeContainer(_this.get_o(_cache));
            } else {
                _this.get_o(_cache);
            }
            if (updateAll || (_this._flag0 and 65536) != 0) {
                (n9 as UniNativeScrollView).refresherDefaultStyle(_this.get_q(_cache));
            } else {
                _this.get_q(_cache);
            }
            if (updateAll || (_this._flag0 and 131072) != 0) {
                (n9 as UniNativeScrollView).androidScrollbarDraggable(_this.get_r(_cache));
            } else {
                _this.get_r(_cache);
            }
        }
    }
}
