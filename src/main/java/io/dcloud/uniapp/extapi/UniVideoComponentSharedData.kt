/*
 * Holds the keyed values of a video component's template and builds that template in two forms: an
 * element tree, and flat arrays of native views. Values arrive through _setData, which casts each
 * value to its field's type, queues the key and sets the key's bit in one of three dirty-flag
 * words; _resetFlags clears those words. Every read during rendering goes through a get_ method,
 * which tracks the key on the given VueReactivity before returning, so conditions and effects
 * record what they depend on. The companion object holds the factories, the boolean conditions,
 * the text effects and the conditional blocks. The text effects write only when usedFSO is set or
 * when the key's bit is set. Both render paths assemble the blocks in the same order.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeImageView
import io.dcloud.uniappxv.runtime.UniPage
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
 * Each key has one fixed bit. _setData sets it, and a text effect in the companion tests it with
 * the same mask, so the two places must change together or that text is written at the wrong
 * times. Keys a through ad use _flag0, ae through bf use _flag1, and bk through bw use _flag2.
 */
@Suppress("UNCHECKED_CAST")
class UniVideoComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions): UniSharedDataComponent(scope, options) {
    /**
     * Condition for the first conditional block in both render paths. It starts false and changes
     * only when _setData receives key "a".
     */
    var a: Boolean = false
    /**
     * Component passed to the component-with-fallback call inside the "a" block. The nullable cast
     * in _setData allows it to be set back to null.
     */
    var b: UniSharedDataComponent? = null
    var c: Boolean = false
    /**
     * Image source. Only bindImageSrcAndMode reads it, and it passes the value to src on the
     * native image view of the "c" block.
     */
    var d: String = ""
    /**
     * Image mode, the only Int field. Only bindImageSrcAndMode reads it and passes it to mode.
     * _setData("e", v) needs v to be an Int, so a Long or Double value fails the cast.
     */
    var e: Int = 0
    /**
     * Condition for the "f" block, which renders the component held in g.
     */
    var f: Boolean = false
    var g: UniSharedDataComponent? = null
    /**
     * Condition for the "h" block, whose two texts come from i and n.
     */
    var h: Boolean = false
    /**
     * First text of the "h" block. bindIText writes it while building the block, outside any
     * effect.
     */
    var i: String = ""
    /**
     * Second text of the "h" block. bindNText keeps it current under mask 0x2000 of _flag0.
     */
    var n: String = ""
    /**
     * Condition for the "o" wrapper, which holds the nested controls and the "controls" slot.
     */
    var o: Boolean = false
    /**
     * Condition for the nested controls inside the "o" wrapper. It only has an effect while o is
     * also true.
     */
    var p: Boolean = false
    /**
     * Condition for the s text, which is placed in the middle controls view.
     */
    var q: Boolean = false
    var s: String = ""
    /**
     * Condition for the v text, checked through readComputedState.
     */
    var t: Boolean = false
    var v: String = ""
    /**
     * Condition for the y text, the last block in the middle controls view.
     */
    var w: Boolean = false
    var y: String = ""
    /**
     * Condition for the ab text, the first block in the innermost controls view.
     */
    var z: Boolean = false
    var ab: String = ""
    var ac: Boolean = false
    var ad: String = ""
    /**
     * Condition for the textless view tree built by nextChildElement.
     */
    var ae: Boolean = false
    var at: Boolean = false
    var au: String = ""
    /**
     * Condition for the text that carries bb.
     */
    var ba: Boolean = false
    var bb: String = ""
    /**
     * Condition for the wrapper that holds the be and bk blocks. It is read as readNativeValue on
     * the native path.
     */
    var bd: Boolean = false
    var be: Boolean = false
    var bf: String = ""
    /**
     * Condition for the block that chooses between the bm text and the bo text.
     */
    var bk: Boolean = false
    /**
     * While true, the bk block shows bm. While false, the block falls back to checking bn.
     */
    var bl: Boolean = false
    var bm: String = ""
    var bn: Boolean = false
    var bo: String = ""
    /**
     * Condition for the pair of time texts built from bv and bw.
     */
    var bt: Boolean = false
    var bv: String = ""
    var bw: String = ""
    /**
     * Stores one key's value and marks it changed. The steps run in a fixed order: the field is
     * written, then the key is queued, then its bit is set, so anything that reads the field after
     * the queue call sees the new value. A key that matches no branch is dropped without error. A
     * value of the wrong type, or null for any field other than b and g, fails the cast and throws
     * before the field, the queue or the flags change.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                a = value as Boolean
                _queueJobs("a")
                // The mask is the key's bit in _flag0, so a is 1, c is 4 and d is 8. OR-ing keeps
                // the bits that other keys have already set in this cycle, and setting the same
                // key twice just sets the same bit again.
                _flag0 = _flag0 or 1
            }
            "b" -> {
                // The nullable cast accepts null, so the component can be cleared. Any value that
                // is not a component still throws.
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
                // bindImageSrcAndMode tests mask 0x10 before calling mode, and tests d's mask 8
                // the same way before calling src.
                _flag0 = _flag0 or 0x10
            }
            "f" -> {
                f = value as Boolean
                _queueJobs("f")
                _flag0 = _flag0 or 0x20
            }
            "g" -> {
                // Same nullable cast as b. The "f" block reads this component.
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
                // bindNText tests this 0x2000 mask. After a call with key "n", the next run of
                // that effect with usedFSO false writes the text instead of only reading it.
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
                // Matches the 0x40000 test in bindSText.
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
                // Matches the 0x200000 test in bindVText.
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
                // Matches the 0x1000000 test in bindYText.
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
                // bindAbText tests this bit. The ad bit, 0x20000000, is tested by bindAdText.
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
                // From ae onward the bits go into _flag1, counting again from 1.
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
                // bindAuText tests the same 0x8000 mask on _flag1.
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
                // Keys from bk onward use _flag2, starting at 2.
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
                // Bits 0x1000 and 0x2000 of _flag2 gate the two halves of bindBvBwTexts
                // independently of each other.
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
     * Second and third dirty-flag words, used by keys ae to bf and bk to bw. Both start at zero
     * and are cleared together with _flag0.
     */
    var _flag1: Int = 0
    var _flag2: Int = 0
    /**
     * Clears every key's bit in all three words at once. After this, a text effect run with
     * usedFSO false only reads its values, and writes nothing until _setData sets a bit again.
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
     * Tracks a GET on key "a" against this object before returning, so the condition or effect
     * that calls it is recorded as depending on "a". Every getter below has the same
     * track-then-return shape, each with its own key string.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
    /**
     * Returns the nullable component. The GET is tracked even when the value is null.
     */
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
    /**
     * Read only while the "h" block is being built, so this tracking happens inside the block
     * builder rather than inside a text effect.
     */
    fun get_i(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "i")
        return i
    }
    /**
     * Read by bindNText on every run, on both the write branch and the read-only branch, so "n"
     * stays tracked either way.
     */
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
    /**
     * Read only by bindBvBwTexts, which puts "/ " in front of the value.
     */
    fun get_bw(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "bw")
        return bw
    }
    /**
     * Builds the element tree for the template and returns its root. createVideoElement supplies
     * the root, and the code walks its inner view to collect one comment anchor per conditional
     * block plus the trailing view. Each block is placed in two steps. First the insertion state
     * is set to that inner view and the block's anchor. Then createElementIf is called with a
     * condition, which reads one boolean field through its getter, and a builder, which makes the
     * block from a factory. The default slot goes into the trailing view last.
     */
    override fun _renderKotlinElement(): Any {
        val page = _page
        // The element path's VueReactivity. Every getter call in this render tracks against it.
        val reactivity = _elementVueReactivity
        // Each factory wraps one companion builder for this page. They are made once per render
        // and shared: plainViewFactory serves both the "o" and "bd" wrappers, and textFactory
        // serves both the "ba" text and the texts inside the "bk" block.
        val viewFactory = elementFactory(page, { p -> createViewElement(p) })
        val imageFactory = elementFactory(page, { p -> createImageElement(p) })
        val nestedTextFactory = elementFactory(page, { p -> createTextGridElement(p) })
        val viewTextFactory = elementFactory(page, { p -> createViewWithText(p) })
        val viewTreeFactory = elementFactory(page, { p -> createNestedViewTree(p) })
        val nestedViewFactory = elementFactory(page, { p -> createNestedViewElement(p) })
        val plainViewFactory = elementFactory(page, { p -> createPlainViewElement(p) })
        val textFactory = elementFactory(page, { p -> createTextElement(p) })
        val textViewFactory = elementFactory(page, { p -> createTextWithView(p) })
        val commentViewFactory = elementFactory(page, { p -> createCommentView(p) })
        val textPairFactory = elementFactory(page, { p -> createTextContainerElement(p) })
        // Only the root factory gets the extra true argument, and it is invoked at once. Its
        // result is the custom "video" element that createVideoElement builds.
        val __unplugin_element_0 = elementFactory(page, { p -> createVideoElement(this, p) }, true)() as UniElement
        // element_1 is the root's single inner view, and element_2 is that view's first child, the
        // leading comment.
        val __unplugin_element_1 = childElement(__unplugin_element_0)!!
        val __unplugin_element_2 = childElement(__unplugin_element_1)!!
        // skips the native view that follows the first anchor comment
        val __unplugin_element_3 = nextElement(nextElement(__unplugin_element_2)!!)!!
        // Each step moves on by one sibling. element_4 through element_9 are children 3 to 8 of
        // element_1, and element_10 is child 9, the trailing view.
        val __unplugin_element_4 = nextElement(__unplugin_element_3)!!
        val __unplugin_element_5 = nextElement(__unplugin_element_4)!!
        val __unplugin_element_6 = nextElement(__unplugin_element_5)!!
        val __unplugin_element_7 = nextElement(__unplugin_element_6)!!
        val __unplugin_element_8 = nextElement(__unplugin_element_7)!!
        val __unplugin_element_9 = nextElement(__unplugin_element_8)!!
        val __unplugin_element_10 = nextElement(__unplugin_element_9)!!
        // Ties the "a" block to element_1 and the leading comment. The state is set again before
        // every block, each time with that block's own anchor.
        setElementInsertionState(__unplugin_element_1, __unplugin_element_2)
        // While a is true, builds a view that holds the component in b.
        createElementIf(page, { isAElement(this, reactivity) }, { createComponentElement(page, this, reactivity, viewFactory) })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_3)
        // The poster image, shown while c is true. On this path the block is the image element
        // straight from imageFactory.
        createElementIf(page, { isCElement(this, reactivity) }, { unwrapElement(imageFactory) })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_4)
        // readComputedValue reads f, so this is the "f" block, which renders the component in g.
        createElementIf(page, { readComputedValue(this, reactivity) }, { createGComponent(this, reactivity) })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_5)
        // The "h" block: nested views whose two texts come from i and n.
        createElementIf(page, { isHElement(this, reactivity) }, { bindIText(nestedTextFactory, this, reactivity) })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_6)
        // The "o" wrapper. It also receives the three factories that its nested controls need.
        createElementIf(page, { isOElement(this, reactivity) }, {
            createSlotBlock(plainViewFactory, page, this, reactivity, nestedViewFactory, viewTextFactory, viewTreeFactory)
        })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_7)
        // The "ba" text, written from bb when the block is built.
        createElementIf(page, { isBaElement(this, reactivity) }, { bindBbText(textFactory, this, reactivity) })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_8)
        // The "bd" wrapper, which holds the "be" text and the "bk" choice block.
        createElementIf(page, { isBdElement(this, reactivity) }, {
            createRootIfBlock(plainViewFactory, page, this, reactivity, textViewFactory, commentViewFactory, textFactory)
        })
        setElementInsertionState(__unplugin_element_1, __unplugin_element_9)
        // The "bt" pair of time texts from bv and bw. It is the last anchored block and uses the
        // comment at element_9.
        createElementIf(page, { isBtVisible(this, reactivity) }, { createDTextPair(textPairFactory, this, reactivity) })
        // The trailing view, with no anchor, receives the default slot.
        setElementInsertionState(__unplugin_element_10, null)
        createElementSlot(page, "default", null)
        // Returns the custom element itself, not its inner view.
        return __unplugin_element_0
    }
    /**
     * Builds the same template as native views. Each native factory returns its views as an array
     * in pre-order, and each conditional block returns index 0 of that array. No insertion state
     * is set here. The blocks come from createNativeViewIf calls in the same order as on the
     * element path (a, c, f, h, o, ba, bd, bt), followed by the default slot.
     */
    override fun _renderNativeView(): Any {
        val page = _page
        // All getter calls on this path track against this object.
        val reactivity = _nativeViewVueReactivity
        // These builders produce the same shapes as the element factories, but flattened into
        // arrays. Comment nodes have no entry in the arrays, as createNativeViewPair shows.
        val viewFactory = nativeViewFactory(page, { p -> createNativeView(p) })
        val imageFactory = nativeViewFactory(page, { p -> createNativeImageViewArray(p) })
        val nestedTextFactory = nativeViewFactory(page, { p -> createNativeTextMix(p) })
        val viewTextFactory = nativeViewFactory(page, { p -> createNativeViewWithText(p) })
        val viewTreeFactory = nativeViewFactory(page, { p -> createNativeViewOctet(p) })
        val nestedViewFactory = nativeViewFactory(page, { p -> createNativeViewTriple(p) })
        val plainViewFactory = nativeViewFactory(page, { p -> createNativeViewSingle(p) })
        val textFactory = nativeViewFactory(page, { p -> createNativeTextViews(p) })
        val textViewFactory = nativeViewFactory(page, { p -> createNativeViewMixed(p) })
        val commentViewFactory = nativeViewFactory(page, { p -> createNativeViewPair(p) })
        val textPairFactory = nativeViewFactory(page, { p -> createNativeViewGroup(p) })
        // Four views: index 0 is the root view that takes the _flatten flag, 1 is the inner view,
        // 2 is the custom native view and 3 is the trailing view. This matches the element tree
        // without its comments.
        val __unplugin_native_views = nativeViewFactory(page, { p -> createNativeCustomGroup(this, p) }, true)() as Array<UniNativeBaseView>
        val __unplugin_native_0 = __unplugin_native_views[0]
        val __unplugin_native_1 = __unplugin_native_views[1]
        val __unplugin_native_2 = __unplugin_native_views[2]
        val __unplugin_native_3 = __unplugin_native_views[3]
        // Same pairing of condition and builder as the "a" block on the element path. The
        // component in b is created after the wrapper view.
        createNativeViewIf(page, { isANative(this, reactivity) }, { createNativeComponent(page, this, reactivity, viewFactory) })
        createNativeViewIf(page, { isCNative(this, reactivity) }, { createNativeImageView(imageFactory, this, reactivity) })
        createNativeViewIf(page, { isFNative(this, reactivity) }, { createNativeComponentG(this, reactivity) })
        // Returns the first of the seven views that nestedTextFactory makes.
        createNativeViewIf(page, { isHNative(this, reactivity) }, { firstNativeViewOfSeven(nestedTextFactory) })
        createNativeViewIf(page, { isONative(this, reactivity) }, {
            createNativeViewRoot(plainViewFactory, page, this, reactivity, nestedViewFactory, viewTextFactory, viewTreeFactory)
        })
        createNativeViewIf(page, { isBaNative(this, reactivity) }, { firstNativeViewOfOne(textFactory) })
        // readNativeValue reads bd, so this is the "bd" wrapper.
        createNativeViewIf(page, { readNativeValue(this, reactivity) }, {
            createNativeViewBlock(plainViewFactory, page, this, reactivity, textViewFactory, commentViewFactory, textFactory)
        })
        // isBtEnabled reads bt. The block takes the first of the four views from textPairFactory.
        createNativeViewIf(page, { isBtEnabled(this, reactivity) }, { firstNativeViewOfFour(textPairFactory) })
        createNativeViewSlot(page, "default", null)
        // The caller receives the root view at index 0.
        return __unplugin_native_0
    }

    /**
     * The builders shared by both render paths. Each one takes the page, the data object or the
     * factories as arguments and keeps no state of its own.
     */
    companion object {
        // Element factories; each native factory below lists the same views in pre-order.
        @JvmStatic
        fun createViewElement(p: UniPage): UniElement = p.createViewElement(false)
        /**
         * A single image element. Its native twin is createNativeImageViewArray.
         */
        @JvmStatic
        fun createImageElement(p: UniPage): UniElement = p.createImageElement(false)
        /**
         * Builds view > view > view > [view > text, view > text]. bindIText walks exactly this
         * shape, so the two must change together. The native twin lists the same seven views in
         * pre-order: four views, a text, a view, then a text.
         */
        @JvmStatic
        fun createTextGridElement(p: UniPage): UniElement {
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
            return element
        }
        /**
         * A view that holds one text. viewTextBlock reaches the text's child with two childElement
         * steps.
         */
        @JvmStatic
        fun createViewWithText(p: UniPage): UniElement {
            val element = p.createViewElement(false)
            element.appendChild(p.createTextElement(false))
            return element
        }
        /**
         * Builds view > view > [view > (view, view), view > view > view]. The three views created
         * with true form the first inner branch, and createNativeViewOctet marks the same three
         * positions, indexes 2 to 4, with true.
         */
        @JvmStatic
        fun createNestedViewTree(p: UniPage): UniElement {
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
            return element
        }
        /**
         * view > view > view, the frame that createTextSection splits into controls, controls1 and
         * controls2.
         */
        @JvmStatic
        fun createNestedViewElement(p: UniPage): UniElement {
            val element = p.createViewElement(false)
            val element1 = p.createViewElement(false)
            element1.appendChild(p.createViewElement(false))
            element.appendChild(element1)
            return element
        }
        /**
         * The same single view as createViewElement, used for the "o" and "bd" wrappers.
         */
        @JvmStatic
        fun createPlainViewElement(p: UniPage): UniElement = p.createViewElement(false)
        /**
         * A bare text element. Its string goes on its child, which is where bindBbText,
         * createBmText and bindBoText write.
         */
        @JvmStatic
        fun createTextElement(p: UniPage): UniElement = p.createTextElement(false)
        /**
         * view > [text, view]. bindBfText writes bf into the child of the text.
         */
        @JvmStatic
        fun createTextWithView(p: UniPage): UniElement {
            val element = p.createViewElement(false)
            element.appendChild(p.createTextElement(false))
            element.appendChild(p.createViewElement(false))
            return element
        }
        /**
         * view > [comment, view]. createBoBlock inserts the bm or bo text at the comment. The
         * native twin has only the two views.
         */
        @JvmStatic
        fun createCommentView(p: UniPage): UniElement {
            val element = p.createViewElement(false)
            element.appendChild(p.createComment(""))
            element.appendChild(p.createViewElement(false))
            return element
        }
        /**
         * view > view > [text, text], holding the two time texts that createDTextPair binds.
         */
        @JvmStatic
        fun createTextContainerElement(p: UniPage): UniElement {
            val element = p.createViewElement(false)
            val element1 = p.createViewElement(false)
            element1.appendChild(p.createTextElement(false))
            element1.appendChild(p.createTextElement(false))
            element.appendChild(element1)
            return element
        }
        /**
         * The flatten argument is true only when _flatten equals 1. For 0, 2 or any other value it
         * is false.
         */
        @JvmStatic
        fun createVideoElement(data: UniVideoComponentSharedData, p: UniPage): UniElement {
            val element = p.createCustomNativeElement("video", data._flatten != 0 && data._flatten == 1)
            val element1 = p.createViewElement(false)
            // The root view's children are fixed in this order: a comment, the native view, seven
            // more comments, then a view. The nextElement chain in _renderKotlinElement counts on
            // this exact sequence, so adding or removing a child here shifts every anchor after it.
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createNativeViewElement())
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            element1.appendChild(p.createComment(""))
            // This trailing view becomes element_10 in _renderKotlinElement and receives the
            // default slot.
            element1.appendChild(p.createViewElement(false))
            element.appendChild(element1)
            return element
        }

        /**
         * Each native builder returns its views in pre-order as an array, and the blocks read them
         * by index.
         */
        @JvmStatic
        fun createNativeView(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false))
        @JvmStatic
        fun createNativeImageViewArray(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeImageView(false))
        /**
         * Seven views, matching createTextGridElement in pre-order.
         */
        @JvmStatic
        fun createNativeTextMix(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false), p.createNativeView(false), p.createNativeView(false), p.createNativeTextView(false), p.createNativeView(false), p.createNativeTextView(false))
        @JvmStatic
        fun createNativeViewWithText(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeTextView(false))
        /**
         * Eight views, matching createNestedViewTree. The three true arguments are at indexes 2 to
         * 4.
         */
        @JvmStatic
        fun createNativeViewOctet(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false), p.createNativeView(true), p.createNativeView(true), p.createNativeView(true), p.createNativeView(false), p.createNativeView(false), p.createNativeView(false))
        @JvmStatic
        fun createNativeViewTriple(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false), p.createNativeView(false))
        @JvmStatic
        fun createNativeViewSingle(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false))
        @JvmStatic
        fun createNativeTextViews(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeTextView(false))
        /**
         * Three views, matching createTextWithView: view, text, view.
         */
        @JvmStatic
        fun createNativeViewMixed(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeTextView(false), p.createNativeView(false))
        /**
         * Two views for the shape of createCommentView. Its comment anchor has no native entry.
         */
        @JvmStatic
        fun createNativeViewPair(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false))
        /**
         * Four views for createTextContainerElement: two views, then the two texts.
         */
        @JvmStatic
        fun createNativeViewGroup(p: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(p.createNativeView(false), p.createNativeView(false), p.createNativeTextView(false), p.createNativeTextView(false))
        /**
         * Applies the same flatten rule as createVideoElement to the first of the four views.
         */
        @JvmStatic
        fun createNativeCustomGroup(data: UniVideoComponentSharedData, p: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(p.createNativeView(data._flatten != 0 && data._flatten == 1), p.createNativeView(false), p.createNativeCustomView(), p.createNativeView(false))

        // Conditions, read through the getters so each block tracks its key.
        @JvmStatic fun isAElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)
        @JvmStatic fun isCElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_c(r)
        /**
         * readComputedValue just returns f through its getter. Nothing else is computed.
         */
        @JvmStatic fun readComputedValue(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_f(r)
        @JvmStatic fun isHElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_h(r)
        @JvmStatic fun isOElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_o(r)
        @JvmStatic fun isPElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_p(r)
        @JvmStatic fun isZElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_z(r)
        @JvmStatic fun isAcElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_ac(r)
        @JvmStatic fun isAeElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_ae(r)
        @JvmStatic fun isAtElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_at(r)
        @JvmStatic fun isQElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_q(r)
        /**
         * readComputedState returns t.
         */
        @JvmStatic fun readComputedState(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_t(r)
        @JvmStatic fun isWElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_w(r)
        @JvmStatic fun isBaElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_ba(r)
        @JvmStatic fun isBdElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bd(r)
        @JvmStatic fun isBeElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_be(r)
        @JvmStatic fun isBkElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bk(r)
        @JvmStatic fun isBlElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bl(r)
        @JvmStatic fun isBnElement(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bn(r)
        @JvmStatic fun isBtVisible(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bt(r)
        /**
         * The native conditions mirror the element conditions key for key. Each tracks on
         * whichever reactivity object its render path passes in.
         */
        @JvmStatic fun isANative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)
        @JvmStatic fun isCNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_c(r)
        @JvmStatic fun isFNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_f(r)
        @JvmStatic fun isHNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_h(r)
        @JvmStatic fun isONative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_o(r)
        @JvmStatic fun isPNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_p(r)
        @JvmStatic fun isZNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_z(r)
        @JvmStatic fun isAcNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_ac(r)
        @JvmStatic fun isAeNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_ae(r)
        @JvmStatic fun isAtNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_at(r)
        @JvmStatic fun isQNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_q(r)
        @JvmStatic fun isTNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_t(r)
        @JvmStatic fun isWNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_w(r)
        @JvmStatic fun isBaNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_ba(r)
        /**
         * readNativeValue returns bd.
         */
        @JvmStatic fun readNativeValue(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bd(r)
        @JvmStatic fun isBeNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_be(r)
        @JvmStatic fun isBkNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bk(r)
        @JvmStatic fun isBlNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bl(r)
        @JvmStatic fun isBnNative(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bn(r)
        @JvmStatic fun isBtEnabled(data: UniVideoComponentSharedData, r: VueReactivity): Boolean = data.get_bt(r)

        // Text effects: each text is written on the first run or when its dirty bit is set;
        // otherwise it is only read, so it stays tracked.
        @JvmStatic
        fun bindNText(data: UniVideoComponentSharedData, textNode: UniElement?, r: VueReactivity, usedFSO: Boolean): Any? {
            // Writes n when usedFSO is true or when mask 0x2000 is set in _flag0; otherwise it
            // only calls the getter, so "n" stays tracked. For example, with _flag0 = 0x2000 and
            // usedFSO false, (0x2000 and 0x2000) is not 0, so the text is written. textNode is
            // dereferenced only on the write branch, so a null node throws only when a write is
            // due.
            if (!usedFSO && (data._flag0 and 0x2000) == 0) data.get_n(r) else setElementText(textNode!!, data.get_n(r))
            return Unit
        }
        @JvmStatic
        fun bindAbText(data: UniVideoComponentSharedData, textNode: UniElement?, r: VueReactivity, usedFSO: Boolean): Any? {
            // Same pattern for ab with mask 0x8000000. With _flag0 = 0x10000000 (only ac set), the
            // AND gives 0, so a run with usedFSO false only reads ab.
            if (!usedFSO && (data._flag0 and 0x8000000) == 0) data.get_ab(r) else setElementText(textNode!!, data.get_ab(r))
            return Unit
        }
        @JvmStatic
        fun bindAdText(data: UniVideoComponentSharedData, textNode: UniElement?, r: VueReactivity, usedFSO: Boolean): Any? {
            // Uses ad's mask 0x20000000. An ab change alone does not write this text.
            if (!usedFSO && (data._flag0 and 0x20000000) == 0) data.get_ad(r) else setElementText(textNode!!, data.get_ad(r))
            return Unit
        }
        @JvmStatic
        fun bindAuText(data: UniVideoComponentSharedData, textNode: UniElement?, r: VueReactivity, usedFSO: Boolean): Any? {
            // Reads _flag1 rather than _flag0, because the au bit is in the second word.
            if (!usedFSO && (data._flag1 and 0x8000) == 0) data.get_au(r) else setElementText(textNode!!, data.get_au(r))
            return Unit
        }
        @JvmStatic
        fun bindSText(data: UniVideoComponentSharedData, textNode: UniElement?, r: VueReactivity, usedFSO: Boolean): Any? {
            // Uses the s mask 0x40000.
            if (!usedFSO && (data._flag0 and 0x40000) == 0) data.get_s(r) else setElementText(textNode!!, data.get_s(r))
            return Unit
        }
        @JvmStatic
        fun bindVText(data: UniVideoComponentSharedData, textNode: UniElement?, r: VueReactivity, usedFSO: Boolean): Any? {
            // Uses the v mask 0x200000.
            if (!usedFSO && (data._flag0 and 0x200000) == 0) data.get_v(r) else setElementText(textNode!!, data.get_v(r))
            return Unit
        }
        @JvmStatic
        fun bindYText(data: UniVideoComponentSharedData, textNode: UniElement?, r: VueReactivity, usedFSO: Boolean): Any? {
            // Uses the y mask 0x1000000.
            if (!usedFSO && (data._flag0 and 0x1000000) == 0) data.get_y(r) else setElementText(textNode!!, data.get_y(r))
            return Unit
        }
        /**
         * Each half is gated by its own bit, so an update to bv alone leaves the bw text untouched.
         */
        @JvmStatic
        fun bindBvBwTexts(data: UniVideoComponentSharedData, bvNode: UniElement?, r: VueReactivity, bwNode: UniElement?, usedFSO: Boolean): Any? {
            // With usedFSO false and _flag2 = 0x1000, bv is written and bw is only read. With
            // _flag2 = 0x3000 both are written.
            if (!usedFSO && (data._flag2 and 0x1000) == 0) {
                data.get_bv(r)
            } else {
                setElementText(bvNode!!, data.get_bv(r))
            }
            if (!usedFSO && (data._flag2 and 0x2000) == 0) {
                data.get_bw(r)
            } else {
                // The prefix is added here, so a bw of "03:25" shows as "/ 03:25". bv is shown as
                // given.
                setElementText(bwNode!!, "/ " + data.get_bw(r))
            }
            return Unit
        }
        @JvmStatic
        fun bindImageSrcAndMode(data: UniVideoComponentSharedData, imageView: UniNativeBaseView, r: VueReactivity, usedFSO: Boolean): Any? {
            // src and mode are tested separately: _flag0 = 8 writes src only, and 0x18 writes
            // both. The view is cast to UniNativeImageView on each write, so a view of another
            // type throws only when that write is due.
            if (!usedFSO && (data._flag0 and 8) == 0) {
                data.get_d(r)
            } else {
                (imageView as UniNativeImageView).src(data.get_d(r))
            }
            if (!usedFSO && (data._flag0 and 0x10) == 0) {
                data.get_e(r)
            } else {
                (imageView as UniNativeImageView).mode(data.get_e(r))
            }
            return Unit
        }

        // The blocks.
        /** "a": a view holding the component in "b". */
        @JvmStatic
        fun createComponentElement(page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, viewFactory: () -> Any?): Any? {
            // After making the view, points the insertion state at it with no anchor, then creates
            // the component from b, so the component is created against the new view.
            val element = viewFactory() as UniElement
            setElementInsertionState(element, null)
            createElementComponentWithFallback(page, data.get_b(r))
            return element
        }
        @JvmStatic
        fun createNativeComponent(page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, viewFactory: () -> Any?): Any? {
            // Takes index 0 of the one-view array. The component call comes after the view is made
            // and sets no insertion state.
            val view = (viewFactory() as Array<UniNativeBaseView>)[0]
            createNativeViewComponentWithFallback(page, data.get_b(r))
            return view
        }
        /** "c": the poster image, whose source "d" and mode "e" the native view takes. */
        @JvmStatic
        fun unwrapElement(imageFactory: () -> Any?): UniElement = imageFactory() as UniElement
        @JvmStatic
        fun createNativeImageView(imageFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? {
            // fadeShow(false) is set once, when the view is built. src and mode are written in the
            // effect, so later changes to d or e reach the view through their bits.
            val imageView = (imageFactory() as Array<UniNativeBaseView>)[0]
            (imageView as UniNativeImageView).fadeShow(false)
            renderNativeViewEffect({ usedFSO -> bindImageSrcAndMode(data, imageView, r, usedFSO) })
            return imageView
        }
        /** "f": the component in "g". */
        @JvmStatic
        fun createGComponent(data: UniVideoComponentSharedData, r: VueReactivity): Any? = createElementComponent(data.get_g(r))
        /**
         * The native counterpart creates the component from g with no wrapper view.
         */
        @JvmStatic
        fun createNativeComponentG(data: UniVideoComponentSharedData, r: VueReactivity): Any? = createNativeViewComponent(data.get_g(r))
        /** "h": two texts; "i" is written once when the block is built, "n" by the effect. */
        @JvmStatic
        fun bindIText(nestedTextFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? {
            // Three childElement steps reach the first leaf view. Its child is the first text, and
            // the child of the next sibling is the second text. Each text carries its string on
            // its own child.
            val element = nestedTextFactory() as UniElement
            val element1 = childElement(childElement(childElement(element)!!)!!)!!
            val element2 = childElement(element1)!!
            val element3 = childElement(nextElement(element1)!!)!!
            setElementText(childElement(element2)!!, data.get_i(r))
            val element4 = childElement(element3)!!
            // The effect captures element4, the child of the second text, for bindNText.
            renderElementEffect({ usedFSO -> bindNText(data, element4, r, usedFSO) })
            return element
        }
        /** "o": the controls wrapper: the "p" controls, then the "controls" slot. */
        @JvmStatic
        fun createSlotBlock(plainViewFactory: () -> Any?, page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, nestedViewFactory: () -> Any?, viewTextFactory: () -> Any?, viewTreeFactory: () -> Any?): Any? {
            // The insertion state is set to the wrapper before each of the two calls, so both the
            // controls block and the "controls" slot go into the wrapper, the slot after the
            // block.
            val wrapper = plainViewFactory() as UniElement
            setElementInsertionState(wrapper, null)
            // The nested controls are created only while p is true. The builder receives the
            // remaining factories.
            createElementIf(page, { isPElement(data, r) }, { createTextSection(nestedViewFactory, page, data, r, viewTextFactory, viewTreeFactory) })
            setElementInsertionState(wrapper, null)
            createElementSlot(page, "controls", null)
            return wrapper
        }
        @JvmStatic
        fun createNativeViewRoot(plainViewFactory: () -> Any?, page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, nestedViewFactory: () -> Any?, viewTextFactory: () -> Any?, viewTreeFactory: () -> Any?): Any? {
            // The native wrapper is index 0 of a one-view array. The nested block and the slot
            // follow without any insertion state.
            val wrapper = (plainViewFactory() as Array<UniNativeBaseView>)[0]
            createNativeViewIf(page, { isPNative(data, r) }, { createNativeViewsContainer(nestedViewFactory, page, data, r, viewTextFactory, viewTreeFactory) })
            createNativeViewSlot(page, "controls", null)
            return wrapper
        }
        /** "p": view > controls1 > controls2; z, ac, ae and at fill controls2, then q, t and w controls1. */
        @JvmStatic
        fun createTextSection(nestedViewFactory: () -> Any?, page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, viewTextFactory: () -> Any?, viewTreeFactory: () -> Any?): Any? {
            val controls = nestedViewFactory() as UniElement
            val controls1 = childElement(controls)!!
            val controls2 = childElement(controls1)!!
            setElementInsertionState(controls2, null)
            createElementIf(page, { isZElement(data, r) }, { createAbText(viewTextFactory, data, r) })
            setElementInsertionState(controls2, null)
            createElementIf(page, { isAcElement(data, r) }, { createAdText(viewTextFactory, data, r) })
            setElementInsertionState(controls2, null)
            // Every block here uses viewTextFactory except the ae block, which uses the eight-node
            // viewTreeFactory.
            createElementIf(page, { isAeElement(data, r) }, { nextChildElement(viewTreeFactory) })
            setElementInsertionState(controls2, null)
            createElementIf(page, { isAtElement(data, r) }, { createAuText(viewTextFactory, data, r) })
            setElementInsertionState(controls1, null)
            createElementIf(page, { isQElement(data, r) }, { createSTextElement(viewTextFactory, data, r) })
            setElementInsertionState(controls1, null)
            // readComputedState reads t, so this is the block for the v text.
            createElementIf(page, { readComputedState(data, r) }, { createVText(viewTextFactory, data, r) })
            setElementInsertionState(controls1, null)
            createElementIf(page, { isWElement(data, r) }, { createYText(viewTextFactory, data, r) })
            return controls
        }
        @JvmStatic
        fun createNativeViewsContainer(nestedViewFactory: () -> Any?, page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, viewTextFactory: () -> Any?, viewTreeFactory: () -> Any?): Any? {
            // The array holds three views, for controls, controls1 and controls2. Only index 0 is
            // returned, and the seven blocks follow in the same order as on the element path.
            val controls = nestedViewFactory() as Array<UniNativeBaseView>
            val controls0 = controls[0]
            val controls1 = controls[1]
            val controls2 = controls[2]
            createNativeViewIf(page, { isZNative(data, r) }, { firstNativeViewPair(viewTextFactory) })
            createNativeViewIf(page, { isAcNative(data, r) }, { firstNativeViewPairTwo(viewTextFactory) })
            createNativeViewIf(page, { isAeNative(data, r) }, { firstEightNativeViews(viewTreeFactory) })
            createNativeViewIf(page, { isAtNative(data, r) }, { firstNativeViewPairThree(viewTextFactory) })
            createNativeViewIf(page, { isQNative(data, r) }, { firstNativeViewPairFour(viewTextFactory) })
            createNativeViewIf(page, { isTNative(data, r) }, { firstNativeViewOfTwo(viewTextFactory) })
            createNativeViewIf(page, { isWNative(data, r) }, { firstNativeViewElement(viewTextFactory) })
            return controls0
        }
        // One view with one text, whose text shows the key named in the function.
        private fun viewTextBlock(viewTextFactory: () -> Any?, bind: (UniElement?, Boolean) -> Any?): Any? {
            // Two childElement steps go from the view to its text and from the text to the child
            // that carries the string. bind receives that child together with the effect's usedFSO
            // flag.
            val item = viewTextFactory() as UniElement
            val textElement = childElement(childElement(item)!!)!!
            renderElementEffect({ usedFSO -> bind(textElement, usedFSO) })
            return item
        }
        /**
         * The six wrappers below differ only in their bind function, and so in the key and flag
         * bit they use.
         */
        @JvmStatic
        fun createAbText(viewTextFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? =
            viewTextBlock(viewTextFactory, { t, f -> bindAbText(data, t, r, f) })
        @JvmStatic
        fun createAdText(viewTextFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? =
            viewTextBlock(viewTextFactory, { t, f -> bindAdText(data, t, r, f) })
        @JvmStatic
        fun createAuText(viewTextFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? =
            viewTextBlock(viewTextFactory, { t, f -> bindAuText(data, t, r, f) })
        @JvmStatic
        fun createSTextElement(viewTextFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? =
            viewTextBlock(viewTextFactory, { t, f -> bindSText(data, t, r, f) })
        @JvmStatic
        fun createVText(viewTextFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? =
            viewTextBlock(viewTextFactory, { t, f -> bindVText(data, t, r, f) })
        @JvmStatic
        fun createYText(viewTextFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? =
            viewTextBlock(viewTextFactory, { t, f -> bindYText(data, t, r, f) })
        /** "ae": a view tree with no text to fill; the walk only touches its nodes. */
        @JvmStatic
        fun nextChildElement(viewTreeFactory: () -> Any?): UniElement {
            // Each !! assumes the shape that createNestedViewTree builds. item1 is the first
            // branch, the one created with true, and a change to that tree makes this walk throw.
            val item = viewTreeFactory() as UniElement
            val item1 = childElement(childElement(item)!!)!!
            nextElement(childElement(item1)!!)
            childElement(childElement(nextElement(item1)!!)!!)
            return item
        }
        /** "ba": a text element carrying "bb", written once. A text element carries its text on its child. */
        @JvmStatic
        fun bindBbText(textFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? {
            // The node written is the text element's child. bb is read once here, inside the block
            // builder, not in an effect.
            val element = textFactory() as UniElement
            setElementText(childElement(element)!!, data.get_bb(r))
            return element
        }
        /** "bd": a wrapper holding the "be" text and the "bk" block. */
        @JvmStatic
        fun createRootIfBlock(plainViewFactory: () -> Any?, page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, textViewFactory: () -> Any?, commentViewFactory: () -> Any?, textFactory: () -> Any?): Any? {
            // The insertion state is set to the wrapper before each block: the be text first, then
            // the bk block.
            val wrapper = plainViewFactory() as UniElement
            setElementInsertionState(wrapper, null)
            createElementIf(page, { isBeElement(data, r) }, { bindBfText(textViewFactory, data, r) })
            setElementInsertionState(wrapper, null)
            createElementIf(page, { isBkElement(data, r) }, { createBoBlock(commentViewFactory, page, data, r, textFactory) })
            return wrapper
        }
        @JvmStatic
        fun createNativeViewBlock(plainViewFactory: () -> Any?, page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, textViewFactory: () -> Any?, commentViewFactory: () -> Any?, textFactory: () -> Any?): Any? {
            // The native wrapper is index 0. The be and bk blocks follow in the same order as on
            // the element path.
            val wrapper = (plainViewFactory() as Array<UniNativeBaseView>)[0]
            createNativeViewIf(page, { isBeNative(data, r) }, { firstNativeViewOfThree(textViewFactory) })
            createNativeViewIf(page, { isBkNative(data, r) }, { createNativeBlock(commentViewFactory, page, data, r, textFactory) })
            return wrapper
        }
        @JvmStatic
        fun bindBfText(textViewFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? {
            // bf goes on the child of item1, which is the text, not on the view that follows it.
            val item = textViewFactory() as UniElement
            val item1 = childElement(item)!!
            nextElement(item1)
            setElementText(childElement(item1)!!, data.get_bf(r))
            return item
        }
        /** "bk": "bm" while "bl" is set, else "bo" while "bn" is set, before the view that follows. */
        @JvmStatic
        fun createBoBlock(commentViewFactory: () -> Any?, page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, textFactory: () -> Any?): Any? {
            // The first child is the comment anchor. Setting the insertion state to item with that
            // anchor places whichever branch shows at the comment's position.
            val item = commentViewFactory() as UniElement
            val anchor = childElement(item)!!
            nextElement(anchor)
            setElementInsertionState(item, anchor)
            // The third argument is the else branch. If bl is true, bm shows. If bl is false and
            // bn is true, bo shows. If both are false, nothing shows.
            createElementIf(page, { isBlElement(data, r) }, { createBmText(textFactory, data, r) }, { createBoSlot(page, data, r, textFactory) })
            return item
        }
        @JvmStatic
        fun createNativeBlock(commentViewFactory: () -> Any?, page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, textFactory: () -> Any?): Any? {
            // Two views, for the wrapper and its inner view. Only the wrapper at index 0 is
            // returned.
            val items = commentViewFactory() as Array<UniNativeBaseView>
            val item = items[0]
            val item1 = items[1]
            // Makes the same choice as createBoBlock: firstNativeViewOfFive when bl holds,
            // otherwise the bn block.
            createNativeViewIf(page, { isBlNative(data, r) }, { firstNativeViewOfFive(textFactory) }, { createNativeViewIfBlock(page, data, r, textFactory) })
            return item
        }
        @JvmStatic
        fun createBmText(textFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? {
            val textItem = textFactory() as UniElement
            setElementText(childElement(textItem)!!, data.get_bm(r))
            return textItem
        }
        @JvmStatic
        fun createBoSlot(page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, textFactory: () -> Any?): Any? =
            createElementIf(page, { isBnElement(data, r) }, { bindBoText(textFactory, data, r) })
        @JvmStatic
        fun createNativeViewIfBlock(page: UniPage, data: UniVideoComponentSharedData, r: VueReactivity, textFactory: () -> Any?): Any? =
            createNativeViewIf(page, { isBnNative(data, r) }, { firstNativeViewOfSix(textFactory) })
        @JvmStatic
        fun bindBoText(textFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? {
            // bo is written once, when this branch is built, onto the text element's child.
            val textItem = textFactory() as UniElement
            setElementText(childElement(textItem)!!, data.get_bo(r))
            return textItem
        }
        /** "bt": the two time texts, "bv" and "/ bw". */
        @JvmStatic
        fun createDTextPair(textPairFactory: () -> Any?, data: UniVideoComponentSharedData, r: VueReactivity): Any? {
            val element = textPairFactory() as UniElement
            // element1 and element2 are the two texts under the inner view, and element3 and
            // element4 are their children that carry the text.
            val element1 = childElement(childElement(element)!!)!!
            val element2 = nextElement(element1)!!
            val element3 = childElement(element1)!!
            val element4 = childElement(element2)!!
            // The effect captures both text children, so bindBvBwTexts can write either half
            // alone.
            renderElementEffect({ usedFSO -> bindBvBwTexts(data, element3, r, element4, usedFSO) })
            return element
        }

        // Native blocks that only take their factory's first view.
        @JvmStatic fun firstNativeViewPair(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewPairTwo(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewPairThree(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewPairFour(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewOfTwo(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewElement(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        /**
         * Receives the eight views of createNativeViewOctet and returns only the first.
         */
        @JvmStatic fun firstEightNativeViews(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewOfSeven(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewOfOne(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewOfThree(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewOfFour(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        @JvmStatic fun firstNativeViewOfFive(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
        /**
         * With textFactory this array has a single text view, which is returned.
         */
        @JvmStatic fun firstNativeViewOfSix(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
    }
}
