/*
 * Renders a swiper item whose Boolean a, pushed in through _setData, chooses between two layouts
 * of the default slot. Both render paths build a single root, then a conditional that reads a
 * through a tracking getter. When a is true, a fresh wrapper from the content factory receives the
 * slot and is the branch result; when false, the slot is created directly. The element root also
 * gets a visibility call, and the native root gets a position call. Each change of a queues its
 * jobs and sets bit 1 of _flag0.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniSwiperItemComponentSharedData : UniSharedDataComponent {
    var a: Boolean = false

    override val _filename: String = "uni_modules/uni-swiper/components/swiper-item/swiper-item.uvue"

    override fun _renderKotlinElement(): Any {
        val _ctx = _page
        val _cache = __elementVueReactivity
        // Each call of createElementContent invokes this factory, so every build of the true
        // branch gets a new wrapper.
        val contentFactory = elementFactory(_ctx, { _parentElement: UniPage -> createContentElement(_parentElement) })
        val tmpRoot = elementFactory(_ctx, { _parentElement: UniPage -> createItemElement(this, _parentElement) }, true)() as UniElement
        // Insertion at the root makes whichever branch the conditional builds land under it.
        setElementInsertionState(tmpRoot, null)
        // Slot content is wrapped in an extra view only while "a" is set
        createElementIf(_ctx, { trackActive(this, _cache) }, { createElementContent(contentFactory, _ctx) }, { createSlotContent(_ctx) })
        return tmpRoot
    }

    override fun _renderNativeView(): Any {
        val _ctx = _page
        val _cache = __nativeViewVueReactivity
        val contentFactory = nativeViewFactory(_ctx, { _parentElement: UniPage -> createNativeContentViews(_parentElement) })
        // Only one native view is made, so index 0 is the whole array.
        val root = (nativeViewFactory(_ctx, { _parentElement: UniPage -> createNativeItemViews(this, _parentElement) }, true)() as Array<UniNativeBaseView>)[0]
        createNativeViewIf(_ctx, { trackActiveNative(this, _cache) }, { createNativeItemContent(contentFactory, _ctx) }, { createNativeSlotContent(_ctx) })
        return root
    }

    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}

    /**
     * Only key a is handled; other keys are ignored, and a non-Boolean value throws
     * ClassCastException.
     */
    override fun _setData(key: String, value: Any?) {
        if (key == "a") {
            a = value as Boolean
            _queueJobs("a")
            _flag0 = _flag0 or 1
        }
    }

    /**
     * This registers a tracked read of a with the given reactivity instance, which is how
     * trackActive and trackActiveNative make the conditional depend on a.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }

    companion object {
        @JvmStatic
        fun createContentElement(_parentElement: UniPage): UniElement = _parentElement.createViewElement(false)

        @JvmStatic
        fun createNativeContentViews(_parentElement: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(_parentElement.createNativeView(false))

        @JvmStatic
        fun createItemElement(data: UniSwiperItemComponentSharedData, _parentElement: UniPage): UniElement {
            val __element = _parentElement.createViewElement((data._flatten != 0 && data._flatten == 1))
            __element.setCustomTagName("swiper-item")
            __element.visibility(1)
            return __element
        }

        @JvmStatic
        fun createNativeItemViews(data: UniSwiperItemComponentSharedData, _parentElement: UniPage): Array<UniNativeBaseView> {
            val nativeView = _parentElement.createNativeView((data._flatten != 0 && data._flatten == 1))
            nativeView.position(1)
            return arrayOf<UniNativeBaseView>(nativeView)
        }

        /**
         * Both variants have identical bodies and differ only in which reactivity instance the
         * caller passes.
         */
        @JvmStatic
        fun trackActive(data: UniSwiperItemComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

        @JvmStatic
        fun trackActiveNative(data: UniSwiperItemComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

        /**
         * Insertion points at the new wrapper before the slot is created, so slot content goes
         * inside it, and the wrapper is returned as the branch result.
         */
        @JvmStatic
        fun createElementContent(contentFactory: () -> Any?, _ctx: UniPage): Any? {
            val root = contentFactory() as UniElement
            setElementInsertionState(root, null)
            createElementSlot(_ctx, "default", null)
            return root
        }

        /**
         * No insertion state is set here; the slot is created right after the wrapper, and the
         * wrapper, index 0 of a one-element array, is returned.
         */
        @JvmStatic
        fun createNativeItemContent(contentFactory: () -> Any?, _ctx: UniPage): Any? {
            val content = (contentFactory() as Array<UniNativeBaseView>)[0]
            createNativeViewSlot(_ctx, "default", null)
            return content
        }

        /**
         * The false branch returns whatever createElementSlot returns, so the slot content has no
         * wrapper.
         */
        @JvmStatic
        fun createSlotContent(_ctx: UniPage): Any? = createElementSlot(_ctx, "default", null)

        @JvmStatic
        fun createNativeSlotContent(_ctx: UniPage): Any? = createNativeViewSlot(_ctx, "default", null)
    }
}
