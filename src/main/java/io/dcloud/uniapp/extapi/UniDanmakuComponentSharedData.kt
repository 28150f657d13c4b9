package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniTextLayout
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementFor
import io.dcloud.uniappxv.vue.vapor.createNativeViewFor
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.vapor.toVueForItemKey
import io.dcloud.uniappxv.vue.vapor.useSharedDataVFor
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Danmaku layer: keeps the list in "a" and renders one text item per entry, both as Kotlin
 * elements and as native views, with the same item keys in both.
 */
class UniDanmakuComponentSharedData : UniSharedDataComponent {
    /**
     * Set only through _setData("a"). Reading it before the first "a" update throws, because it is
     * lateinit.
     */
    lateinit var a: UniSharedDataVFor<UniDanmakuComponentSharedData_VFor0>
    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}
    override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        // Only node 0 of fragment 0 gets a text layout. Any other id pair is ignored.
        if (fid == 0 && eid == 0) {
            val page = _page
            val layout: UniTextLayout = page.createTextLayout(nodeId)
            layout.setWhiteSpace(1)
            layout.setColor(0)
        }
    }
    override fun _renderKotlinElement(): Any? {
        val page = _page
        val reactivity = _elementVueReactivity
        val textFactory = elementFactory(page, { p: UniPage -> p.createTextElement(false) })
        // The argument is true only when _flatten is exactly 1.
        val container = elementFactory(page, { p: UniPage -> p.createViewElement(_flatten != 0 && _flatten == 1) }, true)() as UniElement
        setElementInsertionState(container, null)
        // Each item is keyed by its own "a" value, so entries with equal "a" values get the same
        // key.
        createElementFor(page, { get_a(reactivity) }, { item: Any?, _: Any?, _: Number ->
            val itemData = useSharedDataVFor(item) as UniDanmakuComponentSharedData_VFor0
            val textElement = textFactory() as UniElement
            val textChild = childElement(textElement)
            // On updates the text is only rewritten when "c" changed; otherwise it is just read to stay tracked.
            renderElementEffect({ initial: Boolean ->
                if (!initial && (itemData._flag0 and 4) == 0) {
                    itemData.get_c(reactivity)
                } else {
                    setElementText(textChild, itemData.get_c(reactivity))
                }
            })
            textElement
        }, { item: Any?, _: Any?, _: Number ->
            toVueForItemKey((useSharedDataVFor(item) as UniDanmakuComponentSharedData_VFor0).get_a(reactivity))
        }, 1)
        return container
    }
    override fun _renderNativeView(): Any? {
        val page = _page
        val reactivity = _nativeViewVueReactivity
        val textViewFactory = nativeViewFactory(page, { p: UniPage ->
            val textView = p.createNativeTextView(false)
            textView.position(1)
            // Each native text view starts at opacity 0, and this path never sets its text.
            textView.opacity(0.0f)
            arrayOf<UniNativeBaseView>(textView)
        })
        val containerEls = nativeViewFactory(page, { p: UniPage ->
            val view = p.createNativeView(_flatten != 0 && _flatten == 1)
            view.position(1)
            view.overflow(1)
            view.pointerEvents(1)
            arrayOf<UniNativeBaseView>(view)
        }, true)() as Array<*>
        val container = containerEls[0] as UniNativeBaseView
        // This mirrors the element path and uses the same "a" keys, so both trees pair items the
        // same way.
        createNativeViewFor(page, { get_a(reactivity) }, { item: Any?, _: Any?, _: Number ->
            useSharedDataVFor(item) as UniDanmakuComponentSharedData_VFor0
            (textViewFactory() as Array<*>)[0]
        }, { item: Any?, _: Any?, _: Number ->
            toVueForItemKey((useSharedDataVFor(item) as UniDanmakuComponentSharedData_VFor0).get_a(reactivity))
        }, 1)
        return container
    }
    @Suppress("UNCHECKED_CAST")
    override fun _setData(key: String, value: Any?) {
        if (key == "a") {
            // The cast is unchecked, so a wrongly typed list fails only later, when its items are
            // cast to VFor0.
            a = value as UniSharedDataVFor<UniDanmakuComponentSharedData_VFor0>
            _queueJobs("a")
            // Bit 1 of _flag0 marks "a" as updated.
            _flag0 = _flag0 or 1
        }
    }
    fun get_a(r: VueReactivity): UniSharedDataVFor<UniDanmakuComponentSharedData_VFor0> {
        // Tracking before returning makes the calling effect depend on "a".
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
    override val _filename: String = "uni_modules/uni-video/components/video/danmaku.uvue"
}
