/*
 * Renders a progress component as a root view that holds a nested inner view, plus a text node
 * that exists only while field a is true. On the element path, createRootElement builds the tree
 * and createElementIf adds a text element keyed on readActive. A render effect then writes c into
 * that text's child through updateText. The native path builds three native views and adds a
 * conditional native text view under the same condition. _setData marks a as bit 0 and c as bit 2
 * of _flag0, and updateText reads bit 2 to decide whether to write.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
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
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniProgressComponentSharedData : UniSharedDataComponent {
    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options)
    override val _filename: String
        get() = "uni_modules/uni-progress/components/progress/progress.uvue"
    /**
     * a decides whether the text node is present, and c is the text written into it.
     */
    var a: Boolean = false
    var c: String = ""
    override fun _renderKotlinElement(): Any {
        val page = this._page
        val reactivity = __elementVueReactivity
        // This factory is not called here. It is called each time the conditional branch is built,
        // so every branch gets a fresh text element.
        val elementFactory0 = elementFactory(page, { createTextElement(it) })
        val root = elementFactory(page, { createRootElement(this, it) }, true)() as UniElement
        // Walks root, then its inner view, then that view's single child, following the nesting
        // built in createRootElement.
        childElement(childElement(root)!!)
        setElementInsertionState(root, null)
        // The condition reads a through get_a, so the GET on "a" is tracked.
        createElementIf(page, { readActive(this, reactivity) }, {
            val element = elementFactory0() as UniElement
            // This is the text element's first child. The !! throws if it has none.
            val childElement = childElement(element)!!
            // The effect passes force as an untyped value, and it is cast to Boolean before
            // updateText uses it.
            renderElementEffect({ force -> updateText(this, childElement, reactivity, force as Boolean) })
            element
        })
        return root
    }
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
       return this.a
    }
    fun get_c(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "c")
       return this.c
    }
    override fun _renderNativeView(): Any {
        val page = this._page
        val reactivity = __nativeViewVueReactivity
        val nativeViewFactory0 = nativeViewFactory(page, { createNativeTextViews(it) })
        val views = nativeViewFactory(page, { createNativeViews(this, it) }, true)() as Array<UniNativeBaseView>
        // views[0] is the root whose flattening comes from _flatten. It is the only view returned.
        val view = views[0]
        val view1 = views[1]
        val view2 = views[2]
        // The branch builder calls the text-view factory and unwraps the first view of its
        // one-element array.
        createNativeViewIf(page, { readActiveForNative(this, reactivity) }, { unwrapNativeView(nativeViewFactory0) })
        return view
    }
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = (value as Boolean)
                this._queueJobs("a")
                this._flag0 = this._flag0 or (1 shl 0)
            }
            "c" -> {
                this.c = (value as String)
                this._queueJobs("c")
                // c uses bit 2 (value 4), not bit 1. The mask in updateText checks the same bit.
                this._flag0 = this._flag0 or (1 shl 2)
            }
            else -> Unit
        }
    }

    companion object {
        @JvmStatic
        fun createTextElement(page: UniPage): UniElement = page.createTextElement(false)

        @JvmStatic
        fun createRootElement(data: UniProgressComponentSharedData, page: UniPage): UniElement {
            // Only a _flatten of 1 flattens the root. The inner views below are always created
            // with false.
            val element = page.createViewElement(when (data._flatten) {
                1 -> true
                else -> false
            })
            element.setCustomTagName("progress")
            val element1 = page.createViewElement(false)
            // The result is a three-level tree: progress root, inner view, and a single child
            // view.
            element1.appendChild(page.createViewElement(false))
            element.appendChild(element1)
            return element
        }

        @JvmStatic
        fun createNativeTextViews(page: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(page.createNativeTextView(false))

        @JvmStatic
        fun createNativeViews(data: UniProgressComponentSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeView(when (data._flatten) {
                1 -> true
                else -> false
            }), page.createNativeView(false), page.createNativeView(false))

        @JvmStatic
        fun readActive(data: UniProgressComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

        @JvmStatic
        fun readActiveForNative(data: UniProgressComponentSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)

        @JvmStatic
        fun unwrapNativeView(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]

        // the text is written on a forced render or when "c" has changed; otherwise it is only read for tracking
        @JvmStatic
        fun updateText(data: UniProgressComponentSharedData, textNode: UniElement?, reactivity: VueReactivity, force: Boolean): Any? {
            // For example, when _flag0 = 1 (only a set), 1 and 4 is 0, so without force c is only
            // read. When _flag0 = 5, the bit is set and the text is written.
            if (!force && (data._flag0 and (1 shl 2)) == 0) {
                data.get_c(reactivity)
            } else {
                // textNode is dereferenced only on this path, so a null node is tolerated while c
                // is unchanged and no render is forced.
                setElementText(textNode!!, data.get_c(reactivity))
            }
            return Unit
        }
    }
}
