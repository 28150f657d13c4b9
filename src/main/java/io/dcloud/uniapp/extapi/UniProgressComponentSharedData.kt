package io.dcloud.uniapp.extapi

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
    var a: Boolean = false
    var c: String = ""
    override fun _renderKotlinElement(): Any {
        val page = this._page
        val reactivity = __elementVueReactivity
        // This text-element factory is built once and called each time the "a" branch is created.
        val elementFactory0 = elementFactory(page, { it.createTextElement(false) })
        val root = elementFactory(page, {
            val element = it.createViewElement(when (this._flatten) {
                1 -> true
                else -> false
            })
            element.setCustomTagName("progress")
            val element1 = it.createViewElement(false)
            element1.appendChild(it.createViewElement(false))
            element.appendChild(element1)
            element
        }, true)() as UniElement
        // Walks root, then its inner view, then that view's single child, following the nesting
        // built above.
        childElement(childElement(root))
        setElementInsertionState(root, null)
        // The branch exists only while "a" is true. Reading through `get_a` lets a change to "a"
        // re-evaluate it.
        createElementIf(page, { get_a(reactivity) }, {
            val element = elementFactory0() as UniElement
            val childElement = childElement(element)
            // the text is written on a forced render or when "c" has changed; otherwise it is only read for tracking
            renderElementEffect({ force ->
                if (!force && (this._flag0 and (1 shl 2)) == 0) {
                    get_c(reactivity)
                } else {
                    setElementText(childElement, get_c(reactivity))
                }
            })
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
        val nativeViewFactory0 = nativeViewFactory(page, { arrayOf<UniNativeBaseView>(it.createNativeTextView(false)) })
        // The order is fixed: the root first, then two plain views. Only index 0 is returned.
        val views = nativeViewFactory(page, {
            arrayOf<UniNativeBaseView>(it.createNativeView(when (this._flatten) {
                1 -> true
                else -> false
            }), it.createNativeView(false), it.createNativeView(false))
        }, true)() as Array<UniNativeBaseView>
        val view = views[0]
        val view1 = views[1]
        val view2 = views[2]
        // The native text view appears only while "a" is true.
        createNativeViewIf(page, { get_a(reactivity) }, { (nativeViewFactory0() as Array<UniNativeBaseView>)[0] })
        return view
    }
    /**
     * "c" sets bit 2 (value 4), not bit 1, and the render effect masks on `1 shl 2`. Both places
     * must change together, or text updates to "c" are skipped on non-forced renders.
     */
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
                this._flag0 = this._flag0 or (1 shl 2)
            }
            else -> Unit
        }
    }
}
