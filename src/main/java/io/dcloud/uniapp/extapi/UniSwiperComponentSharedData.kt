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
        // Built once per render and then invoked for every list item.
        val itemFactory = elementFactory(_ctx, { _parentElement: UniPage ->
            _parentElement.createViewElement(false)
        })
        val tmpRoot = elementFactory(_ctx, { _parentElement: UniPage ->
            val __element = _parentElement.createViewElement((_flatten != 0 && _flatten == 1))
            __element.setCustomTagName("swiper")
            val __child = _parentElement.createViewElement(false)
            val __child2 = _parentElement.createViewElement(false)
            __element.appendChild(__child)
            __element.appendChild(__child2)
            __element
        }, true)() as UniElement
        val _child = childElement(tmpRoot)
        // The root has two children. The default slot goes into the first, and the indicator slot
        // and the list go into the second.
        val _next = nextElement(_child)
        setElementInsertionState(_child, null)
        createElementSlot(_ctx, "default", null)
        setElementInsertionState(_next, null)
        createElementSlot(_ctx, "indicator", null)
        // The insertion state is set to the second child again before the conditional list, so the
        // list lands in the same child after the indicator slot.
        setElementInsertionState(_next, null)
        // The list is built only while "a" is true, and each item is keyed by its own "a" string.
        createElementIf(_ctx, { get_a(_cache) }, {
            createElementFor(_ctx, { get_b(_cache) }, { item, _, _ ->
                val _s = useSharedDataVFor(item) as UniSwiperComponentSharedData_VFor0
                itemFactory() as UniElement
            }, { item, _, _ ->
                toVueForItemKey((useSharedDataVFor(item) as UniSwiperComponentSharedData_VFor0).get_a(_cache))
            })
        })
        return tmpRoot
    }

    override fun _renderNativeView(): Any {
        val _ctx = _page
        val _cache = __nativeViewVueReactivity
        val itemFactory = nativeViewFactory(_ctx, { _parentElement: UniPage ->
            arrayOf<UniNativeBaseView>(_parentElement.createNativeView(false))
        })
        val views = nativeViewFactory(_ctx, { _parentElement: UniPage ->
            arrayOf<UniNativeBaseView>(_parentElement.createNativeView((_flatten != 0 && _flatten == 1)), _parentElement.createNativeView(false), _parentElement.createNativeView(false))
        }, true)() as Array<UniNativeBaseView>
        val tmpRoot = views[0]
        val tmpRoot1 = views[1]
        val tmpRoot2 = views[2]
        createNativeViewSlot(_ctx, "default", null)
        createNativeViewSlot(_ctx, "indicator", null)
        createNativeViewIf(_ctx, { get_a(_cache) }, {
            createNativeViewFor(_ctx, { get_b(_cache) }, { item, _, _ ->
                val _s = useSharedDataVFor(item) as UniSwiperComponentSharedData_VFor0
                (itemFactory() as Array<UniNativeBaseView>)[0]
            }, { item, _, _ ->
                toVueForItemKey((useSharedDataVFor(item) as UniSwiperComponentSharedData_VFor0).get_a(_cache))
            })
        })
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
}
