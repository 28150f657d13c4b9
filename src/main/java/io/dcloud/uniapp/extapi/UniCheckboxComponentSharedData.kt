package io.dcloud.uniapp.extapi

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

/**
 * Shared data for one checkbox: "a" picks a bare text element showing "d", otherwise a view
 * showing "h" plus the default slot, and "e" decides whether that slot is wrapped.
 */
class UniCheckboxComponentSharedData(
    scope: UniSharedDataPage,
    options: UniSharedDataComponentOptions
) : UniSharedDataComponent(scope, options) {

    var a: Boolean = false
    var e: Boolean = false
    var d: String = ""
    var h: String = ""

    override fun _renderKotlinElement(): Any? {
        val page = get_page();
        val reactivity = _elementVueReactivity
        // The argument is true only when get_flatten() returns exactly 1.
        val textFactory = elementFactory(page, { p ->
            val element = p.createTextElement(get_flatten() != 0 && get_flatten() == 1);
            element.setCustomTagName("checkbox");
            element
        }, true)
        val plainTextFactory = elementFactory(page, { p -> p.createTextElement(false) })
        val viewFactory = elementFactory(page, { p ->
            val element = p.createViewElement(get_flatten() != 0 && get_flatten() == 1);
            element.setCustomTagName("checkbox");
            // This text child is what childElement reads back below, so it must stay the first
            // child.
            element.appendChild(p.createTextElement(false));
            element
        }, true)
        return createElementIf(page, { get_a(reactivity) }, {
            val element = textFactory();
            val textNode = childElement(element);
            renderElementEffect({ isFirst ->
                // after the first run the text is only rewritten when "d" was set
                if (!isFirst && (get_flag0() and (1 shl 3)) == 0) {
                    // Read anyway so the effect stays subscribed to "d" and reruns when it
                    // changes.
                    get_d(reactivity);
                } else {
                    setElementText(textNode, get_d(reactivity));
                }
            })
            element
        }, {
            val element = viewFactory();
            val textElement = childElement(element);
            // Clearing the insertion state here makes the slot below attach inside this element.
            setElementInsertionState(element, null);
            // With "e" true the default slot goes inside a fresh plain text element; otherwise it
            // is inserted directly.
            createElementIf(page, { get_e(reactivity) }, {
                val slotElement = plainTextFactory();
                setElementInsertionState(slotElement, null);
                createElementSlot(page, "default", null);
                slotElement
            }, { createElementSlot(page, "default", null) })
            val textNode = childElement(textElement);
            renderElementEffect({ isFirst ->
                // after the first run the text is only rewritten when "h" was set
                if (!isFirst && (get_flag0() and (1 shl 7)) == 0) {
                    get_h(reactivity);
                } else {
                    setElementText(textNode, get_h(reactivity));
                }
            })
            element
        })
    }

    override fun _renderNativeView(): Any? {
        val page = get_page();
        val reactivity = _nativeViewVueReactivity
        val textViewFactory = nativeViewFactory(page, { p ->
            arrayOf<UniNativeBaseView>(p.createNativeTextView(get_flatten() != 0 && get_flatten() == 1))
        }, true)
        val plainTextViewFactory = nativeViewFactory(page, { p ->
            arrayOf<UniNativeBaseView>(p.createNativeTextView(false))
        })
        val viewFactory = nativeViewFactory(page, { p ->
            arrayOf<UniNativeBaseView>(
                p.createNativeView(get_flatten() != 0 && get_flatten() == 1),
                p.createNativeTextView(false)
            )
        }, true)
        // Same "a" and "e" branching as the element tree, built from native views.
        return createNativeViewIf(page, { get_a(reactivity) }, { textViewFactory()[0] }, {
            val views = viewFactory();
            val view = views[0];
            val textView = views[1];
            createNativeViewIf(page, { get_e(reactivity) }, {
                val slotView = plainTextViewFactory()[0];
                createNativeViewSlot(page, "default", null);
                slotView
            }, { createNativeViewSlot(page, "default", null) })
            view
        })
    }

    /**
     * Stores the value, queues jobs for the key and sets its dirty bit in flag0, which the render
     * effects test. The bit is the key letter's position in the alphabet: "h" gives 1 shl 7 = 128.
     * Unknown keys are ignored, and a value of the wrong type throws ClassCastException before
     * anything is changed.
     */
    override fun _setData(key: String, value: Any) {
        when (key) {
            "a" -> {
                this.a = value as Boolean;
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
     * Each getter records a GET on its key so that the effect reading it reruns after _setData.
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

    override fun get_filename(): String {
        return _filename;
    }

    private val _filename = "uni_modules/uni-form/components/checkbox/checkbox.uvue";
}
