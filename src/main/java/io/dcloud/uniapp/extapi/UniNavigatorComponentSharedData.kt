/*
 * Renders the navigator component as a text node when the Boolean a is true and as a plain node
 * otherwise, in both the Kotlin element tree and the native view tree. Each render method builds
 * both factories first and hands them to a conditional helper whose condition reads a through
 * get_a. _setData stores a new a from key "a", calls _queueJobs("a") and sets bit 0 of _flag0.
 * Every branch returns one node after creating its default slot.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniNavigatorComponentSharedData(
    scope: UniSharedDataPage,
    options: UniSharedDataComponentOptions
) : UniSharedDataComponent(
    scope,
    options
    ) {
    /**
     * It starts false, so before any _setData call both render paths take the non-text branch.
     */
    var a = false

    override val _filename: String = "uni_modules/uni-navigator/components/navigator/navigator.uvue"

    // Renders a text element when "a" is set, otherwise a view element
    @Suppress("UNCHECKED_CAST")
    override fun _renderKotlinElement(): Any? {
        val `$page` = this._page
        val reactivity = _elementVueReactivity
        // Both factories are created before the condition is checked, but each is called only
        // inside its own branch callback, so a node is built only when its branch runs.
        val _kotlin_element_3_factory = elementFactory(`$page`, { page: UniPage -> createTextElement(this, page) }, true)
        val _kotlin_element_5_factory = elementFactory(`$page`, { page: UniPage -> createViewElement(this, page) }, true)
        // Reading through get_a tracks "a" on the reactivity object, so the condition depends on it.
        return createElementIf(`$page`, { isText(this, reactivity) },
            { renderDefaultElementSlot(_kotlin_element_3_factory, `$page`) },
            { renderFallbackElementSlot(_kotlin_element_5_factory, `$page`) })
    }
    // Renders a native text view when "a" is set, otherwise a native view
    @Suppress("UNCHECKED_CAST")
    override fun _renderNativeView(): Any? {
        val `$page` = this._page
        val reactivity = _nativeViewVueReactivity
        val _native_text_9_factory = nativeViewFactory(`$page`, { page: UniPage -> createNativeTextViews(this, page) }, true)
        val _native_view_7_factory = nativeViewFactory(`$page`, { page: UniPage -> createNativeViews(this, page) }, true)
        return createNativeViewIf(`$page`, { isNativeText(this, reactivity) },
            { renderNativeViewSlot(_native_text_9_factory, `$page`) },
            { renderNativeViewSlotAlt(_native_view_7_factory, `$page`) })
    }

    /**
     * Keys other than "a" are ignored. A null or non-Boolean value makes the cast throw before the
     * field or flags change. For example, with _flag0 at 4, setting "a" makes it 5, and setting it
     * again keeps 5.
     */
    override fun _setData(key: String, value: Any?) {
        if (key == "a") {
            a = value as Boolean
            // The field is assigned first, so it already holds the new value when _queueJobs("a")
            // is called.
            _queueJobs("a")
            _flag0 = _flag0 or 1
        }
    }

    /**
     * It tracks on every read with this object and key "a"; reading the field directly skips that
     * tracking.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }

    companion object {
        /**
         * Both element helpers set the custom tag name to navigator and differ only in element
         * kind; they flatten only when _flatten is exactly 1.
         */
        @JvmStatic
        fun createTextElement(data: UniNavigatorComponentSharedData, page: UniPage): UniElement =
            page.createTextElement(data._flatten != 0 && data._flatten == 1).also{ it.setCustomTagName("navigator") }

        @JvmStatic
        fun createViewElement(data: UniNavigatorComponentSharedData, page: UniPage): UniElement =
            page.createViewElement(data._flatten != 0 && data._flatten == 1).also{ it.setCustomTagName("navigator") }

        @JvmStatic
        fun createNativeTextViews(data: UniNavigatorComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf(page.createNativeTextView(data._flatten != 0 && data._flatten == 1))

        @JvmStatic
        fun createNativeViews(data: UniNavigatorComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf(page.createNativeView(data._flatten != 0 && data._flatten == 1))

        @JvmStatic
        fun isText(data: UniNavigatorComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

        @JvmStatic
        fun isNativeText(data: UniNavigatorComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

        /** The element made by factory, holding the default slot. */
        @JvmStatic
        fun renderDefaultElementSlot(factory: () -> Any?, page: UniPage): Any? {
            // The cast assumes the factory built a UniElement; renderFallbackElementSlot has the
            // same body and differs only in the factory it is given.
            var _kotlin_element_3 = factory() as UniElement
            setElementInsertionState(_kotlin_element_3, null)
            createElementSlot(page, "default", null)
            return _kotlin_element_3
        }

        @JvmStatic
        fun renderFallbackElementSlot(factory: () -> Any?, page: UniPage): Any? {
            var _kotlin_element_5 = factory() as UniElement
            setElementInsertionState(_kotlin_element_5, null)
            createElementSlot(page, "default", null)
            return _kotlin_element_5
        }

        @JvmStatic
        fun renderNativeViewSlot(factory: () -> Any?, page: UniPage): Any? {
            // Only the first view of the factory's array is kept, and no insertion state is set
            // before the native slot is created.
            val _native_text_9_v = (factory() as Array<UniNativeBaseView>)[0]
            createNativeViewSlot(page, "default", null)
            return _native_text_9_v
        }

        @JvmStatic
        fun renderNativeViewSlotAlt(factory: () -> Any?, page: UniPage): Any? {
            val _native_view_7_v = (factory() as Array<UniNativeBaseView>)[0]
            createNativeViewSlot(page, "default", null)
            return _native_view_7_v
        }
    }
}
