package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeImageView
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementComponent
import io.dcloud.uniappxv.vue.vapor.createElementComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponent
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.renderNativeViewEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Holds the state of the video template named in _filename and renders it two ways: as a
 * UniElement tree and as native views. Every field is written through _setData and read through a
 * get_ method that registers the read. The suppression covers the unchecked `as
 * Array<UniNativeBaseView>` casts of factory results.
 */
@Suppress("UNCHECKED_CAST")
class UniVideoComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions): UniSharedDataComponent(scope, options) {
    var a: Boolean = false
    var b: UniSharedDataComponent? = null
    var c: Boolean = false
    var d: String = ""
    var e: Int = 0
    var f: Boolean = false
    var g: UniSharedDataComponent? = null
    var h: Boolean = false
    var i: String = ""
    var n: String = ""
    var o: Boolean = false
    var p: Boolean = false
    var q: Boolean = false
    var s: String = ""
    var t: Boolean = false
    var v: String = ""
    var w: Boolean = false
    var y: String = ""
    var z: Boolean = false
    var ab: String = ""
    var ac: Boolean = false
    var ad: String = ""
    var ae: Boolean = false
    var at: Boolean = false
    var au: String = ""
    var ba: Boolean = false
    var bb: String = ""
    var bd: Boolean = false
    var be: Boolean = false
    var bf: String = ""
    var bk: Boolean = false
    var bl: Boolean = false
    var bm: String = ""
    var bn: Boolean = false
    var bo: String = ""
    var bt: Boolean = false
    var bv: String = ""
    var bw: String = ""
    /**
     * Each key assigns its field, queues jobs under the same key, then sets one bit that is
     * private to that field. A null or wrongly typed value throws at the cast, except for b and g,
     * which accept null. An unknown key matches no branch and is ignored. Bits are not contiguous:
     * _flag0 bits 0x200 to 0x1000 and 0x20000 are never set here.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                a = value as Boolean
                _queueJobs("a")
                _flag0 = _flag0 or 1
            }
            "b" -> {
                b = value as UniSharedDataComponent?
                _queueJobs("b")
                _flag0 = _flag0 or 2
            }
            "c" -> {
                c = value as Boolean
                _queueJobs("c")
                _flag0 = _flag0 or 4
            }
            "d" -> {
                d = value as String
                _queueJobs("d")
                _flag0 = _flag0 or 8
            }
            "e" -> {
                e = value as Int
                _queueJobs("e")
                _flag0 = _flag0 or 0x10
            }
            "f" -> {
                f = value as Boolean
                _queueJobs("f")
                _flag0 = _flag0 or 0x20
            }
            "g" -> {
                g = value as UniSharedDataComponent?
                _queueJobs("g")
                _flag0 = _flag0 or 0x40
            }
            "h" -> {
                h = value as Boolean
                _queueJobs("h")
                _flag0 = _flag0 or 0x80
            }
            "i" -> {
                i = value as String
                _queueJobs("i")
                _flag0 = _flag0 or 0x100
            }
            "n" -> {
                n = value as String
                _queueJobs("n")
                // The n text effect in _renderKotlinElement tests this bit (0x2000), so changing
                // it here means changing the test there too.
                _flag0 = _flag0 or 0x2000
            }
            "o" -> {
                o = value as Boolean
                _queueJobs("o")
                _flag0 = _flag0 or 0x4000
            }
            "p" -> {
                p = value as Boolean
                _queueJobs("p")
                _flag0 = _flag0 or 0x8000
            }
            "q" -> {
                q = value as Boolean
                _queueJobs("q")
                _flag0 = _flag0 or 0x10000
            }
            "s" -> {
                s = value as String
                _queueJobs("s")
                _flag0 = _flag0 or 0x40000
            }
            "t" -> {
                t = value as Boolean
                _queueJobs("t")
                _flag0 = _flag0 or 0x80000
            }
            "v" -> {
                v = value as String
                _queueJobs("v")
                _flag0 = _flag0 or 0x200000
            }
            "w" -> {
                w = value as Boolean
                _queueJobs("w")
                _flag0 = _flag0 or 0x400000
            }
            "y" -> {
                y = value as String
                _queueJobs("y")
                _flag0 = _flag0 or 0x1000000
            }
            "z" -> {
                z = value as Boolean
                _queueJobs("z")
                _flag0 = _flag0 or 0x2000000
            }
            "ab" -> {
                ab = value as String
                _queueJobs("ab")
                _flag0 = _flag0 or 0x8000000
            }
            "ac" -> {
                ac = value as Boolean
                _queueJobs("ac")
                _flag0 = _flag0 or 0x10000000
            }
            "ad" -> {
                ad = value as String
                _queueJobs("ad")
                _flag0 = _flag0 or 0x20000000
            }
            "ae" -> {
                ae = value as Boolean
                _queueJobs("ae")
                // _flag0 is full up to 0x20000000, so ae starts the second word at bit 0.
                _flag1 = _flag1 or 1
            }
            "at" -> {
                at = value as Boolean
                _queueJobs("at")
                _flag1 = _flag1 or 0x4000
            }
            "au" -> {
                au = value as String
                _queueJobs("au")
                _flag1 = _flag1 or 0x8000
            }
            "ba" -> {
                ba = value as Boolean
                _queueJobs("ba")
                _flag1 = _flag1 or 0x200000
            }
            "bb" -> {
                bb = value as String
                _queueJobs("bb")
                _flag1 = _flag1 or 0x400000
            }
            "bd" -> {
                bd = value as Boolean
                _queueJobs("bd")
                _flag1 = _flag1 or 0x1000000
            }
            "be" -> {
                be = value as Boolean
                _queueJobs("be")
                _flag1 = _flag1 or 0x2000000
            }
            "bf" -> {
                bf = value as String
                _queueJobs("bf")
                _flag1 = _flag1 or 0x4000000
            }
            "bk" -> {
                bk = value as Boolean
                _queueJobs("bk")
                // _flag2 bit 1 is never set here; bk starts at 2.
                _flag2 = _flag2 or 2
            }
            "bl" -> {
                bl = value as Boolean
                _queueJobs("bl")
                _flag2 = _flag2 or 4
            }
            "bm" -> {
                bm = value as String
                _queueJobs("bm")
                _flag2 = _flag2 or 8
            }
            "bn" -> {
                bn = value as Boolean
                _queueJobs("bn")
                _flag2 = _flag2 or 0x10
            }
            "bo" -> {
                bo = value as String
                _queueJobs("bo")
                _flag2 = _flag2 or 0x20
            }
            "bt" -> {
                bt = value as Boolean
                _queueJobs("bt")
                _flag2 = _flag2 or 0x400
            }
            "bv" -> {
                bv = value as String
                _queueJobs("bv")
                // bv and bw use 0x1000 and 0x2000 of _flag2, which the two-text effect under bt
                // tests separately.
                _flag2 = _flag2 or 0x1000
            }
            "bw" -> {
                bw = value as String
                _queueJobs("bw")
                _flag2 = _flag2 or 0x2000
            }
        }
    }
    /**
     * _flag1 and _flag2 extend _flag0 for keys that do not fit in one Int. Each key maps to
     * exactly one word and one bit.
     */
    var _flag1: Int = 0
    var _flag2: Int = 0
    /**
     * All three words are cleared together. After a reset, every text effect on a pass without
     * usedFSO only re-reads its value and leaves the element unchanged until _setData sets the bit
     * again.
     */
    override fun _resetFlags() {
        _flag0 = 0
        _flag1 = 0
        _flag2 = 0
    }
    /**
     * Relative template path of the video template.
     */
    override val _filename: String = "uni_modules/uni-video/components/video/video.uvue"
    /**
     * Every getter records a GET on this object under the same key string that _setData uses for
     * the field, before returning the value. A getter whose key differs from its _setData case
     * would register a read under a different name.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
    fun get_b(r: VueReactivity): UniSharedDataComponent? {
        r.track(this, TrackOpTypes.GET, "b")
        return b
    }
    fun get_c(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "c")
        return c
    }
    fun get_d(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "d")
        return d
    }
    fun get_e(r: VueReactivity): Int {
        r.track(this, TrackOpTypes.GET, "e")
        return e
    }
    fun get_f(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "f")
        return f
    }
    fun get_g(r: VueReactivity): UniSharedDataComponent? {
        r.track(this, TrackOpTypes.GET, "g")
        return g
    }
    fun get_h(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "h")
        return h
    }
    fun get_i(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "i")
        return i
    }
    fun get_n(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "n")
        return n
    }
    fun get_o(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "o")
        return o
    }
    fun get_p(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "p")
        return p
    }
    fun get_q(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "q")
        return q
    }
    fun get_s(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "s")
        return s
    }
    fun get_t(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "t")
        return t
    }
    fun get_v(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "v")
        return v
    }
    fun get_w(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "w")
        return w
    }
    fun get_y(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "y")
        return y
    }
    fun get_z(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "z")
        return z
    }
    fun get_ab(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "ab")
        return ab
    }
    fun get_ac(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "ac")
        return ac
    }
    fun get_ad(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "ad")
        return ad
    }
    fun get_ae(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "ae")
        return ae
    }
    fun get_at(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "at")
        return at
    }
    fun get_au(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "au")
        return au
    }
    fun get_ba(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "ba")
        return ba
    }
    fun get_bb(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "bb")
        return bb
    }
    fun get_bd(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "bd")
        return bd
    }
    fun get_be(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "be")
        return be
    }
    fun get_bf(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "bf")
        return bf
    }
    fun get_bk(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "bk")
        return bk
    }
    fun get_bl(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "bl")
        return bl
    }
    fun get_bm(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "bm")
        return bm
    }
    fun get_bn(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "bn")
        return bn
    }
    fun get_bo(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "bo")
        return bo
    }
    fun get_bt(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "bt")
        return bt
    }
    fun get_bv(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "bv")
        return bv
    }
    fun get_bw(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "bw")
        return bw
    }
    /**
     * All factories are built up front, but only the root factory is invoked at once. The others
     * run only when their conditional block renders.
     */
    override fun _renderKotlinElement(): Any {
        val page = _page
        val reactivity = _elementVueReactivity
        val viewFactory = elementFactory(page, { p -> p.createViewElement(false) })
        val imageFactory = elementFactory(page, { p -> p.createImageElement(false) })
        val nestedTextFactory = elementFactory(page, { p ->
            val element = p.createViewElement(false)
            val element1 = p.createViewElement(false)
            val element2 = p.createViewElement(false)
            val element3 = p.createViewElement(false)
            element3.appendChild(p.createTextElement(false))
            element2.appendChild(element3)
            val element4 = p.createViewElement(false)
            element4.appendChild(p.createTextElement(false))
            element2.appendChild(element4)
            element1.appendChild(element2)
            element.appendChild(element1)
            element
        })
        val viewTextFactory = elementFactory(page, { p ->
            val element = p.createViewElement(false)
            element.appendChild(p.createTextElement(false))
            element
        })
        val viewTreeFactory = elementFactory(page, { p ->
            val element = p.createViewElement(false)
            val element1 = p.createViewElement(false)
            val element2 = p.createViewElement(true)
            element2.appendChild(p.createViewElement(true))
            element2.appendChild(p.createViewElement(true))
            element1.appendChild(element2)
            val element3 = p.createViewElement(false)
            val element4 = p.createViewElement(false)
            element4.appendChild(p.createViewElement(false))
            element3.appendChild(element4)
            element1.appendChild(element3)
            element.appendChild(element1)
            element
        })
        val nestedViewFactory = elementFactory(page, { p ->
            val element = p.createViewElement(false)
            val element1 = p.createViewElement(false)
            element1.appendChild(p.createViewElement(false))
            element.appendChild(element1)
            element
        })
        val plainViewFactory = elementFactory(page, { p -> p.createViewElement(false) })
        val textFactory = elementFactory(page, { p -> p.createTextElement(false) })
        val textViewFactory = elementFactory(page, { p ->
            val element = p.createViewElement(false)
            element.appendChild(p.createTextElement(false))
            element.appendChild(p.createViewElement(false))
            element
        })
        val commentViewFactory = elementFactory(page, { p ->
            val element = p.createViewElement(false)
            element.appendChild(p.createComment(""))
            element.appendChild(p.createViewElement(false))
            element
        })
        val textPairFactory = elementFactory(page, { p ->
            val element = p.createViewElement(false)
            val element1 = p.createViewElement(false)
            element1.appendChild(p.createTextElement(false))
            element1.appendChild(p.createTextElement(false))
            element.appendChild(element1)
            element
        })
        val __unplugin_element_0 = elementFactory(page, { p ->
            val element = p.createCustomNativeElement("video", _flatten != 0 && _flatten == 1)
            val element1 = p.createViewElement(false)
            // The root view's children are fixed in this order: a comment, the native view, seven
            // more comments, then a view. The nextElement chain below counts on this exact
            // sequence, so adding or removing a child here shifts every anchor after it.
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createNativeViewElement())
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createViewElement(false))
            element.appendChild(element1)
            element
        }, true)() as UniElement
        // __unplugin_element_1 is the inner view that holds all anchors. __unplugin_element_2 is
        // its first comment.
        val __unplugin_element_1 = childElement(__unplugin_element_0)
        val __unplugin_element_2 = childElement(__unplugin_element_1)
        // skips the native view that follows the first anchor comment
        val __unplugin_element_3 = nextElement(nextElement(__unplugin_element_2))
        val __unplugin_element_4 = nextElement(__unplugin_element_3)
        val __unplugin_element_5 = nextElement(__unplugin_element_4)
        val __unplugin_element_6 = nextElement(__unplugin_element_5)
        val __unplugin_element_7 = nextElement(__unplugin_element_6)
        val __unplugin_element_8 = nextElement(__unplugin_element_7)
        val __unplugin_element_9 = nextElement(__unplugin_element_8)
        val __unplugin_element_10 = nextElement(__unplugin_element_9)
        // Each conditional block is inserted into element_1 before its own comment anchor. A block
        // that turns on later still lands in template order, no matter which of the others are
        // showing.
        setElementInsertionState(__unplugin_element_1, __unplugin_element_2)
        createElementIf(page, { get_a(reactivity) }, {
            val element = viewFactory() as UniElement
            // A null anchor appends, so the component from b is placed inside this new view.
            setElementInsertionState(element, null)
            createElementComponentWithFallback(page, get_b(reactivity))
            element
        })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_3)
        createElementIf(page, { get_c(reactivity) }, { imageFactory() as UniElement })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_4)
        createElementIf(page, { get_f(reactivity) }, { createElementComponent(get_g(reactivity)) })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_5)
        createElementIf(page, { get_h(reactivity) }, {
            val element = nestedTextFactory() as UniElement
            // Three childElement steps reach the first of the two sibling views. Its child is the
            // first text, and the child of its next sibling is the second text.
            val element1 = childElement(childElement(childElement(element)))
            val element2 = childElement(element1)
            val element3 = childElement(nextElement(element1))
            // i is written once when the block is built. Only n is rewritten by the effect below.
            setElementText(childElement(element2), get_i(reactivity))
            val element4 = childElement(element3)
            renderElementEffect({ usedFSO: Boolean ->
                if (!usedFSO && (_flag0 and 0x2000) == 0) {
                    get_n(reactivity)
                } else {
                    setElementText(element4, get_n(reactivity))
                }
            })
            element
        })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_6)
        createElementIf(page, { get_o(reactivity) }, {
            val wrapper = plainViewFactory() as UniElement
            setElementInsertionState(wrapper, null)
            createElementIf(page, { get_p(reactivity) }, {
                // nestedViewFactory yields view > controls1 > controls2. The blocks below fill
                // both inner levels.
                val controls = nestedViewFactory() as UniElement
                val controls1 = childElement(controls)
                val controls2 = childElement(controls1)
                // A null anchor appends, so z, ac, ae and at render inside controls2 in that
                // order.
                setElementInsertionState(controls2, null)
                createElementIf(page, { get_z(reactivity) }, {
                    val item = viewTextFactory() as UniElement
                    val textElement = childElement(childElement(item))
                    renderElementEffect({ usedFSO: Boolean ->
                        if (!usedFSO && (_flag0 and 0x8000000) == 0) {
                            get_ab(reactivity)
                        } else {
                            setElementText(textElement, get_ab(reactivity))
                        }
                    })
                    item
                })
                setElementInsertionState(controls2, null)
                createElementIf(page, { get_ac(reactivity) }, {
                    val item = viewTextFactory() as UniElement
                    val textElement = childElement(childElement(item))
                    renderElementEffect({ usedFSO: Boolean ->
                        if (!usedFSO && (_flag0 and 0x20000000) == 0) {
                            get_ad(reactivity)
                        } else {
                            setElementText(textElement, get_ad(reactivity))
                        }
                    })
                    item
                })
                setElementInsertionState(controls2, null)
                createElementIf(page, { get_ae(reactivity) }, {
                    val item = viewTreeFactory() as UniElement
                    // The traversal steps in this block write nothing. The tree has no text to
                    // fill.
                    val item1 = childElement(childElement(item))
                    nextElement(childElement(item1))
                    childElement(childElement(nextElement(item1)))
                    item
                })
                setElementInsertionState(controls2, null)
                createElementIf(page, { get_at(reactivity) }, {
                    val item = viewTextFactory() as UniElement
                    val textElement = childElement(childElement(item))
                    renderElementEffect({ usedFSO: Boolean ->
                        if (!usedFSO && (_flag1 and 0x8000) == 0) {
                            get_au(reactivity)
                        } else {
                            setElementText(textElement, get_au(reactivity))
                        }
                    })
                    item
                })
                // q, t and w append to controls1 and so come after controls2 and everything in it.
                setElementInsertionState(controls1, null)
                createElementIf(page, { get_q(reactivity) }, {
                    val item = viewTextFactory() as UniElement
                    val textElement = childElement(childElement(item))
                    renderElementEffect({ usedFSO: Boolean ->
                        if (!usedFSO && (_flag0 and 0x40000) == 0) {
                            get_s(reactivity)
                        } else {
                            setElementText(textElement, get_s(reactivity))
                        }
                    })
                    item
                })
                setElementInsertionState(controls1, null)
                createElementIf(page, { get_t(reactivity) }, {
                    val item = viewTextFactory() as UniElement
                    val textElement = childElement(childElement(item))
                    renderElementEffect({ usedFSO: Boolean ->
                        if (!usedFSO && (_flag0 and 0x200000) == 0) {
                            get_v(reactivity)
                        } else {
                            setElementText(textElement, get_v(reactivity))
                        }
                    })
                    item
                })
                setElementInsertionState(controls1, null)
                createElementIf(page, { get_w(reactivity) }, {
                    val item = viewTextFactory() as UniElement
                    val textElement = childElement(childElement(item))
                    renderElementEffect({ usedFSO: Boolean ->
                        if (!usedFSO && (_flag0 and 0x1000000) == 0) {
                            get_y(reactivity)
                        } else {
                            setElementText(textElement, get_y(reactivity))
                        }
                    })
                    item
                })
                controls
            })
            setElementInsertionState(wrapper, null)
            // The controls slot is appended to the wrapper after the block gated by p.
            createElementSlot(page, "controls", null)
            wrapper
        })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_7)
        createElementIf(page, { get_ba(reactivity) }, {
            // A text element carries its text on its child, not on itself.
            val element = textFactory() as UniElement
            setElementText(childElement(element), get_bb(reactivity))
            element
        })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_8)
        createElementIf(page, { get_bd(reactivity) }, {
            val wrapper = plainViewFactory() as UniElement
            setElementInsertionState(wrapper, null)
            createElementIf(page, { get_be(reactivity) }, {
                val item = textViewFactory() as UniElement
                val item1 = childElement(item)
                nextElement(item1)
                setElementText(childElement(item1), get_bf(reactivity))
                item
            })
            setElementInsertionState(wrapper, null)
            createElementIf(page, { get_bk(reactivity) }, {
                val item = commentViewFactory() as UniElement
                // The first child is a comment used as the anchor. The bl/bn block is inserted
                // before it, so it always precedes the view that follows.
                val anchor = childElement(item)
                nextElement(anchor)
                setElementInsertionState(item, anchor)
                createElementIf(page, { get_bl(reactivity) }, {
                    val textItem = textFactory() as UniElement
                    setElementText(childElement(textItem), get_bm(reactivity))
                    textItem
                }, {
                    createElementIf(page, { get_bn(reactivity) }, {
                        val textItem = textFactory() as UniElement
                        setElementText(childElement(textItem), get_bo(reactivity))
                        textItem
                    })
                })
                item
            })
            wrapper
        })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_9)
        createElementIf(page, { get_bt(reactivity) }, {
            val element = textPairFactory() as UniElement
            // element1 and element2 are the two texts under the inner view, and element3 and
            // element4 are their children that carry the text. Each half of the effect is gated by
            // its own bit, so an update to bv alone leaves the bw text untouched.
            val element1 = childElement(childElement(element))
            val element2 = nextElement(element1)
            val element3 = childElement(element1)
            val element4 = childElement(element2)
            renderElementEffect({ usedFSO: Boolean ->
                if (!usedFSO && (_flag2 and 0x1000) == 0) {
                    get_bv(reactivity)
                } else {
                    setElementText(element3, get_bv(reactivity))
                }
                if (!usedFSO && (_flag2 and 0x2000) == 0) {
                    get_bw(reactivity)
                } else {
                    // The prefix is added only here. For example, bw = "10" is shown as "/ 10".
                    setElementText(element4, "/ " + get_bw(reactivity))
                }
            })
            element
        })
        setElementInsertionState(__unplugin_element_10, null)
        createElementSlot(page, "default", null)
        return __unplugin_element_0
    }
    /**
     * Native views come back from each factory as a flat array instead of a tree, and conditional
     * blocks are created without insertion anchors.
     */
    override fun _renderNativeView(): Any {
        val page = _page
        val reactivity = _nativeViewVueReactivity
        val viewFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false)) })
        val imageFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeImageView(false)) })
        // Arrays list views in pre-order of the matching element tree: view, view, view, view,
        // text, view, text. Index 4 is the first text and index 6 the second.
        val nestedTextFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false), p.createNativeView(false), p.createNativeView(false), p.createNativeTextView(false), p.createNativeView(false), p.createNativeTextView(false)) })
        val viewTextFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeTextView(false)) })
        // The true flags at indices 2 to 4 match the three views created with true in the element
        // tree. Indices 5 to 7 are the lower branch.
        val viewTreeFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false), p.createNativeView(true), p.createNativeView(true), p.createNativeView(true), p.createNativeView(false), p.createNativeView(false), p.createNativeView(false)) })
        val nestedViewFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false), p.createNativeView(false)) })
        val plainViewFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false)) })
        val textFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeTextView(false)) })
        val textViewFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeTextView(false), p.createNativeView(false)) })
        // Comments have no native counterpart, so the element tree's comment-plus-view pair
        // becomes two plain views here.
        val commentViewFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false)) })
        val textPairFactory = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false), p.createNativeTextView(false), p.createNativeTextView(false)) })
        // Root array: the outer view (flattened only when _flatten is 1), the inner view, the
        // custom view, and the trailing view. The eight comments of the element tree are absent,
        // so indices 0 to 3 do not line up with the element chain.
        val __unplugin_native_views = nativeViewFactory(page, { p -> arrayOf<UniNativeBaseView>(p.createNativeView(_flatten != 0 && _flatten == 1), p.createNativeView(false), p.createNativeCustomView(), p.createNativeView(false)) }, true)() as Array<UniNativeBaseView>
        val __unplugin_native_0 = __unplugin_native_views[0]
        val __unplugin_native_1 = __unplugin_native_views[1]
        val __unplugin_native_2 = __unplugin_native_views[2]
        val __unplugin_native_3 = __unplugin_native_views[3]
        createNativeViewIf(page, { get_a(reactivity) }, {
            val view = (viewFactory() as Array<UniNativeBaseView>)[0]
            createNativeViewComponentWithFallback(page, get_b(reactivity))
            view
        })
        createNativeViewIf(page, { get_c(reactivity) }, {
            val imageView = (imageFactory() as Array<UniNativeBaseView>)[0]
            (imageView as UniNativeImageView).fadeShow(false)
            renderNativeViewEffect({ usedFSO: Boolean ->
                if (!usedFSO && (_flag0 and 8) == 0) {
                    get_d(reactivity)
                } else {
                    (imageView as UniNativeImageView).src(get_d(reactivity))
                }
                if (!usedFSO && (_flag0 and 0x10) == 0) {
                    get_e(reactivity)
                } else {
                    (imageView as UniNativeImageView).mode(get_e(reactivity))
                }
            })
            imageView
        })
        createNativeViewIf(page, { get_f(reactivity) }, { createNativeViewComponent(get_g(reactivity)) })
        createNativeViewIf(page, { get_h(reactivity) }, {
            val views = nestedTextFactory() as Array<UniNativeBaseView>
            val view = views[0]
            val view1 = views[1]
            val view2 = views[2]
            val view3 = views[3]
            val view4 = views[4]
            val view5 = views[5]
            val view6 = views[6]
            view
        })
        createNativeViewIf(page, { get_o(reactivity) }, {
            val wrapper = (plainViewFactory() as Array<UniNativeBaseView>)[0]
            createNativeViewIf(page, { get_p(reactivity) }, {
                // Same three-level shape as the element path. Index 0 is returned as the block
                // root.
                val controls = nestedViewFactory() as Array<UniNativeBaseView>
                val controls0 = controls[0]
                val controls1 = controls[1]
                val controls2 = controls[2]
                createNativeViewIf(page, { get_z(reactivity) }, {
                    val items = viewTextFactory() as Array<UniNativeBaseView>
                    val item = items[0]
                    val item1 = items[1]
                    item
                })
                createNativeViewIf(page, { get_ac(reactivity) }, {
                    val items = viewTextFactory() as Array<UniNativeBaseView>
                    val item = items[0]
                    val item1 = items[1]
                    item
                })
                createNativeViewIf(page, { get_ae(reactivity) }, {
                    val items = viewTreeFactory() as Array<UniNativeBaseView>
                    val item = items[0]
                    val item1 = items[1]
                    val item2 = items[2]
                    val item3 = items[3]
                    val item4 = items[4]
                    val item5 = items[5]
                    val item6 = items[6]
                    val item7 = items[7]
                    item
                })
                createNativeViewIf(page, { get_at(reactivity) }, {
                    val items = viewTextFactory() as Array<UniNativeBaseView>
                    val item = items[0]
                    val item1 = items[1]
                    item
                })
                createNativeViewIf(page, { get_q(reactivity) }, {
                    val items = viewTextFactory() as Array<UniNativeBaseView>
                    val item = items[0]
                    val item1 = items[1]
                    item
                })
                createNativeViewIf(page, { get_t(reactivity) }, {
                    val items = viewTextFactory() as Array<UniNativeBaseView>
                    val item = items[0]
                    val item1 = items[1]
                    item
                })
                createNativeViewIf(page, { get_w(reactivity) }, {
                    val items = viewTextFactory() as Array<UniNativeBaseView>
                    val item = items[0]
                    val item1 = items[1]
                    item
                })
                controls0
            })
            createNativeViewSlot(page, "controls", null)
            wrapper
        })
        createNativeViewIf(page, { get_ba(reactivity) }, { (textFactory() as Array<UniNativeBaseView>)[0] })
        createNativeViewIf(page, { get_bd(reactivity) }, {
            val wrapper = (plainViewFactory() as Array<UniNativeBaseView>)[0]
            createNativeViewIf(page, { get_be(reactivity) }, {
                val items = textViewFactory() as Array<UniNativeBaseView>
                val item = items[0]
                val item1 = items[1]
                val item2 = items[2]
                item
            })
            createNativeViewIf(page, { get_bk(reactivity) }, {
                val items = commentViewFactory() as Array<UniNativeBaseView>
                val item = items[0]
                val item1 = items[1]
                // The second lambda is the alternative used when get_bl is false, as in the
                // element path.
                createNativeViewIf(page, { get_bl(reactivity) }, { (textFactory() as Array<UniNativeBaseView>)[0] }, {
                    createNativeViewIf(page, { get_bn(reactivity) }, { (textFactory() as Array<UniNativeBaseView>)[0] })
                })
                item
            })
            wrapper
        })
        createNativeViewIf(page, { get_bt(reactivity) }, {
            val views = textPairFactory() as Array<UniNativeBaseView>
            val view = views[0]
            val view1 = views[1]
            val view2 = views[2]
            val view3 = views[3]
            view
        })
        // The default slot is created last, after every conditional block.
        createNativeViewSlot(page, "default", null)
        // The outer view at index 0 is the root of the native rendering.
        return __unplugin_native_0
    }
}
