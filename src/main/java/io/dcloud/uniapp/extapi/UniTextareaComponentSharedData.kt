/*
 * Renders a textarea component whose optional text node depends on two fields: a decides whether
 * the text is present and d supplies its content. _setData stores incoming values, queues jobs for
 * the key and marks the key in the _flag0 bit mask. The get_ accessors record each read with a
 * VueReactivity instance. Both render paths build a fixed skeleton through a factory and then
 * attach a conditional branch that is created while a reads true. In the element path the branch's
 * text follows d through an effect; in the native path the branch is a single text view.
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
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniTextareaComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    var a: Boolean = false

    override val _filename: String = "uni_modules/uni-form/components/textarea/textarea.uvue"

    var d: String = ""

    /**
     * Only keys "a" and "d" are handled, and other keys are ignored. Values are cast to the field
     * type, so a value of another type, or null, throws. Each key sets its own bit: "a" sets 1 and
     * "d" sets 8, so setting both starting from 0 leaves _flag0 at 9.
     */
    override fun _setData(key: String, value: Any?) {
        if (key == "a") {
            a = value as Boolean
            _queueJobs("a")
            _flag0 = _flag0.or(1);
            return
        }
        if (key == "d") {
            d = value as String
            _queueJobs("d")
            _flag0 = _flag0.or(8);
        }
    }

    /**
     * Reads go through this accessor so that the read is tracked on r under the key "a" before the
     * value is returned.
     */
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
        return a
    }
    fun get_d(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "d")
        return d
    }

    override fun _renderKotlinElement(): Any? {
        val page = _page
        val reactivity = __elementVueReactivity
        // Built once here and called each time the conditional branch is created.
        val textFactory = elementFactory(page, { createElementFirst(it) })
        val _instance: UniElement = (elementFactory(page, { buildTextareaElement(this, it) }, true)()) as UniElement
        // Walks the skeleton from buildTextareaElement: the root, then its body view, then the
        // body's first child, which is the empty comment.
        val _view_2 = childElement(_instance)!!
        val _text_3 = childElement(_view_2)!!
        nextElement(_text_3)
        // The body view and comment are made the insertion state right before createElementIf, the
        // only call after it.
        setElementInsertionState(_view_2, _text_3)
        createElementIf(page, { getCreateBooleanA(this, reactivity) }, { renderTextBranch(textFactory, this, reactivity) })
        return _instance
    }

    override fun _renderNativeView(): Any? {
        val page = _page
        val reactivity = __nativeViewVueReactivity
        val textViewFactory = nativeViewFactory(page, { createTextNativeViews(it) })
        val views = nativeViewFactory(page, { createNativeViewsWithSetData(this, it) }, true)() as Array<UniNativeBaseView>
        val _view = views[0]
        val _text = views[1]
        val _p0 = views[2]
        // As in the element path, the branch exists while a reads true; its result is the lone
        // text view.
        createNativeViewIf(page, { getBooleanA(this, reactivity) }, { firstNativeView(textViewFactory) })
        return _view
    }

    companion object {
        @JvmStatic
        fun createElementFirst(page: UniPage): UniElement {
            return page.createTextElement(false)
        }

        @JvmStatic
        fun buildTextareaElement(data: UniTextareaComponentSharedData, page: UniPage): UniElement {
            // The body view holds an empty comment followed by a native view element. Only the
            // outer custom element can be flattened, and only when _flatten is 1.
            val _view = page.createCustomNativeElement("textarea", data._flatten != 0 && data._flatten == 1)
            val _body = page.createViewElement(false)
            _body.appendChild(page.createComment(""))
            _body.appendChild(page.createNativeViewElement())
            _view.appendChild(_body)
            return _view
        }

        @JvmStatic
        fun getCreateBooleanA(data: UniTextareaComponentSharedData, reactivity: VueReactivity): Boolean {
            return data.get_a(reactivity)
        }

        @JvmStatic
        fun renderTextBranch(textFactory: () -> Any?, data: UniTextareaComponentSharedData, reactivity: VueReactivity): Any {
            val _text = textFactory() as UniElement
            val _textNode = childElement(_text)!!
            renderElementEffect({ force -> updateTextContent(data, _textNode, reactivity, force) })
            return _text
        }

        @JvmStatic
        fun updateTextContent(data: UniTextareaComponentSharedData, element: UniElement, reactivity: VueReactivity, force: Boolean) {
            // Without a forced run or a pending "d" update, d is only read to stay tracked
            if (!force && (data._flag0 and 8) == 0) {
                data.get_d(reactivity)
            } else {
                setElementText(element, data.get_d(reactivity))
            }
        }

        @JvmStatic
        fun createTextNativeViews(page: UniPage): Array<UniNativeBaseView> {
            return arrayOf<UniNativeBaseView>(page.createNativeTextView(false))
        }

        @JvmStatic
        fun createNativeViewsWithSetData(data: UniTextareaComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            // The order matters to _renderNativeView, which reads index 0 as the root, index 1 as
            // the inner view and index 2 as the custom view.
            val _view = page.createNativeView(data._flatten != 0 && data._flatten == 1);
            val _text = page.createNativeView(false);
            val _p0 = page.createNativeCustomView();
            return arrayOf<UniNativeBaseView>(_view, _text, _p0)
        }

        @JvmStatic
        fun getBooleanA(data: UniTextareaComponentSharedData, reactivity: VueReactivity): Boolean {
            return data.get_a(reactivity)
        }

        @JvmStatic
        fun firstNativeView(textViewFactory: () -> Any?): Any {
            // The factory's array comes from createTextNativeViews and holds one text view, so
            // index 0 is that view.
            return (textViewFactory() as Array<UniNativeBaseView>)[0]
        }
    }
}
