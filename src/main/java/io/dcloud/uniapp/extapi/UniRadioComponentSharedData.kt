/*
 * Renders a radio control in two forms, a UniElement tree and native views, from four fields that
 * _setData sets by key. When a is true, the control is a single tagged text element whose text
 * follows d. Otherwise it is a tagged view with a text child whose text follows h, plus the
 * default slot, which is wrapped in an extra text element when e is true. _setData stores a field,
 * queues jobs for its key and sets that key's bit in _flag0 (a=1, e=16, d=8, h=128), and the text
 * effects read those bits to decide whether to rewrite text. Every read in the render helpers goes
 * through a get_ method, so the reactivity passed in tracks it.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniRadioComponentSharedData(scope: io.dcloud.uniappxv.shareddata.UniSharedDataPage, options: io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions) : io.dcloud.uniappxv.shareddata.UniSharedDataComponent(scope, options) {
    /**
     * These defaults hold until _setData assigns a value, so with a still false the view branch is
     * the one rendered.
     */
    var a: Boolean = false
    var e: Boolean = false
    var d: String = ""
    var h: String = ""
    override val _filename: String = "uni_modules/uni-form/components/radio/radio.uvue"
    /**
     * Builds the three element factories once, then lets createElementIf choose the branch from a.
     * The text branch asserts that childElement finds a node under the created element and binds
     * that node's text to d.
     */
    override fun _renderKotlinElement(): Any? {
        val _ctx = this;
        val _rP = _ctx._page
        val _rE = _elementVueReactivity
        val radioTextFactory = elementFactory(_rP, { page: UniPage -> renderForPage(_ctx, page) }, true);
        val textFactory = elementFactory(_rP, { page: UniPage -> createPlaceholderTextElement(page) });
        val radioViewFactory = elementFactory(_rP, { page: UniPage -> buildForPage(_ctx, page) }, true);
        return createElementIf(_rP, { isChecked(_ctx, _rE) }, {
            val ele = radioTextFactory() as UniElement;
            val textNode = childElement(ele)!!;
            // Writes the text on the first run, or once "d" has been set through _setData.
            renderElementEffect({ isFirst -> updateContentText(_ctx, textNode!!, _rE, isFirst as Boolean) });
            ele
        }, { renderViewBranch(radioViewFactory, _rP, _ctx, _rE, textFactory) });
    }
    /**
     * This is the native counterpart of _renderKotlinElement: the factories return arrays of
     * views, the text branch yields only the first entry, and renderNativeViewBranch builds the
     * view branch.
     */
    override fun _renderNativeView(): Any? {
        val _ctx = this;
        val _rP = _ctx._page
        val _rE = _nativeViewVueReactivity
        val radioTextFactory = nativeViewFactory(_rP, { page: UniPage -> renderAltForPage(_ctx, page) }, true);
        val textFactory = nativeViewFactory(_rP, { page: UniPage -> createNativeTextViewArray(page) });
        val radioViewFactory = nativeViewFactory(_rP, { page: UniPage -> buildAltForPage(_ctx, page) }, true);
        return createNativeViewIf(_rP, { isCheckedNative(_ctx, _rE) }, { getFirstNativeView(radioTextFactory) }, {
            renderNativeViewBranch(radioViewFactory, _rP, _ctx, _rE, textFactory)
        });
    }
    /**
     * Assigns the field for a known key, queues its jobs and ORs its bit into _flag0. Other keys
     * are ignored, and a null or wrongly typed value throws at the cast. Example: starting from
     * _flag0 = 0, setting d and then h leaves 0 or 8 or 128 = 136.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = (value as Boolean);
                this._queueJobs("a");
                this._flag0 = this._flag0 or 1;
            }
            "d" -> {
                this.d = (value as String);
                this._queueJobs("d");
                this._flag0 = this._flag0 or 8;
            }
            "h" -> {
                this.h = (value as String);
                this._queueJobs("h");
                this._flag0 = this._flag0 or 128;
            }
            "e" -> {
                this.e = (value as Boolean);
                this._queueJobs("e");
                this._flag0 = this._flag0 or 16;
            }
        }
    }
    /**
     * Each getter records a GET on its key with the given reactivity before it returns the field,
     * so any effect or condition that reads through it is tracked on that key.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a");
        return this.a;
    }
    fun get_d(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "d");
        return this.d;
    }
    fun get_h(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "h");
        return this.h;
    }
    fun get_e(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "e");
        return this.e;
    }

    companion object {
        @JvmStatic
        fun renderForPage(_ctx: UniRadioComponentSharedData, page: UniPage): UniElement {
            // The flatten argument is true only when _flatten is 1, and false for 0, 2 or any
            // other value.
            val ele = page.createTextElement(_ctx._flatten != 0 && _ctx._flatten == 1);
            ele.setCustomTagName("radio");
            return ele
        }

        @JvmStatic
        fun buildForPage(_ctx: UniRadioComponentSharedData, page: UniPage): UniElement {
            val ele = page.createViewElement(_ctx._flatten != 0 && _ctx._flatten == 1);
            ele.setCustomTagName("radio");
            // The view carries its own text child. The inner lookup depends on it being appended
            // here.
            ele.appendChild(page.createTextElement(false));
            return ele
        }

        @JvmStatic
        fun createPlaceholderTextElement(page: UniPage): UniElement = page.createTextElement(false)

        @JvmStatic
        fun renderAltForPage(_ctx: UniRadioComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeTextView(_ctx._flatten != 0 && _ctx._flatten == 1))

        @JvmStatic
        fun buildAltForPage(_ctx: UniRadioComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeView(_ctx._flatten != 0 && _ctx._flatten == 1), page.createNativeTextView(false))

        @JvmStatic
        fun createNativeTextViewArray(page: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(page.createNativeTextView(false))

        @JvmStatic
        fun isChecked(_ctx: UniRadioComponentSharedData, _rE: VueReactivity): Boolean = _ctx.get_a(_rE)

        @JvmStatic
        fun isDisabled(_ctx: UniRadioComponentSharedData, _rE: VueReactivity): Boolean = _ctx.get_e(_rE)

        @JvmStatic
        fun isCheckedNative(_ctx: UniRadioComponentSharedData, _rE: VueReactivity): Boolean = _ctx.get_a(_rE)

        @JvmStatic
        fun isDisabledNative(_ctx: UniRadioComponentSharedData, _rE: VueReactivity): Boolean = _ctx.get_e(_rE)

        /**
         * Throws if the factory's result is not a view array or is empty; the array from
         * renderAltForPage holds one view.
         */
        @JvmStatic
        fun getFirstNativeView(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]

        @JvmStatic
        fun updateContentText(_ctx: UniRadioComponentSharedData, textNode: UniElement, _rE: VueReactivity, isFirst: Boolean): Any? {
            // When the bit is clear on a rerun, get_d is still called, so tracking on d is kept
            // while the text is left as it is. Example: with _flag0 = 136, bit 8 is set, so the
            // text is rewritten.
            if (!isFirst && (_ctx._flag0 and 8) == 0) {
                _ctx.get_d(_rE);
            } else {
                setElementText(textNode, _ctx.get_d(_rE));
            }
            return Unit
        }

        @JvmStatic
        fun updateLabelText(_ctx: UniRadioComponentSharedData, textNode: UniElement, _rE: VueReactivity, isFirst: Boolean): Any? {
            // Writes the text on the first run, or once "h" has been set through _setData.
            if (!isFirst && (_ctx._flag0 and 0x80) == 0) {
                // This read only keeps h tracked; the text is not rewritten.
                _ctx.get_h(_rE);
            } else {
                setElementText(textNode, _ctx.get_h(_rE));
            }
            return Unit
        }

        /** The view branch: its text and the default slot, wrapped in a text element when "e" is set. */
        @JvmStatic
        fun renderViewBranch(radioViewFactory: () -> Any?, _rP: UniPage, _ctx: UniRadioComponentSharedData, _rE: VueReactivity, textFactory: () -> Any?): Any? {
            val ele = radioViewFactory() as UniElement;
            val inner = childElement(ele)!!;
            setElementInsertionState(ele, null);
            createElementIf(_rP, { isDisabled(_ctx, _rE) }, { createElementSlotWithElement(textFactory, _rP) }, { createDefaultElementSlot(_rP) });
            // The text node is looked up under inner after the slot branch is created, and the
            // effect below binds it to h.
            val textNode = childElement(inner!!)!!;
            renderElementEffect({ isFirst -> updateLabelText(_ctx, textNode!!, _rE, isFirst as Boolean) });
            return ele
        }

        @JvmStatic
        fun renderNativeViewBranch(radioViewFactory: () -> Any?, _rP: UniPage, _ctx: UniRadioComponentSharedData, _rE: VueReactivity, textFactory: () -> Any?): Any? {
            // Relies on the order from buildAltForPage: index 0 is the container view returned as
            // the branch, and index 1 is its text view.
            val views = radioViewFactory() as Array<UniNativeBaseView>;
            val view = views[0];
            val textView = views[1];
            createNativeViewIf(_rP, { isDisabledNative(_ctx, _rE) }, { createNativeViewSlotWithView(textFactory, _rP) }, { createDefaultNativeViewSlot(_rP) });
            return view
        }

        @JvmStatic
        fun createElementSlotWithElement(textFactory: () -> Any?, _rP: UniPage): Any? {
            // The slot is created with the placeholder text element from textFactory as the
            // insertion parent, and that element is returned as the branch node.
            val slotParent = textFactory() as UniElement;
            setElementInsertionState(slotParent, null);
            createElementSlot(_rP, "default", null);
            return slotParent
        }

        @JvmStatic
        fun createNativeViewSlotWithView(textFactory: () -> Any?, _rP: UniPage): Any? {
            // Only the first view in the array is used as the branch node, and no insertion state
            // is set here before the slot is created.
            val slotParent = (textFactory() as Array<UniNativeBaseView>)[0];
            createNativeViewSlot(_rP, "default", null);
            return slotParent
        }

        @JvmStatic
        fun createDefaultElementSlot(_rP: UniPage): Any? = createElementSlot(_rP, "default", null)

        @JvmStatic
        fun createDefaultNativeViewSlot(_rP: UniPage): Any? = createNativeViewSlot(_rP, "default", null)
    }
}
