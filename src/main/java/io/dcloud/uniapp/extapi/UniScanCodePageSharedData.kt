package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Each shared value has its own bit in _flag0 and is read through a getter that tracks it. Bits 4,
 * 0x10 and 0x40–0x400 are never set here.
 */
class UniScanCodePageSharedData(scope: Any, options: UniSharedDataComponentOptions) : UniSharedDataPage(scope, options) {
    override val _filename: String = "uni_modules/uni-scanCode/pages/scanCode/scanCode.uvue"
    var l: String = ""
    var m: String = ""
    var n: String = ""
    var a: UniSharedDataComponent? = null
    var b: Boolean = false
    var d: Boolean = false
    /**
     * Reading f through get_f before _setData("f") throws UninitializedPropertyAccessException.
     */
    lateinit var f: UniSharedDataVFor<UniScanCodePageSharedData_VFor0>

    fun get_a(r: VueReactivity): UniSharedDataComponent? {
        // The read is tracked before the value is returned, so an effect that reads through here
        // re-runs when _setData changes "a". The other getters work the same way.
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
    fun get_b(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "b")
        return b
    }
    fun get_d(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "d")
        return d
    }
    fun get_f(r: VueReactivity): UniSharedDataVFor<UniScanCodePageSharedData_VFor0> {
        r.track(this, TrackOpTypes.GET, "f")
        return f
    }
    fun get_l(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "l")
        return l
    }
    fun get_m(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "m")
        return m
    }
    fun get_n(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "n")
        return n
    }

    // Stores a shared value, queues its jobs and marks it dirty in _flag0.
    @Suppress("UNCHECKED_CAST")
    override fun _setData(key: String, value: Any?) {
        // A key not listed here is ignored, with no job queued and no flag set. A null or mistyped
        // value for a non-nullable field makes the cast throw before any state changes.
        when (key) {
            "a" -> {
                a = value as UniSharedDataComponent?
                _queueJobs("a")
                _flag0 = _flag0 or 1
            }
            "b" -> {
                b = value as Boolean
                _queueJobs("b")
                _flag0 = _flag0 or 2
            }
            "d" -> {
                d = value as Boolean
                _queueJobs("d")
                _flag0 = _flag0 or 8
            }
            "f" -> {
                f = value as UniSharedDataVFor<UniScanCodePageSharedData_VFor0>
                _queueJobs("f")
                _flag0 = _flag0 or 0x20
            }
            "l" -> {
                l = value as String
                _queueJobs("l")
                // The bits for l, m and n (0x800, 0x1000, 0x2000) must match the checks in
                // applyTextBindings, or text updates are skipped.
                _flag0 = _flag0 or 0x800
            }
            "m" -> {
                m = value as String
                _queueJobs("m")
                _flag0 = _flag0 or 0x1000
            }
            "n" -> {
                n = value as String
                _queueJobs("n")
                _flag0 = _flag0 or 0x2000
            }
        }
    }
    override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        // Only these (fid, eid) pairs get a single-line layout with fixed text. Any other pair
        // creates nothing.
        when (fid) {
            0 -> {
                when (eid) {
                    0 -> {
                        val t = _page.createTextLayout(nodeId)
                        t.setMaxLines(1)
                        t.setText("\ue9a1")
                    }
                }
            }
            1 -> {
                when (eid) {
                    2 -> {
                        val t = _page.createTextLayout(nodeId)
                        t.setMaxLines(1)
                        t.setText("\ue9a0")
                    }
                }
            }
            2 -> {
                when (eid) {
                    1 -> {
                        val t = _page.createTextLayout(nodeId)
                        t.setMaxLines(1)
                        t.setText("\ue9a3")
                    }
                }
            }
            3 -> {
                when (eid) {
                    11 -> {
                        val t = _page.createTextLayout(nodeId)
                        t.setMaxLines(1)
                        t.setText("\uea14")
                    }
                    2 -> {
                        val t = _page.createTextLayout(nodeId)
                        t.setMaxLines(1)
                        t.setText("\uea14")
                    }
                }
            }
        }
    }
    override fun _renderKotlinElement(): Any {
        val _ctx = this
        val _page = this._page
        val _cache = _elementVueReactivity
        val _item = elementFactory(_page, { createTextElementOnly(it) })
        val _for0 = elementFactory(_page, { buildNestedViewElement(it) })
        val _for1 = elementFactory(_page, { createViewWithText(it) })
        // The element walk below depends on the exact child order built in buildScannerElement.
        // Adding or removing a child there shifts every anchor.
        val _root = elementFactory(_page, { buildScannerElement(_ctx, it) }, true)() as UniElement
        val _comment1 = childElement(_root)!!
        // Root children are comment, laser view, comment, comment, text, view6, view8. So two
        // steps from _comment1 reach the third child.
        val _comment3 = nextElement(nextElement(_comment1)!!)!!
        val _comment4 = nextElement(_comment3)!!
        val _view6 = nextElement(nextElement(_comment4)!!)!!
        val _comment9 = nextElement(nextElement(childElement(_view6)!!)!!)!!
        val _text10 = nextElement(_comment9)!!
        val _text11 = nextElement(_text10)!!
        // This is the last text child of the view after _view6: image, view, text, text.
        val _text16 = nextElement(nextElement(nextElement(childElement(nextElement(_view6)!!)!!)!!)!!)!!
        // Each insertion state must be set just before its create call, so conditional and list
        // content lands at the matching comment anchor.
        setElementInsertionState(_root, _comment1)
        createElementComponentWithFallback(_page, _ctx.get_a(_cache))
        setElementInsertionState(_root, _comment3)
        createElementIf(_page, { isBVisibleForKotlin(_ctx, _cache) }, { invokeElementFactory(_item) })
        setElementInsertionState(_root, _comment4)
        createElementIf(_page, { isDEnabledForKotlin(_ctx, _cache) }, { resolveGrandchildElement(_for0) })
        setElementInsertionState(_view6, _comment9)
        createElementFor(_page, { trackItemsForKotlin(_ctx, _cache) }, { item, key, index -> renderKotlinItem(_for1, item, key, index!!) })
        val _textNode10 = childElement(_text10)!!
        val _textNode11 = childElement(_text11)!!
        val _textNode16 = childElement(_text16)!!
        // bindAll is passed in by renderElementEffect. When it is false, only texts whose flag bit
        // is set are rewritten.
        renderElementEffect({ bindAll ->
            applyTextBindings(_ctx, _textNode10, _cache, _textNode11, _textNode16, bindAll)
        })
        return _root
    }
    override fun _renderNativeView(): Any {
        val _ctx = this
        val _page = this._page
        val _cache = _nativeViewVueReactivity
        val _item = nativeViewFactory(_page, { createNativeTextGroup(it) })
        val _for0 = nativeViewFactory(_page, { createNativeViewGroup(it) })
        val _for1 = nativeViewFactory(_page, { createNativeViewPair(it) })
        // The indices below must match the order in createFlattenedNativeViewGroup: 13 views, of
        // which 4 and 9 are image views.
        val _root = nativeViewFactory(_page, { createFlattenedNativeViewGroup(_ctx, it) }, true)() as Array<UniNativeBaseView>
        val _view0 = _root[0]
        val _view1 = _root[1]
        val _text2 = _root[2]
        val _view3 = _root[3]
        val _view5 = _root[5]
        val _text6 = _root[6]
        val _text7 = _root[7]
        val _view8 = _root[8]
        val _view10 = _root[10]
        val _text11 = _root[11]
        val _text12 = _root[12]
        createNativeViewComponentWithFallback(_page, _ctx.get_a(_cache))
        createNativeViewIf(_page, { isBVisibleForNative(_ctx, _cache) }, { resolveFirstNativeView(_item) })
        createNativeViewIf(_page, { isDEnabledForNative(_ctx, _cache) }, { firstNativeViewOfFactory(_for0) })
        createNativeViewFor(_page, { trackItemsForNative(_ctx, _cache) }, { item, key, index -> renderNativeItem(_for1, item, key, index!!) })
        return _view0
    }
    companion object {
        @JvmStatic
        fun createFlattenedNativeViewGroup(obj1: UniScanCodePageSharedData, obj: UniPage): Array<UniNativeBaseView> {
            return arrayOf(
                obj.createNativeView(obj1._flatten != 0 && obj1._flatten == 1),
                obj.createNativeView(false),
                obj.createNativeTextView(false),
                obj.createNativeView(false),
                obj.createNativeImageView(false),
                obj.createNativeView(false),
                obj.createNativeTextView(false),
                obj.createNativeTextView(false),
                obj.createNativeView(false),
                obj.createNativeImageView(false),
                obj.createNativeView(false),
                obj.createNativeTextView(false),
                obj.createNativeTextView(false),
            )
        }
        @JvmStatic
        fun createNativeViewPair(obj: UniPage): Array<UniNativeBaseView> {
            return arrayOf(
                obj.createNativeView(false),
                obj.createNativeTextView(false),
            )
        }
        @JvmStatic
        fun createNativeTextGroup(obj: UniPage): Array<UniNativeBaseView> {
            return arrayOf(
                obj.createNativeTextView(false),
            )
        }
        @JvmStatic
        fun createNativeViewGroup(obj: UniPage): Array<UniNativeBaseView> {
            val _view = obj.createNativeView(false)
            // Only the first view of this group gets position(1). The other two keep their
            // defaults.
            _view.position(1)
            return arrayOf(
                _view,
                obj.createNativeView(false),
                obj.createNativeTextView(false),
            )
        }
        @JvmStatic
        fun resolveFirstNativeView(factory: () -> Any?): Any? {
            val it = factory() as Array<UniNativeBaseView>
            return it[0]
        }
        @JvmStatic
        fun renderNativeItem(factory: () -> Any?, p: Any?, p1: Any?, p2: Number): Any? {
            // p is the loop item and is cast to the VFor0 type. A different item type throws
            // ClassCastException.
            val node = useSharedDataVFor(p) as UniScanCodePageSharedData_VFor0
            val el = factory() as Array<UniNativeBaseView>
            val view = el[0]
            val view1 = el[1]
            return view
        }
        @JvmStatic
        fun firstNativeViewOfFactory(factory: () -> Any?): Any? {
            val it = factory() as Array<UniNativeBaseView>
            val view = it[0]
            val view1 = it[1]
            val view2 = it[2]
            return view
        }
        @JvmStatic
        fun resolveGrandchildElement(factory: () -> Any?): Any {
            val element = factory() as UniElement
            val _view = childElement(element)!!
            childElement(_view)
            return element
        }
        @JvmStatic
        fun renderKotlinItem(factory: () -> Any?, p: Any?, p1: Any?, p2: Number): Any {
            val node = useSharedDataVFor(p) as UniScanCodePageSharedData_VFor0
            val element = factory() as UniElement
            childElement(element)
            return element
        }
        @JvmStatic
        fun invokeElementFactory(factory: () -> Any?): Any {
            return factory() as UniElement
        }
        // Writes each text when bindAll is set or its dirty flag in _flag0 is set; otherwise only reads it so it stays tracked.
        @JvmStatic
        fun applyTextBindings(obj: UniScanCodePageSharedData, _item: UniElement, _ctx: VueReactivity, _icon: UniElement, _backgroundImage: UniElement, bindAll: Boolean) {
            if (bindAll || (obj._flag0 and 0x800) != 0) {
                setElementText(_item, obj.get_l(_ctx))
            } else {
                obj.get_l(_ctx)
            }
            if (bindAll || (obj._flag0 and 0x1000) != 0) {
                setElementText(_icon, obj.get_m(_ctx))
            } else {
                obj.get_m(_ctx)
            }
            if (bindAll || (obj._flag0 and 0x2000) != 0) {
                setElementText(_backgroundImage, obj.get_n(_ctx))
            } else {
                obj.get_n(_ctx)
            }
        }
        @JvmStatic
        fun isBVisibleForKotlin(obj: UniScanCodePageSharedData, _ctx: VueReactivity): Boolean {
            return obj.get_b(_ctx)
        }
        @JvmStatic
        fun isDEnabledForKotlin(obj: UniScanCodePageSharedData, _ctx: VueReactivity): Boolean {
            return obj.get_d(_ctx)
        }
        @JvmStatic
        fun isBVisibleForNative(obj: UniScanCodePageSharedData, _ctx: VueReactivity): Boolean {
            return obj.get_b(_ctx)
        }
        @JvmStatic
        fun trackItemsForKotlin(obj: UniScanCodePageSharedData, _ctx: VueReactivity): UniSharedDataVFor<UniScanCodePageSharedData_VFor0> {
            return obj.get_f(_ctx)
        }
        @JvmStatic
        fun isDEnabledForNative(obj: UniScanCodePageSharedData, _ctx: VueReactivity): Boolean {
            return obj.get_d(_ctx)
        }
        @JvmStatic
        fun trackItemsForNative(obj: UniScanCodePageSharedData, _ctx: VueReactivity): UniSharedDataVFor<UniScanCodePageSharedData_VFor0> {
            return obj.get_f(_ctx)
        }
        @JvmStatic
        fun createViewWithText(obj: UniPage): UniElement {
            val a = obj.createViewElement(false)
            a.appendChild(obj.createTextElement(false))
            return a
        }
        @JvmStatic
        fun createTextElementOnly(obj: UniPage): UniElement {
            val a = obj.createTextElement(false)
            return a
        }
        @JvmStatic
        fun buildNestedViewElement(obj: UniPage): UniElement {
            val a = obj.createViewElement(false)
            // The result is view > view > text, which resolveGrandchildElement walks two levels
            // down.
            a.appendChild(createViewWithText(obj))
            return a
        }
        @JvmStatic
        fun buildScannerElement(obj1: UniScanCodePageSharedData, obj: UniPage): UniElement {
            val a = obj.createViewElement(obj1._flatten != 0 && obj1._flatten == 1)
            // 0xFF000000 does not fit in Int as a literal. toInt() keeps the bit pattern,
            // -16777216.
            a.backgroundColor(0xFF000000.toInt())
            // Empty comments act only as insertion anchors for the component, the b-branch and the
            // d-branch. Their order is relied on by _renderKotlinElement.
            a.appendChild(obj.createComment(""))
            a.appendChild(run {
                val _view4 = obj.createViewElement(false)
                _view4.id = "laser"
                _view4
            })
            a.appendChild(obj.createComment(""))
            a.appendChild(obj.createComment(""))
            a.appendChild(createTextElementOnly(obj))
            a.appendChild(run {
                val _view6 = obj.createViewElement(false)
                _view6.appendChild(run {
                    val _image15 = obj.createImageElement(false)
                    _image15.id = "selection-bg"
                    _image15
                })
                _view6.appendChild(obj.createViewElement(false))
                // This is the anchor for the f list, placed before the two bound texts.
                _view6.appendChild(obj.createComment(""))
                _view6.appendChild(createTextElementOnly(obj))
                _view6.appendChild(createTextElementOnly(obj))
                _view6
            })
            a.appendChild(run {
                val _view8 = obj.createViewElement(false)
                _view8.appendChild(run {
                    val _image5 = obj.createImageElement(false)
                    _image5.id = "image-preview"
                    _image5
                })
                _view8.appendChild(obj.createViewElement(false))
                _view8.appendChild(createTextElementOnly(obj))
                _view8.appendChild(createTextElementOnly(obj))
                _view8
            })
            return a
        }
    }
}
