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
        val textFactory = elementFactory(page, { p: UniPage -> createTextElement(p) })
        val container = elementFactory(page, { p: UniPage -> createFlatViewElement(this, p) }, true)() as UniElement
        setElementInsertionState(container, null)
        createElementFor(page, { trackedItemsOf(this, reactivity) }, { item, key, index -> renderItemElement(textFactory, reactivity, item, key, index!!) },
            { item, key, index -> vueForItemKey(reactivity, item, key, index!!) }, 1)
        return container
    }
    override fun _renderNativeView(): Any? {
        val page = _page
        val reactivity = _nativeViewVueReactivity
        val textViewFactory = nativeViewFactory(page, { p: UniPage -> createNativeTextView(p) })
        val containerEls = nativeViewFactory(page, { p: UniPage -> createFlatNativeView(this, p) }, true)() as Array<*>
        val container = containerEls[0] as UniNativeBaseView
        createNativeViewFor(page, { itemsOf(this, reactivity) }, { item, key, index -> nativeViewItemFactory(textViewFactory, item, key, index!!) },
            { item, key, index -> nativeItemKey(reactivity, item, key, index!!) }, 1)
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

    companion object {
        @JvmStatic
        fun createTextElement(p: UniPage): UniElement = p.createTextElement(false)

        @JvmStatic
        fun createFlatViewElement(data: UniDanmakuComponentSharedData, p: UniPage): UniElement = p.createViewElement(data._flatten != 0 && data._flatten == 1)

        @JvmStatic
        fun createNativeTextView(p: UniPage): Array<UniNativeBaseView> {
            val textView = p.createNativeTextView(false)
            textView.position(1)
            textView.opacity(0.0f)
            return arrayOf<UniNativeBaseView>(textView)
        }

        @JvmStatic
        fun createFlatNativeView(data: UniDanmakuComponentSharedData, p: UniPage): Array<UniNativeBaseView> {
            val view = p.createNativeView(data._flatten != 0 && data._flatten == 1)
            view.position(1)
            view.overflow(1)
            view.pointerEvents(1)
            return arrayOf<UniNativeBaseView>(view)
        }

        @JvmStatic
        fun trackedItemsOf(data: UniDanmakuComponentSharedData, r: VueReactivity): UniSharedDataVFor<UniDanmakuComponentSharedData_VFor0> = data.get_a(r)

        @JvmStatic
        fun itemsOf(data: UniDanmakuComponentSharedData, r: VueReactivity): UniSharedDataVFor<UniDanmakuComponentSharedData_VFor0> = data.get_a(r)

        @JvmStatic
        fun updateItemText(itemData: UniDanmakuComponentSharedData_VFor0, textChild: UniElement?, reactivity: VueReactivity, initial: Boolean): Any? {
            if (!initial && (itemData._flag0 and 4) == 0) {
                itemData.get_c(reactivity)
            } else {
                setElementText(textChild!!, itemData.get_c(reactivity))
            }
            return Unit
        }

        /** One danmaku line: a text element showing the item's "c". */
        @JvmStatic
        fun renderItemElement(textFactory: () -> Any?, reactivity: VueReactivity, item: Any?, key: Any?, index: Number): Any? {
            val itemData = useSharedDataVFor(item) as UniDanmakuComponentSharedData_VFor0
            val textElement = textFactory() as UniElement
            val textChild = childElement(textElement)!!
            renderElementEffect({ initial -> updateItemText(itemData, textChild, reactivity, initial as Boolean) })
            return textElement
        }

        @JvmStatic
        fun nativeViewItemFactory(textViewFactory: () -> Any?, item: Any?, key: Any?, index: Number): Any? {
            useSharedDataVFor(item) as UniDanmakuComponentSharedData_VFor0
            return (textViewFactory() as Array<*>)[0]
        }

        @JvmStatic
        fun vueForItemKey(reactivity: VueReactivity, item: Any?, key: Any?, index: Number): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniDanmakuComponentSharedData_VFor0).get_a(reactivity))

        @JvmStatic
        fun nativeItemKey(reactivity: VueReactivity, item: Any?, key: Any?, index: Number): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniDanmakuComponentSharedData_VFor0).get_a(reactivity))
    }
}
