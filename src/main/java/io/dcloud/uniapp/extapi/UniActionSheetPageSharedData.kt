package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Shared data for the action sheet page. Each field has a get_ accessor that registers a reactive
 * read, and a _setData key that stores the value and sets a bit in _flag0.
 */
class UniActionSheetPageSharedData: UniSharedDataPage {
    var a: Boolean = false
    var c: Boolean = false
    lateinit var g: UniSharedDataVFor<UniActionSheetPageSharedData_VFor0>
    override val _filename: String = "uni_modules/uni-actionSheet/pages/actionSheet/actionSheet.uvue"
    var f: String = ""
    var r: String = ""
    /**
     * Each key sets its own _flag0 bit so the render effects know which text changed. Unknown keys
     * are ignored. A null or wrongly typed value makes the cast throw.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                this.a = (value as Boolean)
                this._queueJobs("a")
                this._flag0 = this._flag0 or 1;
            }
            "c" -> {
                this.c = (value as Boolean)
                this._queueJobs("c")
                this._flag0 = this._flag0 or 4;
            }
            "f" -> {
                this.f = (value as String)
                this._queueJobs("f")
                // 32 is 0x20, the bit the effect for "f" tests before it rewrites the text.
                this._flag0 = this._flag0 or 32;
            }
            "g" -> {
                this.g = (value as UniSharedDataVFor<UniActionSheetPageSharedData_VFor0>)
                this._queueJobs("g")
                this._flag0 = this._flag0 or 64;
            }
            "r" -> {
                this.r = (value as String)
                this._queueJobs("r")
                // 131072 is 0x20000 (1 shl 17), the bit the bottom-text effect tests.
                this._flag0 = this._flag0 or 131072;
            }
        }
    }
    /**
     * The static tree is built once, and its nodes are then found by walking first-child and
     * next-sibling links. The walk below must follow the exact append order used in the factory.
     */
    override fun _renderKotlinElement(): Any {
        val page = this._page
        val reactivity = __elementVueReactivity
        val textViewFactory = elementFactory(page, { uniPage: UniPage ->
            val element = uniPage.createViewElement(false)
            element.appendChild(uniPage.createTextElement(false))
            element
        })
        val plainViewFactory = elementFactory(page, { uniPage: UniPage ->
            uniPage.createViewElement(false)
        })
        val root = elementFactory(page, { uniPage: UniPage ->
            val rootElement = uniPage.createViewElement(this._flatten != 0 && this._flatten == 1)
            rootElement.appendChild(uniPage.createViewElement(false))
            val containerElement = uniPage.createViewElement(false)
            val listWrapperElement = uniPage.createViewElement(false)
            // This empty comment is the anchor that the "c" branch is inserted before, so that
            // branch lands ahead of the scroll view.
            listWrapperElement.appendChild(uniPage.createComment(""))
            listWrapperElement.appendChild(uniPage.createScrollViewElement())
            containerElement.appendChild(listWrapperElement)
            val bottomElement = uniPage.createViewElement(false)
            bottomElement.appendChild(uniPage.createTextElement(false))
            containerElement.appendChild(bottomElement)
            rootElement.appendChild(containerElement)
            rootElement
        }, true).invoke() as UniElement
        // The root's first child is the first plain view, so the container is that child's next
        // sibling.
        val container = nextElement(childElement(root))
        val listWrapper = childElement(container)
        val anchor = childElement(listWrapper)
        val scrollView = nextElement(anchor)
        val bottomText = childElement(nextElement(listWrapper))
        // The "c" branch below is inserted into listWrapper before the anchor. The insertion state
        // has to be set before createElementIf runs.
        setElementInsertionState(listWrapper, anchor)
        createElementIf(page, { this.get_c(reactivity) }, {
            val element = textViewFactory.invoke() as UniElement
            val textNode = childElement(childElement(element))
            renderElementEffect({ isFirst: Boolean ->
                // set the text on first render or after "f" changed; still read it to keep tracking
                if (isFirst || (this._flag0 and 0x20) != 0) {
                    setElementText(textNode, this.get_f(reactivity))
                } else {
                    this.get_f(reactivity)
                }
            })
            element
        })
        // List items go into the scroll view with no reference node.
        setElementInsertionState(scrollView, null)
        // Items are keyed by each entry's "a" value. Their text is refreshed only when the entry's
        // 0x10 ("e") bit is set.
        createElementFor(page, { this.get_g(reactivity) }, { item, _, _ ->
            val state = useSharedDataVFor(item) as UniActionSheetPageSharedData_VFor0
            val element = textViewFactory.invoke() as UniElement
            val textNode = childElement(childElement(element))
            renderElementEffect({ isFirst: Boolean ->
                if (isFirst || (state._flag0 and 0x10) != 0) {
                    setElementText(textNode, state.get_e(reactivity))
                } else {
                    state.get_e(reactivity)
                }
            })
            element
        }, { item, _, _ ->
            toVueForItemKey((useSharedDataVFor(item) as UniActionSheetPageSharedData_VFor0).get_a(reactivity))
        }, 1)
        // The "a" branch is inserted into the container.
        setElementInsertionState(container, null)
        createElementIf(page, { this.get_a(reactivity) }, {
            plainViewFactory.invoke() as UniElement
        })
        val bottomTextNode = childElement(bottomText)
        renderElementEffect({ isFirst: Boolean ->
            if (isFirst || (this._flag0 and 0x20000) != 0) {
                setElementText(bottomTextNode, this.get_r(reactivity))
            } else {
                this.get_r(reactivity)
            }
        })
        return root
    }
    /**
     * The native views come back as one array in fixed order. Indices 0 to 6 below must match that
     * order.
     */
    override fun _renderNativeView(): Any {
        val page = this._page
        val reactivity = __nativeViewVueReactivity
        val textViewFactory = nativeViewFactory(page, { uniPage: UniPage ->
            arrayOf<UniNativeBaseView>(uniPage.createNativeView(false), uniPage.createNativeTextView(false))
        })
        val plainViewFactory = nativeViewFactory(page, { uniPage: UniPage ->
            arrayOf<UniNativeBaseView>(uniPage.createNativeView(false))
        })
        val views = nativeViewFactory(page, { uniPage: UniPage ->
            arrayOf<UniNativeBaseView>(uniPage.createNativeView(this._flatten != 0 && this._flatten == 1),
                uniPage.createNativeView(false), uniPage.createNativeView(false), uniPage.createNativeView(false),
                uniPage.createNativeScrollView(UniNativeScrollViewOptions(1, false)), uniPage.createNativeView(false),
                uniPage.createNativeTextView(false))
        }, true).invoke() as Array<UniNativeBaseView>
        val rootView = views[0]
        val maskView = views[1]
        val containerView = views[2]
        val listWrapperView = views[3]
        val scrollView = views[4]
        val bottomView = views[5]
        val bottomTextView = views[6]
        createNativeViewIf(page, { this.get_c(reactivity) }, {
            val itemViews = textViewFactory.invoke() as Array<UniNativeBaseView>
            val itemView = itemViews[0]
            val itemTextView = itemViews[1]
            itemView
        })
        createNativeViewFor(page, { this.get_g(reactivity) }, { item, _, _ ->
            val state = useSharedDataVFor(item) as UniActionSheetPageSharedData_VFor0
            val itemViews = textViewFactory.invoke() as Array<UniNativeBaseView>
            val itemView = itemViews[0]
            val itemTextView = itemViews[1]
            itemView
        }, { item, _, _ ->
            toVueForItemKey((useSharedDataVFor(item) as UniActionSheetPageSharedData_VFor0).get_a(reactivity))
        }, 1)
        createNativeViewIf(page, { this.get_a(reactivity) }, {
            (plainViewFactory.invoke() as Array<UniNativeBaseView>)[0]
        })
        return rootView
    }
    constructor(__scope: Any, __options: UniSharedDataComponentOptions): super(__scope, __options)
    fun get_c(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "c")
        return this.c
    }
    fun get_f(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "f")
        return this.f
    }
    fun get_g(r: VueReactivity): UniSharedDataVFor<UniActionSheetPageSharedData_VFor0> {
        r.track(this, TrackOpTypes.GET, "g")
        return this.g
    }
    fun get_r(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "r")
        return this.r
    }
    fun get_a(r: VueReactivity): Boolean {
        r.track(this, TrackOpTypes.GET, "a")
        return this.a
    }
}
