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
        val root = elementFactory(page, { uniPage: UniPage -> createFlattenView(this, uniPage) }, true).invoke() as UniElement
        // The root's first child is the first plain view, so the container is that child's next
        // sibling.
        val container = nextElement(childElement(root)!!)!!
        val listWrapper = childElement(container)!!
        val anchor = childElement(listWrapper)!!
        val scrollView = nextElement(anchor!!)!!
        val bottomText = childElement(nextElement(listWrapper)!!)!!
        // The "c" branch below is inserted into listWrapper before the anchor. The insertion state
        // has to be set before createElementIf runs.
        setElementInsertionState(listWrapper, anchor)
        createElementIf(page, { isCancelVisible(this, reactivity) }, {
            val element = textViewFactory.invoke() as UniElement
            val textNode = childElement(childElement(element)!!)!!
            renderElementEffect({ isFirst -> bindTitleText(this, textNode, reactivity, isFirst as Boolean) })
            element
        })
        // List items go into the scroll view with no reference node.
        setElementInsertionState(scrollView, null)
        // Items are keyed by each entry's "a" value. Their text is refreshed only when the entry's
        // 0x10 ("e") bit is set.
        createElementFor(page, { getItemsValue(this, reactivity) }, { item, key, index -> renderVForElement(textViewFactory, reactivity, item, key, index!!) },
            { item, key, index -> vForItemKey(reactivity, item, key, index!!) }, 1)
        // The "a" branch is inserted into the container.
        setElementInsertionState(container, null)
        createElementIf(page, { isOpenBinding(this, reactivity) }, { resolveElement(plainViewFactory) })
        val bottomTextNode = childElement(bottomText!!)!!
        renderElementEffect({ isFirst -> bindCancelText(this, bottomTextNode, reactivity, isFirst as Boolean) })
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
        val views = nativeViewFactory(page, { uniPage: UniPage -> createNativeLayout(this, uniPage) }, true).invoke() as Array<UniNativeBaseView>
        val rootView = views[0]
        val maskView = views[1]
        val containerView = views[2]
        val listWrapperView = views[3]
        val scrollView = views[4]
        val bottomView = views[5]
        val bottomTextView = views[6]
        createNativeViewIf(page, { isCancelVisibleNative(this, reactivity) }, { firstNativeViewOf(textViewFactory) })
        createNativeViewFor(page, { getItemsBinding(this, reactivity) }, { item, key, index -> renderNativeVFor(textViewFactory, item, key, index!!) },
            { item, key, index -> vForItemKeyNative(reactivity, item, key, index!!) }, 1)
        createNativeViewIf(page, { isOpenNative(this, reactivity) }, { firstViewOf(plainViewFactory) })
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

    companion object {
        @JvmStatic
        fun createFlattenView(data: UniActionSheetPageSharedData, uniPage: UniPage): UniElement {
            val rootElement = uniPage.createViewElement(data._flatten != 0 && data._flatten == 1)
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
            return rootElement
        }

        @JvmStatic
        fun createNativeLayout(data: UniActionSheetPageSharedData, uniPage: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(uniPage.createNativeView(data._flatten != 0 && data._flatten == 1),
                uniPage.createNativeView(false), uniPage.createNativeView(false), uniPage.createNativeView(false),
                uniPage.createNativeScrollView(UniNativeScrollViewOptions(1, false)), uniPage.createNativeView(false),
                uniPage.createNativeTextView(false))

        @JvmStatic
        fun isOpenBinding(data: UniActionSheetPageSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)
        @JvmStatic
        fun isCancelVisible(data: UniActionSheetPageSharedData, reactivity: VueReactivity): Boolean = data.get_c(reactivity)
        @JvmStatic
        fun getItemsValue(data: UniActionSheetPageSharedData, reactivity: VueReactivity): UniSharedDataVFor<UniActionSheetPageSharedData_VFor0> = data.get_g(reactivity)
        @JvmStatic
        fun isOpenNative(data: UniActionSheetPageSharedData, reactivity: VueReactivity): Boolean = data.get_a(reactivity)
        @JvmStatic
        fun isCancelVisibleNative(data: UniActionSheetPageSharedData, reactivity: VueReactivity): Boolean = data.get_c(reactivity)
        @JvmStatic
        fun getItemsBinding(data: UniActionSheetPageSharedData, reactivity: VueReactivity): UniSharedDataVFor<UniActionSheetPageSharedData_VFor0> = data.get_g(reactivity)

        // set the text on first render or after its field changed; still read it to keep tracking
        @JvmStatic
        fun bindTitleText(data: UniActionSheetPageSharedData, textNode: UniElement?, reactivity: VueReactivity, isFirst: Boolean): Any? {
            // 32 is 0x20, the bit of "f".
            if (isFirst || (data._flag0 and 0x20) != 0) setElementText(textNode!!, data.get_f(reactivity)) else data.get_f(reactivity)
            return Unit
        }

        @JvmStatic
        fun bindCancelText(data: UniActionSheetPageSharedData, textNode: UniElement?, reactivity: VueReactivity, isFirst: Boolean): Any? {
            // 0x20000 (1 shl 17) is the bit of "r", the bottom text.
            if (isFirst || (data._flag0 and 0x20000) != 0) setElementText(textNode!!, data.get_r(reactivity)) else data.get_r(reactivity)
            return Unit
        }

        @JvmStatic
        fun bindItemText(state: UniActionSheetPageSharedData_VFor0, textNode: UniElement?, reactivity: VueReactivity, isFirst: Boolean): Any? {
            // 0x10 is the item's "e" bit.
            if (isFirst || (state._flag0 and 0x10) != 0) setElementText(textNode!!, state.get_e(reactivity)) else state.get_e(reactivity)
            return Unit
        }

        /** One list row: a view whose text shows the item's "e". */
        @JvmStatic
        fun renderVForElement(textViewFactory: () -> Any?, reactivity: VueReactivity, item: Any?, key: Any?, index: Number): Any? {
            val state = useSharedDataVFor(item) as UniActionSheetPageSharedData_VFor0
            val element = textViewFactory.invoke() as UniElement
            val textNode = childElement(childElement(element)!!)!!
            renderElementEffect({ isFirst -> bindItemText(state, textNode, reactivity, isFirst as Boolean) })
            return element
        }

        @JvmStatic
        fun renderNativeVFor(textViewFactory: () -> Any?, item: Any?, key: Any?, index: Number): Any? {
            val state = useSharedDataVFor(item) as UniActionSheetPageSharedData_VFor0
            val itemViews = textViewFactory.invoke() as Array<UniNativeBaseView>
            val itemView = itemViews[0]
            val itemTextView = itemViews[1]
            return itemView
        }

        @JvmStatic
        fun vForItemKey(reactivity: VueReactivity, item: Any?, key: Any?, index: Number): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniActionSheetPageSharedData_VFor0).get_a(reactivity))

        @JvmStatic
        fun vForItemKeyNative(reactivity: VueReactivity, item: Any?, key: Any?, index: Number): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniActionSheetPageSharedData_VFor0).get_a(reactivity))

        @JvmStatic
        fun resolveElement(factory: () -> Any?): UniElement = factory.invoke() as UniElement

        @JvmStatic
        fun firstNativeViewOf(factory: () -> Any?): UniNativeBaseView {
            val itemViews = factory.invoke() as Array<UniNativeBaseView>
            val itemView = itemViews[0]
            val itemTextView = itemViews[1]
            return itemView
        }

        @JvmStatic
        fun firstViewOf(factory: () -> Any?): UniNativeBaseView = (factory.invoke() as Array<UniNativeBaseView>)[0]
    }
}
