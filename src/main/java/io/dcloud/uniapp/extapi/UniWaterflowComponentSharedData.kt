/*
 * Holds the waterflow component's scroll props and renders it either as an element tree or as
 * native views. The element tree is a scroll-view tagged waterflow with default, refresher and
 * load-more slots. Props arrive by key through _setData, which stores the value, queues jobs for
 * that key and sets a bit in _flag0. The get_ accessors report each read to VueReactivity. In the
 * native path, renderNativeViewEffect runs applyNativeScrollProps, which pushes every prop on init
 * and afterwards only those whose bit is set, while still reading every prop on each run. The
 * companion factories fix the child and array order that both render paths rely on.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeScrollView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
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

/**
 * Bits of _flag0 follow field order: a is bit 0 through o at bit 14, then q at bit 16 and r at bit
 * 17. No key here sets bit 15.
 */
class UniWaterflowComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    // scrollTop
    var a: Number = 0
    // showScrollbar
    var b: Boolean = false
    // scrollWithAnimation
    var c: Boolean = false
    // type
    var d: Int = 0
    // bounces
    var e: Boolean = false
    // androidOverScroll
    var f: Boolean = false
    // upperThreshold
    var g: Number = 0
    // lowerThreshold
    var h: Number = 0
    // scrollLeft
    var i: Number = 0
    // refresherEnabled
    var j: Boolean = false
    // refresherThreshold
    var k: Number = 0
    // refresherMaxDragDistance
    var l: Number = 0
    // refresherBackground
    var m: Number = 0
    // refresherTriggered
    var n: Boolean = false
    // associativeContainer
    var o: Int = 0
    // refresherDefaultStyle
    var q: Int = 0
    // androidScrollbarDraggable
    var r: Boolean = false
    override val _filename: String = "uni_modules/uni-waterflow/components/waterflow/waterflow.uvue"
    /**
     * Builds the element form. Only the default slot is created with the comment child as its
     * insertion anchor; the anchor is reset to null before the refresher slot and again before the
     * load-more slot.
     */
    override fun _renderKotlinElement(): Any? {
        val page = _page;
        _elementVueReactivity;
        // elementFactory returns a creator that is called at once. createScrollViewElement appends
        // the comment before the view, so the first child read below is that comment. The !!
        // throws NullPointerException if childElement returns null.
        val _component_scroll_view = elementFactory(page, { createScrollViewElement(it) }, true)();
        // the comment placeholder is the insertion anchor for the default slot
        val _component_slot = childElement(_component_scroll_view)!!;
        nextElement(_component_slot);
        setElementInsertionState(_component_scroll_view, _component_slot);
        createElementSlot(page, "default", null);
        setElementInsertionState(_component_scroll_view, null);
        createElementSlot(page, "refresher", null);
        setElementInsertionState(_component_scroll_view, null);
        createElementSlot(page, "load-more", null);
        return _component_scroll_view
    }
    /**
     * Builds the native form. The scroll view at index 0 is returned and driven by the effect, and
     * the three slots are created in the same order as in the element form.
     */
    override fun _renderNativeView(): Any? {
        val page = _page;
        val reactivity = _nativeViewVueReactivity;
        val _component_native_scroll_view = nativeViewFactory(page, { createNativeScrollViews(it) }, true)();
        val view = _component_native_scroll_view[0];
        val _component_native_view = _component_native_scroll_view[1];
        // on init every value is applied; afterwards only those whose flag bit is set, while each value is still read for tracking
        renderNativeViewEffect({ isInit: Boolean -> applyNativeScrollProps(this, view, reactivity, isInit) });
        createNativeViewSlot(page, "default", null);
        createNativeViewSlot(page, "refresher", null);
        createNativeViewSlot(page, "load-more", null);
        return view
    }
    /**
     * Stores a prop by its one-letter key in four steps: cast, assign, queue jobs for the key,
     * then set the key's bit in _flag0. Example: key "k" with 50 stores 50 and ORs in 1 shl 10 =
     * 1024. That is the mask applyNativeScrollProps tests before calling refresherThreshold(50).
     * Unknown keys are ignored.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                // A failed cast throws ClassCastException before the field, the job queue or the
                // flag changes.
                a = (value as Number);
                _queueJobs("a");
                _flag0 = _flag0 or (1 shl 0);
            }
            "b" -> {
                b = (value as Boolean);
                _queueJobs("b");
                _flag0 = _flag0 or (1 shl 1);
            }
            "c" -> {
                c = (value as Boolean);
                _queueJobs("c");
                _flag0 = _flag0 or (1 shl 2);
            }
            "d" -> {
                // as Int accepts only an Int box, so a Double such as 1.0 throws here; the same
                // holds for o and q.
                d = (value as Int);
                _queueJobs("d");
                _flag0 = _flag0 or (1 shl 3);
            }
            "e" -> {
                e = (value as Boolean);
                _queueJobs("e");
                _flag0 = _flag0 or (1 shl 4);
            }
            "f" -> {
                f = (value as Boolean);
                _queueJobs("f");
                _flag0 = _flag0 or (1 shl 5);
            }
            "g" -> {
                g = (value as Number);
                _queueJobs("g");
                _flag0 = _flag0 or (1 shl 6);
            }
            "h" -> {
                h = (value as Number);
                _queueJobs("h");
                _flag0 = _flag0 or (1 shl 7);
            }
            "i" -> {
                i = (value as Number);
                _queueJobs("i");
                _flag0 = _flag0 or (1 shl 8);
            }
            "j" -> {
                j = (value as Boolean);
                _queueJobs("j");
                _flag0 = _flag0 or (1 shl 9);
            }
            "k" -> {
                k = (value as Number);
                _queueJobs("k");
                _flag0 = _flag0 or (1 shl 10);
            }
            "l" -> {
                l = (value as Number);
                _queueJobs("l");
                _flag0 = _flag0 or (1 shl 11);
            }
            "m" -> {
                m = (value as Number);
                _queueJobs("m");
                _flag0 = _flag0 or (1 shl 12);
            }
            "n" -> {
                n = (value as Boolean);
                _queueJobs("n");
                _flag0 = _flag0 or (1 shl 13);
            }
            "o" -> {
                o = (value as Int);
                _queueJobs("o");
                _flag0 = _flag0 or (1 shl 14);
            }
            "q" -> {
                q = (value as Int);
                _queueJobs("q");
                // Bit 16 (65536), not 15, matches the 0b10000000000000000 mask in
                // applyNativeScrollProps.
                _flag0 = _flag0 or (1 shl 16);
            }
            "r" -> {
                r = (value as Boolean);
                _queueJobs("r");
                _flag0 = _flag0 or (1 shl 17);
            }
            else -> {
            }
        }
    }
    /**
     * Each get_ accessor records a GET of its key on this object with the given reactivity before
     * returning the field. The keys are spelled as in _setData, so a read through an accessor is
     * tied to the same key that _setData queues jobs for.
     */
    fun get_a(r: VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "a");
        return a;
    }
    fun get_b(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "b");
        return b;
    }
    fun get_c(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "c");
        return c;
    }
    fun get_d(r: VueReactivity): Int {
        r.track(this, TrackOpTypes.GET, "d");
        return d;
    }
    fun get_e(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "e");
        return e;
    }
    fun get_f(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "f");
        return f;
    }
    fun get_g(r: VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "g");
        return g;
    }
    fun get_h(r: VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "h");
        return h;
    }
    fun get_i(r: VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "i");
        return i;
    }
    fun get_j(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "j");
        return j;
    }
    fun get_k(r: VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "k");
        return k;
    }
    fun get_l(r: VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "l");
        return l;
    }
    fun get_m(r: VueReactivity): Number {
        r.track(this, TrackOpTypes.GET, "m");
        return m;
    }
    fun get_n(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "n");
        return n;
    }
    fun get_o(r: VueReactivity): Int {
        r.track(this, TrackOpTypes.GET, "o");
        return o;
    }
    fun get_q(r: VueReactivity): Int {
        r.track(this, TrackOpTypes.GET, "q");
        return q;
    }
    fun get_r(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "r");
        // The parameter r shadows the field, so this.r is needed to return the prop rather than
        // the VueReactivity.
        return this.r;
    }

    /**
     * Factories used by the render methods; the child and array order they fix is what those
     * methods index and anchor on.
     */
    companion object {
        @JvmStatic
        fun createScrollViewElement(page: UniPage): UniElement =
            page.createScrollViewElement().also({ _ele ->
                _ele.setCustomTagName("waterflow");
                // The empty comment must be the first child, because _renderKotlinElement takes
                // the first child as the default slot anchor.
                _ele.appendChild(page.createComment(""));
                _ele.appendChild(page.createViewElement(false));
            })

        /**
         * Index 0 must be the scroll view, since _renderNativeView returns element 0 and
         * applyNativeScrollProps casts it to UniNativeScrollView. Element 1 is a plain native
         * view.
         */
        @JvmStatic
        fun createNativeScrollViews(page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeScrollView(UniNativeScrollViewOptions(1, false)), page.createNativeView(false))

        /** Applies the scroll props to the native scroll view: all on init, else those whose bit is set. */
        @JvmStatic
        fun applyNativeScrollProps(data: UniWaterflowComponentSharedData, view: UniNativeBaseView, reactivity: VueReactivity, isInit: Boolean) {
            // Each line either only reads a prop, keeping it tracked, or casts view and pushes the
            // prop. On init all 17 are pushed. On a later run with _flag0 = 0b100, only
            // scrollWithAnimation is called and the rest are just read. A view that is not a
            // UniNativeScrollView throws when the first push is reached.
            if (!isInit && (data._flag0 and 0b1) == 0) data.get_a(reactivity) else (view as UniNativeScrollView).scrollTop(data.get_a(reactivity))
            if (!isInit && (data._flag0 and 0b10) == 0) data.get_b(reactivity) else (view as UniNativeScrollView).showScrollbar(data.get_b(reactivity))
            if (!isInit && (data._flag0 and 0b100) == 0) data.get_c(reactivity) else (view as UniNativeScrollView).scrollWithAnimation(data.get_c(reactivity))
            if (!isInit && (data._flag0 and 0b1000) == 0) data.get_d(reactivity) else (view as UniNativeScrollView).type(data.get_d(reactivity))
            if (!isInit && (data._flag0 and 0b10000) == 0) data.get_e(reactivity) else (view as UniNativeScrollView).bounces(data.get_e(reactivity))
            if (!isInit && (data._flag0 and 0b100000) == 0) data.get_f(reactivity) else (view as UniNativeScrollView).androidOverScroll(data.get_f(reactivity))
            if (!isInit && (data._flag0 and 0b1000000) == 0) data.get_g(reactivity) else (view as UniNativeScrollView).upperThreshold(data.get_g(reactivity))
            if (!isInit && (data._flag0 and 0b10000000) == 0) data.get_h(reactivity) else (view as UniNativeScrollView).lowerThreshold(data.get_h(reactivity))
            if (!isInit && (data._flag0 and 0b100000000) == 0) data.get_i(reactivity) else (view as UniNativeScrollView).scrollLeft(data.get_i(reactivity))
            if (!isInit && (data._flag0 and 0b1000000000) == 0) data.get_j(reactivity) else (view as UniNativeScrollView).refresherEnabled(data.get_j(reactivity))
            if (!isInit && (data._flag0 and 0b10000000000) == 0) data.get_k(reactivity) else (view as UniNativeScrollView).refresherThreshold(data.get_k(reactivity))
            if (!isInit && (data._flag0 and 0b100000000000) == 0) data.get_l(reactivity) else (view as UniNativeScrollView).refresherMaxDragDistance(data.get_l(reactivity))
            // refresherBackground takes an Int, so m is converted with toInt(); a Double such as
            // 2.7 becomes 2.
            if (!isInit && (data._flag0 and 0b1000000000000) == 0) data.get_m(reactivity) else (view as UniNativeScrollView).refresherBackground(data.get_m(reactivity).toInt())
            if (!isInit && (data._flag0 and 0b10000000000000) == 0) data.get_n(reactivity) else (view as UniNativeScrollView).refresherTriggered(data.get_n(reactivity))
            if (!isInit && (data._flag0 and 0b100000000000000) == 0) data.get_o(reactivity) else (view as UniNativeScrollView).associativeContainer(data.get_o(reactivity))
            if (!isInit && (data._flag0 and 0b10000000000000000) == 0) data.get_q(reactivity) else (view as UniNativeScrollView).refresherDefaultStyle(data.get_q(reactivity))
            if (!isInit && (data._flag0 and 0b100000000000000000) == 0) data.get_r(reactivity) else (view as UniNativeScrollView).androidScrollbarDraggable(data.get_r(reactivity))
        }
    }
}
