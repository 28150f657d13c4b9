/*
 * Holds a modal page's shared state and renders it two ways. Ten fields, a through s, hold the
 * state. _setData writes a field by key, queues that key's jobs and ORs the key's bit into flag0,
 * and each get_ method records the read with the reactivity system. _renderKotlinElement builds a
 * fixed element skeleton, walks it to find anchors, and attaches four conditional blocks: a title
 * gated by a, either the component in d or a scrolling content gated by c then e, an input view
 * gated by h, and a footer placeholder gated by l. _renderNativeView builds the same conditional
 * blocks from arrays of native views but binds no text. The bind methods rewrite b, g, k and s
 * only on a forced write or while that key's bit is set, so their masks must match the bits
 * _setData sets.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeScrollView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createElementIf
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createNativeViewIf
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

/**
 * Fields start as false, empty strings and a null d until _setData assigns them; render code reads
 * them only through the get_ methods, so each read is tracked.
 */
class UniUniModalPageSharedData(scope: Any, options: UniSharedDataComponentOptions): UniSharedDataPage(scope, options) {
    /**
     * When true, the title block is rendered and shows b.
     */
    var a: Boolean = false
    var b: String = ""
    /**
     * When true, the component held in d takes the content slot, whatever e holds.
     */
    var c: Boolean = false
    /**
     * Component rendered when c is true; it may be null, and the fallback helpers then receive
     * null.
     */
    var d: UniSharedDataComponent? = null
    /**
     * Gates the scrolling content block that shows g; it is consulted only while c is false.
     */
    var e: Boolean = false
    var g: String = ""
    /**
     * Gates the input view block that shows k.
     */
    var h: Boolean = false
    var k: String = ""
    /**
     * Gates the footer placeholder view, which is inserted ahead of the footer view.
     */
    var l: Boolean = false
    /**
     * Footer text, bound only in the element path.
     */
    var s: String = ""
    override val _filename: String = "uni_modules/uni-modal/pages/uniModal/uniModal.uvue"
    override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        when (fid) {
            0 -> when(eid) {
                // Pair (0,0) gets two lines, while (2,1) and (4,8) get one; any other pair, such
                // as (0,1), matches no branch and creates no layout.
                0 -> get_page().createTextLayout(nodeId).setMaxLines(2)
            }
            2 -> when(eid) {
                1 -> get_page().createTextLayout(nodeId).setMaxLines(1)
            }
            4 -> when(eid) {
                8 -> get_page().createTextLayout(nodeId).setMaxLines(1)
            }
        }
    }
    /**
     * Builds the skeleton once, then finds anchors by fixed child and sibling steps, so any change
     * to renderForPage's shape must be mirrored in the walk below.
     */
    override fun `_renderKotlinElement`(): Any {
        val _ctx: UniUniModalPageSharedData = this
        val _page: UniPage = get_page()
        val _vueReactivity: VueReactivity = __elementVueReactivity
        // Factories for the conditional blocks; each builds a fresh subtree from its companion
        // builder whenever its block is rendered.
        val rootElement = elementFactory(_page, { page: UniPage -> createTitleTextElement(page) })
        val titlePlaceholderElement = elementFactory(_page, { page: UniPage -> createContentScrollElement(page) })
        val bodySlotSourceElement = elementFactory(_page, { page: UniPage -> createInputViewElement(page) })
        val footerPlaceholderElement = elementFactory(_page, { page: UniPage -> createFooterPlaceholderElement(page) })
        // render.invoke() builds the skeleton from renderForPage and returns its root view.
        val render = elementFactory(_page, { page: UniPage -> renderForPage(_ctx, page) }, true)
        val _createUniProviderComponent1 = render.invoke() as UniElement
        // Three child steps go root, container, content, then content's first view, which receives
        // the title.
        val _createBaseViewElement10 = childElement(childElement(childElement(_createUniProviderComponent1)!!)!!)!!
        // Second view under content; it hosts the component or content block.
        val _nextVNode = nextElement(_createBaseViewElement10)!!
        // Two sibling steps skip the third view and land on the slots view.
        val bodyElement = nextElement(nextElement(_nextVNode)!!)!!
        // First comment in slots; the input block is inserted before it.
        val bodySlotTargetElement = childElement(bodyElement)!!
        // Second comment in slots; the footer placeholder is inserted before it.
        val footerElement = nextElement(bodySlotTargetElement!!)!!
        // The sibling after the second comment is the footer view; its child is the footer text
        // element.
        val footerSlotTargetElement = childElement(nextElement(footerElement!!)!!)!!
        // A null anchor adds the title to the first view with no reference sibling.
        setElementInsertionState(_createBaseViewElement10, null)
        createElementIf(_page, { readA(_ctx, _vueReactivity) }, { renderTitle(rootElement, _ctx, _vueReactivity) })
        setElementInsertionState(_nextVNode, null)
        // c is checked first: true renders d's component, and false falls through to the nested
        // condition on e.
        createElementIf(_page, { readKotlinC(_ctx, _vueReactivity) }, { renderComponent(_page, _ctx, _vueReactivity) },
            { renderContentIf(_page, _ctx, _vueReactivity, titlePlaceholderElement) })
        // The input block lands inside slots before the first comment, so it comes ahead of the
        // second comment and the footer.
        setElementInsertionState(bodyElement, bodySlotTargetElement)
        createElementIf(_page, { readH(_ctx, _vueReactivity) }, { renderInput(bodySlotSourceElement, _ctx, _vueReactivity) })
        // The footer placeholder goes before the second comment, after the input block and before
        // the footer view.
        setElementInsertionState(bodyElement, footerElement)
        createElementIf(_page, { readL(_ctx, _vueReactivity) }, { invokeElement(footerPlaceholderElement) })
        // The footer text element's own child is the node whose text is set to s.
        val _normalizeComponent2 = childElement(footerSlotTargetElement)!!
        // bindS writes s when the effect passes true, or when bit 0x40000 is set in flag0.
        renderElementEffect({ doSetElementText -> bindS(_ctx, _normalizeComponent2, _vueReactivity, doSetElementText as Boolean) })
        return _createUniProviderComponent1
    }

    /**
     * In the native counterpart the skeleton is a flat array of nine views, and only its first
     * entry is returned; the four blocks use the element path's conditions but set no insertion
     * state and bind no text.
     */
    override fun `_renderNativeView`(): Any {
        val _ctx: UniUniModalPageSharedData = this
        val _page: UniPage = get_page()
        val _vueReactivity: VueReactivity = __nativeViewVueReactivity
        val rootNativeView = nativeViewFactory(_page, { page: UniPage -> createTitleTextViews(page) })
        val titleNativeView = nativeViewFactory(_page, { page: UniPage -> createContentScrollViews(page) })
        val bodyNativeView = nativeViewFactory(_page, { page: UniPage -> createInputViews(page) })
        val footerNativeView = nativeViewFactory(_page, { page: UniPage -> createFooterPlaceholderViews(page) })
        val render = nativeViewFactory(_page, { page: UniPage -> renderAltForPage(_ctx, page) }, true)
        // The cast and indexing need at least nine entries; renderAltForPage supplies exactly
        // nine.
        val components = render.invoke() as Array<UniNativeBaseView>
        val rootVNode = components[0]
        val node0 = components[1]
        val node1 = components[2]
        val node2 = components[3]
        val node3 = components[4]
        val node4 = components[5]
        val node5 = components[6]
        val node6 = components[7]
        val node7 = components[8]
        // a gates the title text view, taken from its one-entry array.
        createNativeViewIf(_page, { readNativeA(_ctx, _vueReactivity) }, { firstNativeViewOfArray(rootNativeView) })
        // As in the element path, c chooses d's native component over the scroll view gated by e.
        createNativeViewIf(_page, { readNativeC(_ctx, _vueReactivity) }, { renderNativeComponent(_page, _ctx, _vueReactivity) },
            { renderNativeContentIf(_page, _ctx, _vueReactivity, titleNativeView) })
        createNativeViewIf(_page, { readNativeH(_ctx, _vueReactivity) }, { firstNativeFromArray(bodyNativeView) })
        createNativeViewIf(_page, { readNativeL(_ctx, _vueReactivity) }, { firstNativeElement(footerNativeView) })
        return rootVNode
    }

    /**
     * An unknown key matches no branch and leaves the fields and flag0 unchanged.
     */
    override fun `_setData`(key: String, value: Any?) {
        // Each key stores its value, queues its jobs and sets its dirty bit in the flags.
        when (key) {
            "a" -> {
                // A null or non-Boolean value makes this cast throw, so callers must pass the
                // exact type for each key.
                this.a = value as Boolean;
                _queueJobs("a")
                set_flag0(get_flag0() or 0x1);
            }
            "b" -> {
                this.b = value as String;
                _queueJobs("b")
                // 0x2 is the mask 2 that bindB tests.
                set_flag0(get_flag0() or 0x2);
            }
            "c" -> {
                this.c = value as Boolean;
                _queueJobs("c")
                set_flag0(get_flag0() or 0x4);
            }
            "d" -> {
                // Only d is cast to a nullable type, so null is accepted for this key alone.
                this.d = value as UniSharedDataComponent?;
                _queueJobs("d")
                set_flag0(get_flag0() or 0x8);
            }
            "e" -> {
                this.e = value as Boolean;
                _queueJobs("e")
                set_flag0(get_flag0() or 0x10);
            }
            "g" -> {
                this.g = value as String;
                _queueJobs("g")
                // 0x40 is 64, the mask bindG tests.
                set_flag0(get_flag0() or 0x40);
            }
            "h" -> {
                this.h = value as Boolean;
                _queueJobs("h")
                set_flag0(get_flag0() or 0x80);
            }
            "k" -> {
                this.k = value as String;
                _queueJobs("k")
                // 0x400 is 1024, the mask bindK tests.
                set_flag0(get_flag0() or 0x400);
            }
            "l" -> {
                this.l = value as Boolean;
                _queueJobs("l")
                set_flag0(get_flag0() or 0x800);
            }
            "s" -> {
                this.s = value as String;
                _queueJobs("s")
                // 0x40000 is 262144, the mask bindS tests.
                set_flag0(get_flag0() or 0x40000);
            }
        }
    }
    /**
     * Records a GET on key a before returning, so any effect or condition that calls it runs again
     * when a is triggered; every get_ method follows this pattern.
     */
    fun get_a(vueReactivity: VueReactivity): Boolean {
        vueReactivity.track(this, TrackOpTypes.GET, "a")
        return this.a;
    }
    fun get_b(vueReactivity: VueReactivity): String {
        vueReactivity.track(this, TrackOpTypes.GET, "b")
        return this.b;
    }
    fun get_c(vueReactivity: VueReactivity): Boolean {
        vueReactivity.track(this, TrackOpTypes.GET, "c")
        return this.c;
    }
    fun get_d(vueReactivity: VueReactivity): UniSharedDataComponent? {
        vueReactivity.track(this, TrackOpTypes.GET, "d")
        return this.d;
    }
    fun get_e(vueReactivity: VueReactivity): Boolean {
        vueReactivity.track(this, TrackOpTypes.GET, "e")
        return this.e;
    }
    fun get_g(vueReactivity: VueReactivity): String {
        vueReactivity.track(this, TrackOpTypes.GET, "g")
        return this.g;
    }
    fun get_h(vueReactivity: VueReactivity): Boolean {
        vueReactivity.track(this, TrackOpTypes.GET, "h")
        return this.h;
    }
    fun get_k(vueReactivity: VueReactivity): String {
        vueReactivity.track(this, TrackOpTypes.GET, "k")
        return this.k;
    }
    fun get_l(vueReactivity: VueReactivity): Boolean {
        vueReactivity.track(this, TrackOpTypes.GET, "l")
        return this.l;
    }
    fun get_s(vueReactivity: VueReactivity): String {
        vueReactivity.track(this, TrackOpTypes.GET, "s")
        return this.s;
    }

    /**
     * Static builders, readers and binders used by the render lambdas; each takes the page and the
     * context as arguments.
     */
    companion object {
        @JvmStatic
        fun createTitleTextElement(page: UniPage): UniElement = page.createTextElement(false)

        @JvmStatic
        fun createContentScrollElement(page: UniPage): UniElement {
            // A scroll view wrapping one text element; renderContent reaches the text node in two
            // childElement steps.
            val scrollElement = page.createScrollViewElement()
            scrollElement.appendChild(page.createTextElement(false))
            return scrollElement
        }

        @JvmStatic
        fun createInputViewElement(page: UniPage): UniElement {
            // A view wrapping one text element; renderInput finds the text node the same way.
            val viewElement = page.createViewElement(false)
            viewElement.appendChild(page.createTextElement(false))
            return viewElement
        }

        /**
         * An empty view that serves as the footer placeholder block.
         */
        @JvmStatic
        fun createFooterPlaceholderElement(page: UniPage): UniElement = page.createViewElement(false)

        @JvmStatic
        fun renderForPage(_ctx: UniUniModalPageSharedData, page: UniPage): UniElement {
            // The flag is true only when get_flatten() returns 1; both 0 and 2 give false.
            val root = page.createViewElement(_ctx.get_flatten() != 0 && _ctx.get_flatten() == 1)
            val container = page.createViewElement(false)
            val content = page.createViewElement(false)
            // Three views: the first takes the title, the second the component or content, and the
            // element path inserts nothing into the third.
            content.appendChild(page.createViewElement(false))
            content.appendChild(page.createViewElement(false))
            content.appendChild(page.createViewElement(false))
            val slots = page.createViewElement(false)
            // These two comments are the anchors passed to setElementInsertionState for the h and
            // l content. Removing one moves footerElement onto footer and breaks the navigation
            // in _renderKotlinElement.
            slots.appendChild(page.createComment(""))
            slots.appendChild(page.createComment(""))
            // Footer view holding one text element, whose child node is bound to s.
            val footer = page.createViewElement(false)
            footer.appendChild(page.createTextElement(false))
            slots.appendChild(footer)
            content.appendChild(slots)
            container.appendChild(content)
            root.appendChild(container)
            return root
        }

        @JvmStatic
        fun createTitleTextViews(page: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(page.createNativeTextView(false))

        @JvmStatic
        fun createContentScrollViews(page: UniPage): Array<UniNativeBaseView> {
            // The scrollbar is shown, and the text view is returned as the second array entry.
            val scrollView: UniNativeScrollView = page.createNativeScrollView(UniNativeScrollViewOptions(1, false))
            scrollView.showScrollbar(true)
            return arrayOf<UniNativeBaseView>(scrollView, page.createNativeTextView(false))
        }

        @JvmStatic
        fun createInputViews(page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(page.createNativeView(false), page.createNativeTextView(false))

        @JvmStatic
        fun createFooterPlaceholderViews(page: UniPage): Array<UniNativeBaseView> = arrayOf<UniNativeBaseView>(page.createNativeView(false))

        /**
         * Nine views: the root gets the same flatten flag as in renderForPage, then seven plain
         * views, then one text view last.
         */
        @JvmStatic
        fun renderAltForPage(_ctx: UniUniModalPageSharedData, page: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(
                page.createNativeView(_ctx.get_flatten() != 0 && _ctx.get_flatten() == 1),
                page.createNativeView(false),
                page.createNativeView(false),
                page.createNativeView(false),
                page.createNativeView(false),
                page.createNativeView(false),
                page.createNativeView(false),
                page.createNativeView(false),
                page.createNativeTextView(false)
            )

        /**
         * Condition readers call the tracked getters, so the enclosing conditional is evaluated
         * again when its key changes; the native variants call the same getters.
         */
        @JvmStatic
        fun readA(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_a(r)
        @JvmStatic
        fun readKotlinC(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_c(r)
        @JvmStatic
        fun readE(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_e(r)
        @JvmStatic
        fun readH(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_h(r)
        @JvmStatic
        fun readL(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_l(r)
        @JvmStatic
        fun readNativeA(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_a(r)
        @JvmStatic
        fun readNativeC(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_c(r)
        @JvmStatic
        fun readNativeE(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_e(r)
        @JvmStatic
        fun readNativeH(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_h(r)
        @JvmStatic
        fun readNativeL(_ctx: UniUniModalPageSharedData, r: VueReactivity): Boolean = _ctx.get_l(r)

        // Each text is written on the first run or when its dirty bit is set; otherwise it is only tracked.
        @JvmStatic
        fun bindB(_ctx: UniUniModalPageSharedData, textNode: UniElement?, r: VueReactivity, doSetElementText: Boolean): Any? {
            // Example: if flag0 is 0x40, then 0x40 and 2 is 0, so a rerun without a forced write
            // only reads b to keep the dependency; the !! on textNode applies only on the write
            // branch.
            if (doSetElementText || _ctx.get_flag0().and(2) != 0) setElementText(textNode!!, _ctx.get_b(r)) else _ctx.get_b(r)
            return Unit
        }
        @JvmStatic
        fun bindG(_ctx: UniUniModalPageSharedData, textNode: UniElement?, r: VueReactivity, doSetElementText: Boolean): Any? {
            if (doSetElementText || _ctx.get_flag0().and(64) != 0) setElementText(textNode!!, _ctx.get_g(r)) else _ctx.get_g(r)
            return Unit
        }
        @JvmStatic
        fun bindK(_ctx: UniUniModalPageSharedData, textNode: UniElement?, r: VueReactivity, doSetElementText: Boolean): Any? {
            if (doSetElementText || _ctx.get_flag0().and(1024) != 0) setElementText(textNode!!, _ctx.get_k(r)) else _ctx.get_k(r)
            return Unit
        }
        @JvmStatic
        fun bindS(_ctx: UniUniModalPageSharedData, textNode: UniElement?, r: VueReactivity, doSetElementText: Boolean): Any? {
            if (doSetElementText || _ctx.get_flag0().and(262144) != 0) setElementText(textNode!!, _ctx.get_s(r)) else _ctx.get_s(r)
            return Unit
        }

        /** The title ("a"): a text element showing "b". */
        @JvmStatic
        fun renderTitle(factory: () -> Any?, _ctx: UniUniModalPageSharedData, r: VueReactivity): Any? {
            // The factory builds a bare text element, and its first child is the node that is
            // written with b.
            val textElement = factory() as UniElement
            val textNode = childElement(textElement)!!
            renderElementEffect({ doSetElementText -> bindB(_ctx, textNode, r, doSetElementText as Boolean) })
            return textElement
        }

        /** The content ("e"): a scroll view whose text shows "g". */
        @JvmStatic
        fun renderContent(factory: () -> Any?, _ctx: UniUniModalPageSharedData, r: VueReactivity): Any? {
            val scrollElement = factory() as UniElement
            // Two steps: from the scroll view to its text element, then to that element's text
            // node.
            val textNode = childElement(childElement(scrollElement)!!)!!
            renderElementEffect({ doSetElementText -> bindG(_ctx, textNode, r, doSetElementText as Boolean) })
            return scrollElement
        }

        /** The editable field ("h"): a view whose text shows "k". */
        @JvmStatic
        fun renderInput(factory: () -> Any?, _ctx: UniUniModalPageSharedData, r: VueReactivity): Any? {
            val viewElement = factory() as UniElement
            // From the view to its text element, then to that element's text node, which shows k.
            val textNode = childElement(childElement(viewElement)!!)!!
            renderElementEffect({ doSetElementText -> bindK(_ctx, textNode, r, doSetElementText as Boolean) })
            return viewElement
        }

        /** The component in "d", shown in place of the content when "c" is set. */
        @JvmStatic
        fun renderComponent(page: UniPage, _ctx: UniUniModalPageSharedData, r: VueReactivity): Any? =
            createElementComponentWithFallback(page, _ctx.get_d(r))

        /**
         * Reads d with tracking, so assigning d through _setData is seen by this block.
         */
        @JvmStatic
        fun renderNativeComponent(page: UniPage, _ctx: UniUniModalPageSharedData, r: VueReactivity): Any? =
            createNativeViewComponentWithFallback(page, _ctx.get_d(r))

        /**
         * Nested conditional used as c's false branch; it renders the content only while e is true
         * and has no else branch.
         */
        @JvmStatic
        fun renderContentIf(page: UniPage, _ctx: UniUniModalPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementIf(page, { readE(_ctx, r) }, { renderContent(factory, _ctx, r) })

        /**
         * The same nesting for native views, yielding the scroll view from the content factory.
         */
        @JvmStatic
        fun renderNativeContentIf(page: UniPage, _ctx: UniUniModalPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewIf(page, { readNativeE(_ctx, r) }, { firstNativeView(factory) })

        /**
         * Builds the footer placeholder view.
         */
        @JvmStatic
        fun invokeElement(factory: () -> Any?): UniElement = factory() as UniElement

        /**
         * Returns the single native title text view.
         */
        @JvmStatic
        fun firstNativeViewOfArray(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]

        /** The content's scroll view; its text view is the second entry. */
        @JvmStatic
        fun firstNativeView(factory: () -> Any?): UniNativeBaseView {
            // Needs at least two entries; createContentScrollViews returns the scroll view and a
            // text view, and only the scroll view is handed to the conditional.
            val views = factory() as Array<UniNativeBaseView>
            val scrollView = views[0]
            val textView = views[1]
            return scrollView
        }

        @JvmStatic
        fun firstNativeFromArray(factory: () -> Any?): UniNativeBaseView {
            // The input views have the same shape, a plain view then a text view, and only the
            // plain view is returned.
            val views = factory() as Array<UniNativeBaseView>
            val view = views[0]
            val textView = views[1]
            return view
        }

        /**
         * Returns the single footer placeholder view.
         */
        @JvmStatic
        fun firstNativeElement(factory: () -> Any?): UniNativeBaseView = (factory() as Array<UniNativeBaseView>)[0]
    }
}
