/*
 * Renders one of two checkbox trees, either as Kotlin elements or as native views, and stores the
 * four values that drive them. _setData writes a field, queues jobs for its key and sets that
 * key's bit in flag0; the get_ methods record a reactive read before returning a field. Rendering
 * branches on "a": when true it builds a bare text element whose text follows "d". Otherwise it
 * builds a view holding a label text that follows "h" plus the default slot, and wraps that slot
 * in a plain text element only when "e" is true.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText

class UniCheckboxComponentSharedData(
    scope: UniSharedDataPage,
    options: UniSharedDataComponentOptions
) : UniSharedDataComponent(scope, options) {

    /**
     * Each field is written by _setData under its own key; the matching get_ method is the tracked
     * way to read it.
     */
    var a: Boolean = false
    var e: Boolean = false
    var d: String = ""
    var h: String = ""

    /**
     * createElementIf picks the branch from get_a through readChecked, so the choice is tracked on
     * "a". The true branch builds the text element and attaches an effect that keeps its text in
     * step with "d"; the false branch is built by renderElementIf.
     */
    override fun _renderKotlinElement(): Any? {
        val page = get_page();
        val reactivity = _elementVueReactivity
        // textFactory and viewFactory call back into the companion builders with this component,
        // so they read get_flatten; plainTextFactory always makes a non-flattened text element.
        val textFactory = elementFactory(page, { p -> renderForPage(this, p) }, true)
        val plainTextFactory = elementFactory(page, { p -> p.createTextElement(false) })
        val viewFactory = elementFactory(page, { p -> buildForPage(this, p) }, true)
        return createElementIf(page, { readChecked(this, reactivity) }, {
            val element = textFactory();
            // The !! throws if the built element has no child.
            val textNode = childElement(element)!!;
            // The effect passes its first-run flag on, so updateElementText can skip rewriting the
            // text while bit 3 of flag0 is clear.
            renderElementEffect({ isFirst -> updateElementText(this, textNode!!, reactivity, isFirst as Boolean) })
            element
        }, { renderElementIf(viewFactory, page, this, reactivity, plainTextFactory) })
    }

    /**
     * Same branching on "a" as _renderKotlinElement but with native views: the true branch returns
     * only the first view of the text factory's array, and no text effect is attached; the false
     * branch comes from renderNativeIf.
     */
    override fun _renderNativeView(): Any? {
        val page = get_page();
        val reactivity = _nativeViewVueReactivity
        val textViewFactory = nativeViewFactory(page, { p -> renderAltForPage(this, p) }, true)
        val plainTextViewFactory = nativeViewFactory(page, { p ->
            arrayOf<UniNativeBaseView>(p.createNativeTextView(false))
        })
        val viewFactory = nativeViewFactory(page, { p -> buildAltForPage(this, p) }, true)
        return createNativeViewIf(page, { readCheckedNative(this, reactivity) }, { firstNativeView(textViewFactory) }, {
            renderNativeIf(viewFactory, page, this, reactivity, plainTextViewFactory)
        })
    }

    /**
     * Unknown keys fall through and change nothing; a null or mistyped value makes the cast throw
     * before the field or flags change. Each key owns one bit: a is 1, d is 8, e is 16, h is 128,
     * so setting d and then h ORs 136 into flag0.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = value as Boolean;
                // The field is written before _queueJobs, so anything the call triggers sees the
                // new value.
                this._queueJobs("a");
                set_flag0(get_flag0() or (1 shl 0));
            }
            "d" -> {
                this.d = value as String;
                this._queueJobs("d");
                set_flag0(get_flag0() or (1 shl 3));
            }
            "e" -> {
                this.e = value as Boolean;
                this._queueJobs("e");
                set_flag0(get_flag0() or (1 shl 4));
            }
            "h" -> {
                this.h = value as String;
                this._queueJobs("h");
                set_flag0(get_flag0() or (1 shl 7));
            }
        }
    }

    /**
     * Each getter reports a GET of its own key to the given reactivity before returning the field,
     * so an effect reading through it is tied to that key.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a");
        return a;
    }

    fun get_d(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "d");
        return d;
    }

    fun get_e(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "e");
        return e;
    }

    fun get_h(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "h");
        return h;
    }


    override val _filename: String = "uni_modules/uni-form/components/checkbox/checkbox.uvue";

    companion object {
        /** The bare text element of the "a" branch; flattened only when get_flatten() is exactly 1. */
        @JvmStatic
        fun renderForPage(data: UniCheckboxComponentSharedData, p: UniPage): UniElement {
            val element = p.createTextElement(data.get_flatten() != 0 && data.get_flatten() == 1);
            element.setCustomTagName("checkbox");
            return element
        }

        @JvmStatic
        fun buildForPage(data: UniCheckboxComponentSharedData, p: UniPage): UniElement {
            val element = p.createViewElement(data.get_flatten() != 0 && data.get_flatten() == 1);
            element.setCustomTagName("checkbox");
            // This text child is what childElement reads back, so it must stay the first child.
            element.appendChild(p.createTextElement(false));
            return element
        }

        @JvmStatic
        fun renderAltForPage(data: UniCheckboxComponentSharedData, p: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(p.createNativeTextView(data.get_flatten() != 0 && data.get_flatten() == 1))

        /**
         * Returns the container and its text view in that order; renderNativeIf reads them at
         * index 0 and 1.
         */
        @JvmStatic
        fun buildAltForPage(data: UniCheckboxComponentSharedData, p: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(
                p.createNativeView(data.get_flatten() != 0 && data.get_flatten() == 1),
                p.createNativeTextView(false)
            )

        @JvmStatic
        fun readChecked(data: UniCheckboxComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

        @JvmStatic
        fun readDisabled(data: UniCheckboxComponentSharedData, reactivity: VueReactivity): Boolean = data.get_e(reactivity)

        @JvmStatic
        fun readCheckedNative(data: UniCheckboxComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

        @JvmStatic
        fun readDisabledNative(data: UniCheckboxComponentSharedData, reactivity: VueReactivity): Boolean = data.get_e(reactivity)

        /**
         * Throws if the factory returns anything other than an array of native views, or an empty
         * array.
         */
        @JvmStatic
        fun firstNativeView(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]

        /**
         * The first run always sets the text. Later runs rewrite it only when bit 3 is set;
         * otherwise they still call get_d so the effect keeps tracking "d". With flag0 = 1, 1 and
         * 8 is 0, so the text is left unchanged.
         */
        @JvmStatic
        fun updateElementText(data: UniCheckboxComponentSharedData, textNode: UniElement, reactivity: VueReactivity, isFirst: Boolean): Any? {
            // after the first run the text is only rewritten when "d" was set
            if (!isFirst && (data.get_flag0() and (1 shl 3)) == 0) {
                data.get_d(reactivity);
            } else {
                setElementText(textNode, data.get_d(reactivity));
            }
            return Unit
        }

        /**
         * Same scheme as updateElementText but for "h" and bit 7: with flag0 = 129, 129 and 128 is
         * 128, so the text is rewritten.
         */
        @JvmStatic
        fun updateLabelText(data: UniCheckboxComponentSharedData, textNode: UniElement, reactivity: VueReactivity, isFirst: Boolean): Any? {
            // after the first run the text is only rewritten when "h" was set
            if (!isFirst && (data.get_flag0() and (1 shl 7)) == 0) {
                data.get_h(reactivity);
            } else {
                setElementText(textNode, data.get_h(reactivity));
            }
            return Unit
        }

        /** The view branch: the label text and the default slot, wrapped in a text element when "e" is set. */
        @JvmStatic
        fun renderElementIf(viewFactory: () -> Any?, page: UniPage, data: UniCheckboxComponentSharedData, reactivity: VueReactivity, plainTextFactory: () -> Any?): Any? {
            // The cast needs a UniElement built by buildForPage, whose first child is the label
            // text element.
            val element = viewFactory() as UniElement;
            val textElement = childElement(element)!!;
            // This is set right before createElementIf so that the branch created next uses
            // element as its insertion point.
            setElementInsertionState(element, null);
            createElementIf(page, { readDisabled(data, reactivity) }, { elementSlotWrapper(plainTextFactory, page) }, { defaultElementSlot(page) })
            // The label's own child node is fetched after the branch is made; the effect below
            // writes "h" into it.
            val textNode = childElement(textElement!!)!!;
            renderElementEffect({ isFirst -> updateLabelText(data, textNode!!, reactivity, isFirst as Boolean) })
            return element
        }

        @JvmStatic
        fun renderNativeIf(viewFactory: () -> Any?, page: UniPage, data: UniCheckboxComponentSharedData, reactivity: VueReactivity, plainTextViewFactory: () -> Any?): Any? {
            // Relies on the order from buildAltForPage: index 0 is the container and index 1 the
            // text view; only the container is returned.
            val views = viewFactory() as Array<UniNativeBaseView>;
            val view = views[0];
            val textView = views[1];
            // get_e picks the branch through readDisabledNative: true wraps the default slot in a
            // plain text view, while false creates the slot directly.
            createNativeViewIf(page, { readDisabledNative(data, reactivity) }, { nativeViewSlotWrapper(plainTextViewFactory, page) }, { nativeSlotDefault(page) })
            return view
        }

        @JvmStatic
        fun elementSlotWrapper(plainTextFactory: () -> Any?, page: UniPage): Any? {
            // The non-flattened text element becomes the insertion point before the default slot
            // is created, so the slot is placed inside it.
            val slotElement = plainTextFactory() as UniElement;
            setElementInsertionState(slotElement, null);
            createElementSlot(page, "default", null);
            return slotElement
        }

        @JvmStatic
        fun nativeViewSlotWrapper(plainTextViewFactory: () -> Any?, page: UniPage): Any? {
            // Unlike the element path, this sets no insertion state; it takes the first view and
            // then creates the default slot.
            val slotView = (plainTextViewFactory() as Array<UniNativeBaseView>)[0];
            createNativeViewSlot(page, "default", null);
            return slotView
        }

        @JvmStatic
        fun defaultElementSlot(page: UniPage): Any? = createElementSlot(page, "default", null)

        @JvmStatic
        fun nativeSlotDefault(page: UniPage): Any? = createNativeViewSlot(page, "default", null)
    }
}
