package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeScrollView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

@Suppress("invisible_member", "invisible_reference")
class UniChooseLocationPageSharedData: UniSharedDataPage {
    private var _flag1: Int = 0
    var a: Boolean
    var b: Boolean
    var d: String
    var e: UniSharedDataComponent?
    var f: Boolean
    var h: String
    var i: Boolean
    var k: String
    var l: Boolean
    var m: UniSharedDataComponent?
    lateinit var n: UniSharedDataVFor<UniChooseLocationPageSharedData_VFor0>
    var o: Boolean
    var p: UniSharedDataComponent?
    var x: String
    var y: Number
    var z: UniSharedDataComponent?
    override val _filename: String
        get() {
            return "uni_modules/uni-chooseLocation/pages/chooseLocation/chooseLocation.uvue"
        }
    var ah: String
    var al: String
    var ap: String
    var at: String
    /**
     * Every field except n starts as false, "", 0 or null until _setData supplies a value.
     */
    constructor(__scope: Any, __options: UniSharedDataComponentOptions): super(__scope, __options) {
        a = false
        b = false
        d = ""
        e = null
        f = false
        h = ""
        i = false
        k = ""
        l = false
        m = null
        o = false
        p = null
        x = ""
        // y starts as an Int but accepts any Number from _setData.
        y = 0
        z = null
        ah = ""
        al = ""
        ap = ""
        at = ""
    }
    /**
     * Clears the change bits in both words. After this, non-forced effects skip every text until
     * _setData marks a key again.
     */
    override fun _resetFlags() {
        this._flag0 = 0
        this._flag1 = 0
    }
    // Stores a value pushed for the given key, queues its jobs and marks it dirty.
    override fun _setData(key: String, value: Any?) {
        // Each case ORs one fixed bit into _flag0 or _flag1, and the text effects test the same
        // constants. For example, "d" sets 8 and setTitleTextImpl checks 8, and "x" sets 8388608
        // (1 shl 23), which setHintTextImpl checks. Changing a bit here means changing its reader
        // too. A key not listed matches no case and is neither stored nor flagged.
        when (key) {
            "a" -> {
                // For non-null fields the cast throws ClassCastException on null or on a value of
                // another type. The nullable component fields e, m, p and z accept null.
                this.a = value as Boolean
                this._queueJobs("a")
                this._flag0 = _flag0 or 1
            }
            "b" -> {
                this.b = value as Boolean
                this._queueJobs("b")
                this._flag0 = _flag0 or 2
            }
            "d" -> {
                this.d = value as String
                this._queueJobs("d")
                this._flag0 = _flag0 or 8
            }
            "e" -> {
                this.e = value as UniSharedDataComponent?
                this._queueJobs("e")
                this._flag0 = _flag0 or 16
            }
            "f" -> {
                this.f = value as Boolean
                this._queueJobs("f")
                this._flag0 = _flag0 or 32
            }
            "h" -> {
                this.h = value as String
                this._queueJobs("h")
                this._flag0 = _flag0 or 128
            }
            "i" -> {
                this.i = value as Boolean
                this._queueJobs("i")
                this._flag0 = _flag0 or 256
            }
            "k" -> {
                this.k = value as String
                this._queueJobs("k")
                this._flag0 = _flag0 or 1024
            }
            "l" -> {
                this.l = value as Boolean
                this._queueJobs("l")
                this._flag0 = _flag0 or 2048
            }
            "m" -> {
                this.m = value as UniSharedDataComponent?
                this._queueJobs("m")
                this._flag0 = _flag0 or 4096
            }
            "n" -> {
                // Only the raw UniSharedDataVFor type is checked by this cast; the type argument
                // is not verified at runtime.
                this.n = value as UniSharedDataVFor<UniChooseLocationPageSharedData_VFor0>
                this._queueJobs("n")
                this._flag0 = _flag0 or 8192
            }
            "o" -> {
                this.o = value as Boolean
                this._queueJobs("o")
                this._flag0 = _flag0 or 16384
            }
            "p" -> {
                this.p = value as UniSharedDataComponent?
                this._queueJobs("p")
                this._flag0 = _flag0 or 32768
            }
            "x" -> {
                this.x = value as String
                this._queueJobs("x")
                this._flag0 = _flag0 or 8388608
            }
            "y" -> {
                this.y = value as Number
                this._queueJobs("y")
                this._flag0 = _flag0 or 16777216
            }
            "z" -> {
                this.z = value as UniSharedDataComponent?
                this._queueJobs("z")
                this._flag0 = _flag0 or 33554432
            }
            "ah" -> {
                this.ah = value as String
                this._queueJobs("ah")
                // "ah", "al", "ap" and "at" set bits in _flag1, not _flag0. updateKotlinTexts
                // checks 8, 128, 2048 and 16384 against _flag1, so moving a key to the other word
                // needs both sides changed.
                this._flag1 = _flag1 or 8
            }
            "al" -> {
                this.al = value as String
                this._queueJobs("al")
                this._flag1 = _flag1 or 128
            }
            "ap" -> {
                this.ap = value as String
                this._queueJobs("ap")
                this._flag1 = _flag1 or 2048
            }
            "at" -> {
                this.at = value as String
                this._queueJobs("at")
                this._flag1 = _flag1 or 16384
            }
        }
    }
    override fun _renderNativeView(): Any {
        val _page = this._page
        val _z = _nativeViewVueReactivity
        val _fc = nativeViewFactory(_page, { page: UniPage -> createSingleNativeTextImpl(page) })
        val _fc1 = nativeViewFactory(_page, { page: UniPage -> createNativeViewPairImpl(page) })
        val _fc2 = nativeViewFactory(_page, { page: UniPage -> createSingleNativeViewImpl(page) })
        val _fc3 = nativeViewFactory(_page, { page: UniPage -> createNativeViewRowImpl(page) })
        val _fc4 = nativeViewFactory(_page, { page: UniPage -> createNativeScrollViewsImpl(page) })
        // Indices 0 to 10 below must follow the order of the eleven views in
        // createNativeSectionViews. Index 0 is the root that is returned.
        val _renders = nativeViewFactory(_page, { page: UniPage -> createNativeSectionViews(this, page) }, true).invoke() as Array<UniNativeBaseView>
        val _va0 = _renders[0]
        val _vc1 = _renders[1]
        val _vs0 = _renders[2]
        val _vt0 = _renders[3]
        val _vc3 = _renders[4]
        val _vt1 = _renders[5]
        val _vc5 = _renders[6]
        val _vt2 = _renders[7]
        val _vc7 = _renders[8]
        val _vc8 = _renders[9]
        val _vs1 = _renders[10]
        createNativeViewComponentWithFallback(_page, get_z(_z))
        createNativeViewIf(_page, { isVisibleNativeImpl(this, _z) }, { buildNativeRootImpl(_fc4, _page, this, _z, _fc, _fc1, _fc2, _fc3) })
        return _va0
    }
    override fun _renderKotlinElement(): Any {
        val _page = this._page
        val _z = _elementVueReactivity
        val _fc = elementFactory(_page, { page: UniPage -> createTextNodeImpl(page) })
        val _fc1 = elementFactory(_page, { page: UniPage -> createKotlinTextRowImpl(page) })
        val _fc2 = elementFactory(_page, { page: UniPage -> createViewNodeImpl(page) })
        val _fc3 = elementFactory(_page, { page: UniPage -> createKotlinThreeLevelView(page) })
        val _fc4 = elementFactory(_page, { page: UniPage -> createScrollContainerImpl(page) })
        val _vc0 = elementFactory(_page, { page: UniPage -> createKotlinRootViewImpl(this, page) }, true).invoke() as UniElement
        // This walk mirrors the tree built by createKotlinRootViewImpl. _vc1 is the first child
        // view and _vc2 the empty comment in it. _vc3 and its next sibling are the two text rows,
        // and _vc4 is the first row of the second child. Reordering the appendChild calls there
        // breaks these lookups.
        val _vc1 = childElement(_vc0)!!
        val _vc2 = childElement(_vc1)!!
        val _vc3 = nextElement(_vc2)!!
        val _vt0 = childElement(_vc3)!!
        val _vt1 = childElement(nextElement(_vc3)!!)!!
        val _vc4 = childElement(nextElement(_vc1)!!)!!
        val _vt2 = childElement(_vc4)!!
        val _vt3 = childElement(nextElement(_vc4)!!)!!
        // The "z" component goes into _vc1 before the comment node. The insertion point is then
        // moved back to the root, so the if-block on "a" is appended to _vc0.
        setElementInsertionState(_vc1, _vc2)
        createElementComponentWithFallback(_page, get_z(_z))
        setElementInsertionState(_vc0, null)
        createElementIf(_page, { isVisibleKotlinImpl(this, _z) }, { buildElementRootImpl(_fc4, _page, this, _z, _fc, _fc1, _fc2, _fc3) })
        val _vt4 = childElement(_vt0)!!
        val _vt5 = childElement(_vt1)!!
        val _vt6 = childElement(_vt2)!!
        val _vt7 = childElement(_vt3)!!
        renderElementEffect({ `$__fa`: Boolean -> updateKotlinTexts(this, _vt4, _z, _vt5, _vt6, _vt7, `$__fa`) })
        return _vc0
    }
    /**
     * Every getter records a GET dependency on its key before returning. Conditions, loops and
     * effects that read through these getters therefore re-run when that key is set.
     */
    fun get_a(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "a"); return (this.a) }
    fun get_b(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "b"); return (this.b) }
    fun get_d(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "d"); return (this.d) }
    fun get_e(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "e"); return (this.e) }
    fun get_f(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "f"); return (this.f) }
    fun get_h(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "h"); return (this.h) }
    fun get_i(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "i"); return (this.i) }
    fun get_k(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "k"); return (this.k) }
    fun get_l(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "l"); return (this.l) }
    fun get_m(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "m"); return (this.m) }
    fun get_n(r: VueReactivity): UniSharedDataVFor<UniChooseLocationPageSharedData_VFor0> { r.track(this, TrackOpTypes.GET, "n"); return (this.n) }
    fun get_o(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "o"); return (this.o) }
    fun get_p(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "p"); return (this.p) }
    fun get_x(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "x"); return (this.x) }
    fun get_y(r: VueReactivity): Number { r.track(this, TrackOpTypes.GET, "y"); return (this.y) }
    fun get_z(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "z"); return (this.z) }
    fun get_ah(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "ah"); return (this.ah) }
    fun get_al(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "al"); return (this.al) }
    fun get_ap(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "ap"); return (this.ap) }
    fun get_at(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "at"); return (this.at) }
    /**
     * _flag1 is private, so these give access to the whole word. set_flag1 replaces it rather than
     * ORing bits in.
     */
    fun get_flag1(): Int { return (this._flag1) }
    fun set_flag1(v: Int) { this._flag1 = v }
    // Template render helpers for the element tree and the native view tree.
    companion object {
        @JvmStatic
        fun createTextNodeImpl(`$__page`: UniPage): UniElement = `$__page`.createTextElement(false)
        @JvmStatic
        fun createKotlinTextRowImpl(`$__page`: UniPage): UniElement {
            val wc = `$__page`.createViewElement(false)
            wc.appendChild(`$__page`.createTextElement(false))
            return wc
        }
        @JvmStatic
        fun createViewNodeImpl(`$__page`: UniPage): UniElement = `$__page`.createViewElement(false)
        @JvmStatic
        fun createKotlinThreeLevelView(`$__page`: UniPage): UniElement {
            val wc = `$__page`.createViewElement(false)
            val cc = `$__page`.createViewElement(false)
            val cc1 = `$__page`.createViewElement(false)
            cc1.appendChild(`$__page`.createTextElement(false))
            cc.appendChild(cc1)
            val cc2 = `$__page`.createViewElement(false)
            cc2.appendChild(`$__page`.createTextElement(false))
            cc.appendChild(cc2)
            wc.appendChild(cc)
            val cc3 = `$__page`.createComment("")
            wc.appendChild(cc3)
            val cc4 = `$__page`.createViewElement(false)
            wc.appendChild(cc4)
            return wc
        }
        @JvmStatic
        fun createScrollContainerImpl(`$__page`: UniPage): UniElement {
            val wc = `$__page`.createViewElement(false)
            val cc = `$__page`.createViewElement(false)
            val cc1 = `$__page`.createViewElement(false)
            cc1.appendChild(`$__page`.createTextElement(false))
            cc.appendChild(cc1)
            wc.appendChild(cc)
            wc.appendChild(`$__page`.createScrollViewElement())
            return wc
        }
        @JvmStatic
        fun createKotlinRootViewImpl(`$__data`: UniChooseLocationPageSharedData, `$__page`: UniPage): UniElement {
            // This is true only when _flatten is 1; every other view here is created with false.
            val wc = `$__page`.createViewElement((`$__data`._flatten != 0 && `$__data`._flatten == 1))
            val cc = `$__page`.createViewElement(false)
            cc.appendChild(`$__page`.createComment(""))
            val cc1 = `$__page`.createViewElement(false)
            cc1.appendChild(`$__page`.createTextElement(false))
            cc.appendChild(cc1)
            val cc2 = `$__page`.createViewElement(false)
            cc2.appendChild(`$__page`.createTextElement(false))
            cc.appendChild(cc2)
            wc.appendChild(cc)
            val cc3 = `$__page`.createViewElement(false)
            val cc4 = `$__page`.createViewElement(false)
            cc4.appendChild(`$__page`.createTextElement(false))
            cc3.appendChild(cc4)
            val cc5 = `$__page`.createViewElement(false)
            cc5.appendChild(`$__page`.createTextElement(false))
            cc3.appendChild(cc5)
            wc.appendChild(cc3)
            return wc
        }
        /**
         * The element tree and the native tree gate their whole content on the same key "a", so
         * both show or hide together.
         */
        @JvmStatic
        fun isVisibleKotlinImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_a(`$__r`)
        /**
         * fc builds the scroll container. In this function, fc1 builds a bare text element, fc2 a
         * view holding a text, fc3 a bare view and fc4 the three-level view. They are passed on in
         * rotated order, so the same names mean other builders in the helpers below.
         */
        @JvmStatic
        fun buildElementRootImpl(fc: () -> Any?, `$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity, fc1: () -> Any?, fc2: () -> Any?, fc3: () -> Any?, fc4: () -> Any?): Any {
            val wc = fc.invoke() as UniElement
            val cc = childElement(wc)!!
            val vc = childElement(cc)!!
            val vc1 = childElement(vc)!!
            // nc is the scroll element, which holds the "f", "i" and "l" branches, the item loop
            // and the "o" footer.
            val nc = nextElement(cc)!!
            setElementInsertionState(vc, null)
            createElementComponentWithFallback(`$__page`, `$__data`.get_e(`$__r`))
            setElementInsertionState(cc, null)
            createElementIf(`$__page`, { isEnabledKotlinImpl(`$__data`, `$__r`) }, { buildKotlinIconRowImpl(fc1, `$__data`, `$__r`) })
            setElementInsertionState(nc, null)
            // The "f", "i" and "l" tests form one chain, each else branch holding the next test.
            // At most one of the header row, caption row, nested component or item list is shown.
            createElementIf(`$__page`, { isActiveKotlinImpl(`$__data`, `$__r`) }, { buildKotlinHeaderRowImpl(fc2, `$__data`, `$__r`) }, { buildKotlinSectionImpl(`$__page`, `$__data`, `$__r`, fc2, fc3, fc4, fc1) })
            setElementInsertionState(nc, null)
            createElementIf(`$__page`, { isEmptyKotlinImpl(`$__data`, `$__r`) }, { buildKotlinFooterBlockImpl(fc3, `$__page`, `$__data`, `$__r`) })
            val vc2 = childElement(vc1)!!
            renderElementEffect({ `$__fa`: Boolean -> setHintTextImpl(`$__data`, vc2, `$__r`, `$__fa`) })
            return wc
        }
        @JvmStatic
        fun isEnabledKotlinImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_b(`$__r`)
        @JvmStatic
        fun buildKotlinIconRowImpl(fc: () -> Any?, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any {
            val wc = fc.invoke() as UniElement
            val cc = childElement(wc)!!
            renderElementEffect({ `$__fa`: Boolean -> setTitleTextImpl(`$__data`, cc, `$__r`, `$__fa`) })
            return wc
        }
        @JvmStatic
        fun setTitleTextImpl(`$__data`: UniChooseLocationPageSharedData, el: UniElement, `$__r`: VueReactivity, `$__fa`: Boolean): Any? {
            // When not forced and bit 8 ("d") is clear, the text is left alone, but get_d is still
            // called so this effect keeps tracking "d". Dropping that call would stop later
            // changes to "d" from re-running the effect.
            if (!`$__fa` && (`$__data`._flag0 and 8) == 0) {
                `$__data`.get_d(`$__r`)
            } else {
                setElementText(el, `$__data`.get_d(`$__r`))
            }
            return Unit
        }
        @JvmStatic
        fun isActiveKotlinImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_f(`$__r`)
        @JvmStatic
        fun buildKotlinHeaderRowImpl(fc: () -> Any?, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any {
            val wc = fc.invoke() as UniElement
            val cc = childElement(childElement(wc)!!)!!
            renderElementEffect({ `$__fa`: Boolean -> setSubtitleTextImpl(`$__data`, cc, `$__r`, `$__fa`) })
            return wc
        }
        @JvmStatic
        fun setSubtitleTextImpl(`$__data`: UniChooseLocationPageSharedData, el: UniElement, `$__r`: VueReactivity, `$__fa`: Boolean): Any? {
            if (!`$__fa` && (`$__data`._flag0 and 128) == 0) {
                `$__data`.get_h(`$__r`)
            } else {
                setElementText(el, `$__data`.get_h(`$__r`))
            }
            return Unit
        }
        @JvmStatic
        fun buildKotlinSectionImpl(`$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity, fc: () -> Any?, fc1: () -> Any?, fc2: () -> Any?, fc3: () -> Any?): Any? {
            return createElementIf(`$__page`, { isSecondaryKotlinImpl(`$__data`, `$__r`) }, { buildKotlinCaptionRowImpl(fc, `$__data`, `$__r`) }, { buildKotlinListBlockImpl(`$__page`, `$__data`, `$__r`, fc1, fc2, fc3) })
        }
        @JvmStatic
        fun isSecondaryKotlinImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_i(`$__r`)
        @JvmStatic
        fun buildKotlinCaptionRowImpl(fc: () -> Any?, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any {
            val wc = fc.invoke() as UniElement
            val cc = childElement(childElement(wc)!!)!!
            renderElementEffect({ `$__fa`: Boolean -> updateKotlinHeaderImpl(`$__data`, cc, `$__r`, `$__fa`) })
            return wc
        }
        @JvmStatic
        fun updateKotlinHeaderImpl(`$__data`: UniChooseLocationPageSharedData, el: UniElement, `$__r`: VueReactivity, `$__fa`: Boolean): Any? {
            if (!`$__fa` && (`$__data`._flag0 and 1024) == 0) {
                `$__data`.get_k(`$__r`)
            } else {
                setElementText(el, `$__data`.get_k(`$__r`))
            }
            return Unit
        }
        @JvmStatic
        fun buildKotlinListBlockImpl(`$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity, fc: () -> Any?, fc1: () -> Any?, fc2: () -> Any?): Any? {
            return createElementIf(`$__page`, { isExpandedKotlinImpl(`$__data`, `$__r`) }, { buildKotlinNestedBlockImpl(fc, `$__page`, `$__data`, `$__r`) }, { buildKotlinItemsLoopImpl(`$__page`, `$__data`, `$__r`, fc1, fc2) })
        }
        @JvmStatic
        fun isExpandedKotlinImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_l(`$__r`)
        @JvmStatic
        fun buildKotlinNestedBlockImpl(fc: () -> Any?, `$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any {
            val wc = fc.invoke() as UniElement
            setElementInsertionState(wc, null)
            createElementComponentWithFallback(`$__page`, `$__data`.get_m(`$__r`))
            return wc
        }
        @JvmStatic
        fun buildKotlinItemsLoopImpl(`$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity, fc1: () -> Any?, fc2: () -> Any?): Any? {
            // Items come from "n". Each row's key is taken from the item's own "a" through
            // toVueForItemKey, and the index arguments are not used.
            return createElementFor(`$__page`, { getKotlinItemsImpl(`$__data`, `$__r`) }, { `$__item`, `$__v1`, `$__v2` ->
                buildKotlinItemBlockImpl(fc1, `$__page`, `$__r`, fc2, `$__item`, `$__v1`, `$__v2`!!)
            }, { `$__item`, `$__v1`, `$__v2` ->
                kotlinItemKeyImpl(`$__r`, `$__item`, `$__v1`, `$__v2`!!)
            })
        }
        @JvmStatic
        fun getKotlinItemsImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any = `$__data`.get_n(`$__r`)
        @JvmStatic
        fun buildKotlinItemBlockImpl(fc: () -> Any?, `$__page`: UniPage, `$__r`: VueReactivity, fc1: () -> Any?, `$__item`: Any?, `$__v1`: Any?, `$__v2`: Number): Any {
            // Binds this row's shared data; every effect and condition in the row reads through
            // $__s, not the page data.
            val `$__s` = useSharedDataVFor(`$__item`) as UniChooseLocationPageSharedData_VFor0
            val wc = fc.invoke() as UniElement
            val cc = childElement(wc)!!
            val nc = childElement(cc)!!
            val vc1 = childElement(nc)!!
            val vc4 = childElement(nextElement(nc)!!)!!
            val nc1 = nextElement(cc)!!
            nextElement(nc1)
            val vc2 = childElement(vc1)!!
            val vc3 = childElement(vc4)!!
            renderElementEffect({ `$__fa`: Boolean -> updateItemTextsImpl(`$__s`, vc2, `$__r`, vc3, `$__fa`) })
            // The per-item "b" label is inserted before the comment node nc1. It therefore sits
            // between the row's first child view and its trailing view.
            setElementInsertionState(wc, nc1)
            createElementIf(`$__page`, { isItemVisibleKotlinImpl(`$__s`, `$__r`) }, { buildKotlinItemLabelImpl(fc1, `$__s`, `$__r`) })
            return wc
        }
        /**
         * The first text follows the item's "g" (bit 64). The second joins "i" and "j".
         */
        @JvmStatic
        fun updateItemTextsImpl(`$__s`: UniChooseLocationPageSharedData_VFor0, el: UniElement, `$__r`: VueReactivity, el1: UniElement, `$__fa`: Boolean) {
            if (!`$__fa` && (`$__s`._flag0 and 64) == 0) {
                `$__s`.get_g(`$__r`)
            } else {
                setElementText(el, `$__s`.get_g(`$__r`))
            }
            // This text joins two keys, so it is rewritten when either bit 256 or bit 512 is set.
            // The skip branch reads both getters so both keys stay tracked.
            if (!`$__fa` && (`$__s`._flag0 and 256) == 0 && (`$__s`._flag0 and 512) == 0) {
                `$__s`.get_i(`$__r`)
                `$__s`.get_j(`$__r`)
            } else {
                setElementText(el1, `$__s`.get_i(`$__r`) + `$__s`.get_j(`$__r`))
            }
        }
        @JvmStatic
        fun isItemVisibleKotlinImpl(`$__s`: UniChooseLocationPageSharedData_VFor0, `$__r`: VueReactivity): Boolean = `$__s`.get_b(`$__r`)
        @JvmStatic
        fun buildKotlinItemLabelImpl(fc: () -> Any?, `$__s`: UniChooseLocationPageSharedData_VFor0, `$__r`: VueReactivity): Any {
            val wc = fc.invoke() as UniElement
            val cc = childElement(wc)!!
            renderElementEffect({ `$__fa`: Boolean -> updateItemLabelImpl(`$__s`, cc, `$__r`, `$__fa`) })
            return wc
        }
        @JvmStatic
        fun updateItemLabelImpl(`$__s`: UniChooseLocationPageSharedData_VFor0, el: UniElement, `$__r`: VueReactivity, `$__fa`: Boolean) {
            // Label text follows the item's "c", guarded by bit 4 of the item's _flag0.
            if (!`$__fa` && (`$__s`._flag0 and 4) == 0) {
                `$__s`.get_c(`$__r`)
            } else {
                setElementText(el, `$__s`.get_c(`$__r`))
            }
        }
        @JvmStatic
        fun kotlinItemKeyImpl(`$__r`: VueReactivity, `$__item`: Any?, `$__v1`: Any?, `$__v2`: Number): Any? = toVueForItemKey((useSharedDataVFor(`$__item`) as UniChooseLocationPageSharedData_VFor0).get_a(`$__r`))
        @JvmStatic
        fun isEmptyKotlinImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_o(`$__r`)
        @JvmStatic
        fun buildKotlinFooterBlockImpl(fc: () -> Any?, `$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any {
            val wc = fc.invoke() as UniElement
            setElementInsertionState(wc, null)
            createElementComponentWithFallback(`$__page`, `$__data`.get_p(`$__r`))
            return wc
        }
        @JvmStatic
        fun setHintTextImpl(`$__data`: UniChooseLocationPageSharedData, el: UniElement, `$__r`: VueReactivity, `$__fa`: Boolean): Any? {
            if (!`$__fa` && (`$__data`._flag0 and 8388608) == 0) {
                `$__data`.get_x(`$__r`)
            } else {
                setElementText(el, `$__data`.get_x(`$__r`))
            }
            return Unit
        }
        /**
         * Each of the four texts is guarded by its own _flag1 bit, so a normal run rewrites only
         * the texts whose keys were set since the last _resetFlags. With `$__fa` true, all four
         * are written.
         */
        @JvmStatic
        fun updateKotlinTexts(`$__data`: UniChooseLocationPageSharedData, el: UniElement, `$__r`: VueReactivity, el1: UniElement, el2: UniElement, el3: UniElement, `$__fa`: Boolean): Any? {
            if (!`$__fa` && (`$__data`._flag1 and 8) == 0) {
                `$__data`.get_ah(`$__r`)
            } else {
                setElementText(el, `$__data`.get_ah(`$__r`))
            }
            if (!`$__fa` && (`$__data`._flag1 and 128) == 0) {
                `$__data`.get_al(`$__r`)
            } else {
                setElementText(el1, `$__data`.get_al(`$__r`))
            }
            if (!`$__fa` && (`$__data`._flag1 and 2048) == 0) {
                `$__data`.get_ap(`$__r`)
            } else {
                setElementText(el2, `$__data`.get_ap(`$__r`))
            }
            if (!`$__fa` && (`$__data`._flag1 and 16384) == 0) {
                `$__data`.get_at(`$__r`)
            } else {
                setElementText(el3, `$__data`.get_at(`$__r`))
            }
            return Unit
        }
        @JvmStatic
        fun createSingleNativeTextImpl(`$__page`: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(
            `$__page`.createNativeTextView(false)
        )
        @JvmStatic
        fun createNativeViewPairImpl(`$__page`: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(
            `$__page`.createNativeView(false),
            `$__page`.createNativeTextView(false)
        )
        @JvmStatic
        fun createSingleNativeViewImpl(`$__page`: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(
            `$__page`.createNativeView(false)
        )
        @JvmStatic
        fun createNativeViewRowImpl(`$__page`: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(
            `$__page`.createNativeView(false),
            `$__page`.createNativeView(false),
            `$__page`.createNativeView(false),
            `$__page`.createNativeTextView(false),
            `$__page`.createNativeView(false),
            `$__page`.createNativeTextView(false),
            `$__page`.createNativeView(false)
        )
        @JvmStatic
        fun createNativeScrollViewsImpl(`$__page`: UniPage): Array<UniNativeBaseView> {
            val view0 = `$__page`.createNativeView(false)
            val view1 = `$__page`.createNativeView(false)
            val view2 = `$__page`.createNativeView(false)
            val view3 = `$__page`.createNativeTextView(false)
            // This must stay a scroll view, because buildNativeRootImpl casts index 4 to
            // UniNativeScrollView.
            val view4 = `$__page`.createNativeScrollView(UniNativeScrollViewOptions(1, false))
            view4.direction(1)
            view4.lowerThreshold(50)
            return arrayOf<UniNativeBaseView>(
                view0,
                view1,
                view2,
                view3,
                view4
            )
        }
        @JvmStatic
        fun createNativeSectionViews(`$__data`: UniChooseLocationPageSharedData, `$__page`: UniPage): Array<UniNativeBaseView> {
            return arrayOf<UniNativeBaseView>(
                `$__page`.createNativeView((`$__data`._flatten != 0 && `$__data`._flatten == 1)),
                `$__page`.createNativeView(false),
                `$__page`.createNativeView(false),
                `$__page`.createNativeTextView(false),
                `$__page`.createNativeView(false),
                `$__page`.createNativeTextView(false),
                `$__page`.createNativeView(false),
                `$__page`.createNativeView(false),
                `$__page`.createNativeTextView(false),
                `$__page`.createNativeView(false),
                `$__page`.createNativeTextView(false)
            )
        }
        @JvmStatic
        fun isVisibleNativeImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_a(`$__r`)
        @JvmStatic
        fun buildNativeRootImpl(fc: () -> Any?, `$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity, fc1: () -> Any?, fc2: () -> Any?, fc3: () -> Any?, fc4: () -> Any?): Any {
            // wc holds the five views of createNativeScrollViewsImpl, and view0 is returned as the
            // block root.
            val wc = fc.invoke() as Array<UniNativeBaseView>
            val view0 = wc[0]
            val view1 = wc[1]
            val view2 = wc[2]
            val view3 = wc[3]
            val view4 = wc[4]
            createNativeViewComponentWithFallback(`$__page`, `$__data`.get_e(`$__r`))
            createNativeViewIf(`$__page`, { isEnabledNativeImpl(`$__data`, `$__r`) }, { getNativeFirstViewImpl(fc1) })
            // The scroll offset of view4 follows "y". It is rewritten when bit 16777216 (1 shl 24)
            // is set or the effect is forced; otherwise get_y only keeps "y" tracked.
            renderNativeViewEffect({ `$__fa`: Boolean -> updateNativeScrollTopImpl(`$__data`, view4, `$__r`, `$__fa`) })
            createNativeViewIf(`$__page`, { isActiveNativeImpl(`$__data`, `$__r`) }, { getNativeSecondFirstImpl(fc2) }, { buildNativeListBlockImpl(`$__page`, `$__data`, `$__r`, fc2, fc3, fc4, fc1) })
            createNativeViewIf(`$__page`, { isEmptyNativeImpl(`$__data`, `$__r`) }, { buildNativeHeaderImpl(fc3, `$__page`, `$__data`, `$__r`) })
            (view4 as UniNativeScrollView).scrollWithAnimation(false)
            return view0
        }
        @JvmStatic
        fun isEnabledNativeImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_b(`$__r`)
        @JvmStatic
        fun getNativeFirstViewImpl(fc: () -> Any?): Any {
            val wc = fc.invoke() as Array<UniNativeBaseView>
            return wc[0]
        }
        @JvmStatic
        fun updateNativeScrollTopImpl(`$__data`: UniChooseLocationPageSharedData, el: UniNativeBaseView, `$__r`: VueReactivity, `$__fa`: Boolean) {
            if (!`$__fa` && (`$__data`._flag0 and 16777216) == 0) {
                `$__data`.get_y(`$__r`)
            } else {
                (el as UniNativeScrollView).scrollTop(`$__data`.get_y(`$__r`))
            }
        }
        @JvmStatic
        fun isActiveNativeImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_f(`$__r`)
        @JvmStatic
        fun getNativeSecondFirstImpl(fc: () -> Any?): Any {
            val wc = fc.invoke() as Array<UniNativeBaseView>
            val view0 = wc[0]
            // Index 1 is read, so the factory must return at least two views;
            // createNativeViewPairImpl returns two.
            val view1 = wc[1]
            return view0
        }
        @JvmStatic
        fun buildNativeListBlockImpl(`$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity, fc: () -> Any?, fc1: () -> Any?, fc2: () -> Any?, fc3: () -> Any?): Any? {
            return createNativeViewIf(`$__page`, { isSecondaryNativeImpl(`$__data`, `$__r`) }, { getNativeItemFirstImpl(fc) }, { buildNativeItemsLoopImpl(`$__page`, `$__data`, `$__r`, fc1, fc2, fc3) })
        }
        @JvmStatic
        fun isSecondaryNativeImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_i(`$__r`)
        @JvmStatic
        fun getNativeItemFirstImpl(fc: () -> Any?): Any {
            val wc = fc.invoke() as Array<UniNativeBaseView>
            val view0 = wc[0]
            val view1 = wc[1]
            return view0
        }
        @JvmStatic
        fun buildNativeItemsLoopImpl(`$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity, fc1: () -> Any?, fc2: () -> Any?, fc3: () -> Any?): Any? {
            return createNativeViewIf(`$__page`, { isExpandedNativeImpl(`$__data`, `$__r`) }, { buildNativeNestedBlockImpl(fc1, `$__page`, `$__data`, `$__r`) }, { buildNativeItemsForImpl(`$__page`, `$__data`, `$__r`, fc2, fc3) })
        }
        @JvmStatic
        fun isExpandedNativeImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_l(`$__r`)
        @JvmStatic
        fun buildNativeNestedBlockImpl(fc: () -> Any?, `$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any {
            val wc = fc.invoke() as Array<UniNativeBaseView>
            val view0 = wc[0]
            createNativeViewComponentWithFallback(`$__page`, `$__data`.get_m(`$__r`))
            return view0
        }
        @JvmStatic
        fun buildNativeItemsForImpl(`$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity, fc1: () -> Any?, fc2: () -> Any?): Any? {
            return createNativeViewFor(`$__page`, { getNativeItemsImpl(`$__data`, `$__r`) }, { `$__item`, `$__v1`, `$__v2` ->
                buildNativeItemBlockImpl(fc1, `$__page`, `$__r`, fc2, `$__item`, `$__v1`, `$__v2`!!)
            }, { `$__item`, `$__v1`, `$__v2` ->
                nativeItemKeyImpl(`$__r`, `$__item`, `$__v1`, `$__v2`!!)
            })
        }
        @JvmStatic
        fun getNativeItemsImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any = `$__data`.get_n(`$__r`)
        @JvmStatic
        fun buildNativeItemBlockImpl(fc: () -> Any?, `$__page`: UniPage, `$__r`: VueReactivity, fc1: () -> Any?, `$__item`: Any?, `$__v1`: Any?, `$__v2`: Number): Any {
            val `$__s` = useSharedDataVFor(`$__item`) as UniChooseLocationPageSharedData_VFor0
            val wc = fc.invoke() as Array<UniNativeBaseView>
            val view0 = wc[0]
            // Indices up to 6 are read, so the factory must return at least seven views;
            // createNativeViewRowImpl returns exactly seven.
            val view3 = wc[3]
            val view5 = wc[5]
            val view6 = wc[6]
            createNativeViewIf(`$__page`, { isItemEnabledNativeImpl(`$__s`, `$__r`) }, { getNativeFirstItemImpl(fc1) })
            return view0
        }
        @JvmStatic
        fun isItemEnabledNativeImpl(`$__s`: UniChooseLocationPageSharedData_VFor0, `$__r`: VueReactivity): Boolean = `$__s`.get_b(`$__r`)
        @JvmStatic
        fun getNativeFirstItemImpl(fc: () -> Any?): Any {
            val wc = fc.invoke() as Array<UniNativeBaseView>
            return wc[0]
        }
        /**
         * This matches kotlinItemKeyImpl, so native rows and element rows are keyed by the same
         * item field.
         */
        @JvmStatic
        fun nativeItemKeyImpl(`$__r`: VueReactivity, `$__item`: Any?, `$__v1`: Any?, `$__v2`: Number): Any? = toVueForItemKey((useSharedDataVFor(`$__item`) as UniChooseLocationPageSharedData_VFor0).get_a(`$__r`))
        @JvmStatic
        fun isEmptyNativeImpl(`$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Boolean = `$__data`.get_o(`$__r`)
        @JvmStatic
        fun buildNativeHeaderImpl(fc: () -> Any?, `$__page`: UniPage, `$__data`: UniChooseLocationPageSharedData, `$__r`: VueReactivity): Any {
            val wc = fc.invoke() as Array<UniNativeBaseView>
            val view0 = wc[0]
            createNativeViewComponentWithFallback(`$__page`, `$__data`.get_p(`$__r`))
            return view0
        }
    }
}
