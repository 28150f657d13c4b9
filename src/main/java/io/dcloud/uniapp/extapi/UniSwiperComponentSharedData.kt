package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementFor
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewFor
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.toVueForItemKey
import io.dcloud.uniappxv.vue.vapor.useSharedDataVFor
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Two pushed values drive rendering: "a" gates a keyed list whose items come from "b". Renders
 * read both through get_a and get_b so that reads are tracked.
 */
class UniSwiperComponentSharedData : UniSharedDataComponent {
    var a: Boolean = false

    /**
     * Set only through _setData("b"). get_b throws UninitializedPropertyAccessException if called
     * before that.
     */
    lateinit var b: UniSharedDataVFor<UniSwiperComponentSharedData_VFor0>

    override val _filename: String = "uni_modules/uni-swiper/components/swiper/swiper.uvue"

    override fun _renderKotlinElement(): Any {
        val _ctx = _page
        val _cache = __elementVueReactivity
        val itemFactory = elementFactory(_ctx, { _parentElement: UniPage -> createItemElement(_parentElement) })
        val tmpRoot = elementFactory(_ctx, { _parentElement: UniPage -> createSwiperElement(this, _parentElement) }, true)() as UniElement
        val _child = childElement(tmpRoot)!!
        val _next = nextElement(_child)!!
        setElementInsertionState(_child, null)
        createElementSlot(_ctx, "default", null)
        setElementInsertionState(_next, null)
        createElementSlot(_ctx, "indicator", null)
        setElementInsertionState(_next, null)
        createElementIf(_ctx, { trackEnabled(this, _cache) }, { createElementForBlock(_ctx, this, _cache, itemFactory) })
        return tmpRoot
    }

    override fun _renderNativeView(): Any {
        val _ctx = _page
        val _cache = __nativeViewVueReactivity
        val itemFactory = nativeViewFactory(_ctx, { _parentElement: UniPage -> createNativeItemViews(_parentElement) })
        val views = nativeViewFactory(_ctx, { _parentElement: UniPage -> createNativeSwiperViews(this, _parentElement) }, true)() as Array<UniNativeBaseView>
        val tmpRoot = views[0]
        val tmpRoot1 = views[1]
        val tmpRoot2 = views[2]
        createNativeViewSlot(_ctx, "default", null)
        createNativeViewSlot(_ctx, "indicator", null)
        createNativeViewIf(_ctx, { trackEnabledNative(this, _cache) }, { createNativeForBlock(_ctx, this, _cache, itemFactory) })
        return tmpRoot
    }

    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}

    // Stores a value pushed for the given key, then schedules its jobs and marks it dirty
    override fun _setData(key: String, value: Any?) {
        if (key == "a") {
            // A null or non-Boolean value fails this cast and throws before any flag is set.
            a = value as Boolean
            _queueJobs("a")
            // Each key owns one bit of _flag0: "a" is 1 and "b" is 2. Setting both from 0 leaves
            // _flag0 at 3.
            _flag0 = _flag0 or 1
            // Returning here keeps "a" from also running the "b" check. Keys other than "a" and
            // "b" change nothing.
            return
        }
        if (key == "b") {
            b = value as UniSharedDataVFor<UniSwiperComponentSharedData_VFor0>
            _queueJobs("b")
            _flag0 = _flag0 or 2
        }
    }

    /**
     * Tracking before returning records the caller as depending on "a". Without it a later
     * _setData("a") would not be seen by that caller.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }

    fun get_b(r: VueReactivity): UniSharedDataVFor<UniSwiperComponentSharedData_VFor0> {
        r.track(this, TrackOpTypes.GET, "b")
        return b
    }

    companion object {
        @JvmStatic
        fun createItemElement(_parentElement: UniPage): UniElement = _parentElement.createViewElement(false)

        @JvmStatic
        fun createNativeItemViews(_parentElement: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(_parentElement.createNativeView(false))

        @JvmStatic
        fun createSwiperElement(data: UniSwiperComponentSharedData, _parentElement: UniPage): UniElement {
            val __element = _parentElement.createViewElement((data._flatten != 0 && data._flatten == 1))
            __element.setCustomTagName("swiper")
            val __child = _parentElement.createViewElement(false)
            val __child2 = _parentElement.createViewElement(false)
            __element.appendChild(__child)
            __element.appendChild(__child2)
            return __element
        }

        @JvmStatic
        fun createNativeSwiperViews(data: UniSwiperComponentSharedData, _parentElement: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(_parentElement.createNativeView((data._flatten != 0 && data._flatten == 1)), _parentElement.createNativeView(false), _parentElement.createNativeView(false))

        @JvmStatic
        fun trackEnabled(data: UniSwiperComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)

        @JvmStatic
        fun trackItems(data: UniSwiperComponentSharedData, r: VueReactivity): UniSharedDataVFor<UniSwiperComponentSharedData_VFor0> = data.get_b(r)

        @JvmStatic
        fun trackEnabledNative(data: UniSwiperComponentSharedData, r: VueReactivity): Boolean = data.get_a(r)

        @JvmStatic
        fun trackItemsNative(data: UniSwiperComponentSharedData, r: VueReactivity): UniSharedDataVFor<UniSwiperComponentSharedData_VFor0> = data.get_b(r)

        /** The indicator dots: one view per item of "b", keyed by the item's "a". */
        @JvmStatic
        fun createElementForBlock(page: UniPage, data: UniSwiperComponentSharedData, r: VueReactivity, itemFactory: () -> Any?): Any? =
            createElementFor(page, { trackItems(data, r) }, { item, key, index -> createForItem(itemFactory, item, key, index!!) },
                { item, key, index -> forItemKey(r, item, key, index!!) })

        @JvmStatic
        fun createNativeForBlock(page: UniPage, data: UniSwiperComponentSharedData, r: VueReactivity, itemFactory: () -> Any?): Any? =
            createNativeViewFor(page, { trackItemsNative(data, r) }, { item, key, index -> createNativeForItem(itemFactory, item, key, index!!) },
                { item, key, index -> nativeForItemKey(r, item, key, index!!) })

        @JvmStatic
        fun createForItem(itemFactory: () -> Any?, item: Any?, key: Any?, index: Number): Any? {
            val _s = useSharedDataVFor(item) as UniSwiperComponentSharedData_VFor0
            return itemFactory() as UniElement
        }

        @JvmStatic
        fun createNativeForItem(itemFactory: () -> Any?, item: Any?, key: Any?, index: Number): Any? {
            val _s = useSharedDataVFor(item) as UniSwiperComponentSharedData_VFor0
            return (itemFactory() as Array<UniNativeBaseView>)[0]
        }

        @JvmStatic
        fun forItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniSwiperComponentSharedData_VFor0).get_a(r))

        @JvmStatic
        fun nativeForItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniSwiperComponentSharedData_VFor0).get_a(r))
    }
}
