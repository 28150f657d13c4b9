/*
 * Holds the picker page's state as single-letter keys and renders it twice, as a Kotlin element
 * tree and as a native view tree. Writes come in through _setData, which stores the value, queues
 * that key's jobs and marks its bit in _flag0. Reads go through the get_ helpers, which record a
 * GET with the caller's VueReactivity before returning. Both render methods build a fixed header
 * skeleton, then hand condition and builder lambdas to the vapor helpers, and those lambdas call
 * the companion functions. Header and row effects compare _flag0 bits with isFirst to decide
 * whether to rewrite a text.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.shareddata.UniSharedDataVFor
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uts._uM

/**
 * Shared data for the picker page: a header with the cancel ("b") and confirm ("c") texts, a mask
 * while "a" is set, and, while "d" is set, the picker-view component "e" whose columns depend on
 * the mode that is on: one column "g" of rows "h" (f), the columns of "j" each with its own rows
 * (i), two columns "l"/"n" of rows "m"/"o" (k), or three columns "q"/"s"/"u" of rows "r"/"t"/"v"
 * (p). Each key sets the _flag0 bit of its letter (a = 1 shl 0 ... v = 1 shl 21).
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class UniPickerPageSharedData : UniSharedDataPage {
    /**
     * Both arguments go straight to UniSharedDataPage and no field is filled here, so Booleans
     * start false, texts empty, components null and the lists unset until _setData writes them.
     */
    constructor(__scope: Any, __options: UniSharedDataComponentOptions) : super(__scope, __options)
    /**
     * The page source this data belongs to; it is fixed rather than taken from the options.
     */
    override val _filename: String = "uni_modules/uni-form/pages/picker/picker.uvue"
    /**
     * Read through getComputedValue and isNativeConfirmShown, the conditions of the mask block on
     * the element and the native side.
     */
    var a: Boolean = false
    /**
     * Written into the cancel text by E; c below is its twin for the confirm text.
     */
    var b: String = ""
    var c: String = ""
    /**
     * The builders for the modes f, i, k and p are reached only from the slot of the picker-view
     * block this flag gates.
     */
    var d: Boolean = false
    /**
     * Accepts null from _setData; the value is handed unchanged to the component calls of
     * buildHeaderBlock and buildNativeViews.
     */
    var e: UniSharedDataComponent? = null
    /**
     * Nothing here makes the mode flags f, i, k and p exclusive, because buildKotlinBody tests
     * each one in its own createElementIf.
     */
    var f: Boolean = false
    var g: UniSharedDataComponent? = null
    /** The list fields are read only while their mode is on; reading one before it is set throws. */
    lateinit var h: UniSharedDataVFor<UniPickerPageSharedData_VFor0>
    /**
     * The columns of mode i come from j, and each entry carries its own component b and its own
     * row list c (see buildColumnBlock).
     */
    var i: Boolean = false
    lateinit var j: UniSharedDataVFor<UniPickerPageSharedData_VFor1>
    /**
     * Two-column mode: l pairs with the rows m and n with the rows o, in that order in
     * buildFooterBlock.
     */
    var k: Boolean = false
    var l: UniSharedDataComponent? = null
    lateinit var m: UniSharedDataVFor<UniPickerPageSharedData_VFor3>
    var n: UniSharedDataComponent? = null
    lateinit var o: UniSharedDataVFor<UniPickerPageSharedData_VFor4>
    /**
     * Three-column mode: q, s and u pair with the rows r, t and v, and each of those row labels
     * joins two keys.
     */
    var p: Boolean = false
    var q: UniSharedDataComponent? = null
    lateinit var r: UniSharedDataVFor<UniPickerPageSharedData_VFor5>
    var s: UniSharedDataComponent? = null
    lateinit var t: UniSharedDataVFor<UniPickerPageSharedData_VFor6>
    var u: UniSharedDataComponent? = null
    lateinit var v: UniSharedDataVFor<UniPickerPageSharedData_VFor7>

    /**
     * Unknown keys are ignored. Component keys accept null; a null or wrongly typed value for any
     * other key makes the cast throw.
     */
    override fun _setData(key: String, value: Any?) {
        // Each branch stores the cast value, queues the jobs for the key, then sets its bit in
        // _flag0. Since the cast comes first, a bad value throws before any job is queued or bit
        // set. Example: _setData("k", true) sets k, queues "k" and ORs 0x400, that is 1 shl 10,
        // into _flag0.
        when (key) {
            "a" -> { this.a = value as Boolean; this._queueJobs("a"); this._flag0 = this._flag0 or 0x1 }
            "b" -> { this.b = value as String; this._queueJobs("b"); this._flag0 = this._flag0 or 0x2 }
            "c" -> { this.c = value as String; this._queueJobs("c"); this._flag0 = this._flag0 or 0x4 }
            "d" -> { this.d = value as Boolean; this._queueJobs("d"); this._flag0 = this._flag0 or 0x8 }
            "e" -> { this.e = value as UniSharedDataComponent?; this._queueJobs("e"); this._flag0 = this._flag0 or 0x10 }
            "f" -> { this.f = value as Boolean; this._queueJobs("f"); this._flag0 = this._flag0 or 0x20 }
            "g" -> { this.g = value as UniSharedDataComponent?; this._queueJobs("g"); this._flag0 = this._flag0 or 0x40 }
            "h" -> { this.h = value as UniSharedDataVFor<UniPickerPageSharedData_VFor0>; this._queueJobs("h"); this._flag0 = this._flag0 or 0x80 }
            "i" -> { this.i = value as Boolean; this._queueJobs("i"); this._flag0 = this._flag0 or 0x100 }
            "j" -> { this.j = value as UniSharedDataVFor<UniPickerPageSharedData_VFor1>; this._queueJobs("j"); this._flag0 = this._flag0 or 0x200 }
            "k" -> { this.k = value as Boolean; this._queueJobs("k"); this._flag0 = this._flag0 or 0x400 }
            "l" -> { this.l = value as UniSharedDataComponent?; this._queueJobs("l"); this._flag0 = this._flag0 or 0x800 }
            "m" -> { this.m = value as UniSharedDataVFor<UniPickerPageSharedData_VFor3>; this._queueJobs("m"); this._flag0 = this._flag0 or 0x1000 }
            "n" -> { this.n = value as UniSharedDataComponent?; this._queueJobs("n"); this._flag0 = this._flag0 or 0x2000 }
            "o" -> { this.o = value as UniSharedDataVFor<UniPickerPageSharedData_VFor4>; this._queueJobs("o"); this._flag0 = this._flag0 or 0x4000 }
            "p" -> { this.p = value as Boolean; this._queueJobs("p"); this._flag0 = this._flag0 or 0x8000 }
            "q" -> { this.q = value as UniSharedDataComponent?; this._queueJobs("q"); this._flag0 = this._flag0 or 0x10000 }
            "r" -> { this.r = value as UniSharedDataVFor<UniPickerPageSharedData_VFor5>; this._queueJobs("r"); this._flag0 = this._flag0 or 0x20000 }
            "s" -> { this.s = value as UniSharedDataComponent?; this._queueJobs("s"); this._flag0 = this._flag0 or 0x40000 }
            "t" -> { this.t = value as UniSharedDataVFor<UniPickerPageSharedData_VFor6>; this._queueJobs("t"); this._flag0 = this._flag0 or 0x80000 }
            "u" -> { this.u = value as UniSharedDataComponent?; this._queueJobs("u"); this._flag0 = this._flag0 or 0x100000 }
            "v" -> { this.v = value as UniSharedDataVFor<UniPickerPageSharedData_VFor7>; this._queueJobs("v"); this._flag0 = this._flag0 or 0x200000 }
        }
    }

    /**
     * Each get_ helper records a GET of its own key on the given reactivity before returning the
     * field, so whatever reads through it registers a dependency on that key; reading the field
     * directly records nothing.
     */
    fun get_a(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "a"); return this.a }
    fun get_b(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "b"); return this.b }
    fun get_c(r: VueReactivity): String { r.track(this, TrackOpTypes.GET, "c"); return this.c }
    fun get_d(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "d"); return this.d }
    /**
     * The component getters can return null, because the fields start null and _setData accepts
     * null for e, g, l, n, q, s and u.
     */
    fun get_e(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "e"); return this.e }
    fun get_f(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "f"); return this.f }
    fun get_g(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "g"); return this.g }
    /**
     * If h was never set, the read is recorded first and then the lateinit access throws
     * UninitializedPropertyAccessException; the other list getters behave the same way.
     */
    fun get_h(r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor0> { r.track(this, TrackOpTypes.GET, "h"); return this.h }
    fun get_i(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "i"); return this.i }
    fun get_j(r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor1> { r.track(this, TrackOpTypes.GET, "j"); return this.j }
    fun get_k(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "k"); return this.k }
    fun get_l(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "l"); return this.l }
    fun get_m(r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor3> { r.track(this, TrackOpTypes.GET, "m"); return this.m }
    fun get_n(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "n"); return this.n }
    fun get_o(r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor4> { r.track(this, TrackOpTypes.GET, "o"); return this.o }
    fun get_p(r: VueReactivity): Boolean { r.track(this, TrackOpTypes.GET, "p"); return this.p }
    fun get_q(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "q"); return this.q }
    fun get_r(r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor5> { r.track(this, TrackOpTypes.GET, "r"); return this.r }
    fun get_s(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "s"); return this.s }
    fun get_t(r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor6> { r.track(this, TrackOpTypes.GET, "t"); return this.t }
    fun get_u(r: VueReactivity): UniSharedDataComponent? { r.track(this, TrackOpTypes.GET, "u"); return this.u }
    fun get_v(r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor7> { r.track(this, TrackOpTypes.GET, "v"); return this.v }

    /**
     * The static tree is root > panel > [header > [cancel > text, confirm > text], body]. The mask
     * goes into the root ahead of the panel, the picker-view into the body.
     */
    override fun _renderKotlinElement(): Any {
        val page = this._page
        val reactivity = __elementVueReactivity
        // This factory is not invoked here; the mask and row builders each call it to get one
        // text-holding view per mask or row.
        val textViewFactory = elementFactory(page, { uniPage: UniPage -> createRootTextElement(uniPage) })
        // The factory must return a UniElement, the tree built by createRootElement; the trailing
        // true is passed only for this root factory.
        val root = elementFactory(page, { uniPage: UniPage -> createRootElement(this, uniPage) }, true).invoke() as UniElement
        // The walk that follows mirrors the shape createRootElement builds, and each !! throws
        // NullPointerException if a step finds no child or sibling, so that shape and these steps
        // must change together.
        val panel = childElement(root)!!
        val header = childElement(panel)!!
        val cancelView = childElement(header)!!
        // Each header text is reached by two childElement steps from its view, the same descent
        // rowElement uses for rows.
        val cancelText = childElement(childElement(cancelView)!!)!!
        // The confirm view is the sibling after cancelView, matching the second append to header.
        val confirmText = childElement(childElement(nextElement(cancelView)!!)!!)!!
        // body is the empty view appended to panel after header.
        val body = nextElement(header)!!
        // One effect covers both header texts; its isFirst argument is cast to Boolean, so
        // anything else passed in throws.
        renderElementEffect({ isFirst -> E(this, cancelText, reactivity, confirmText, isFirst as Boolean) })
        // Each setElementInsertionState call sits directly before the createElementIf it pairs
        // with: root and panel for the mask, body for the picker-view. Keep each pair together
        // when moving them.
        setElementInsertionState(root, panel)
        createElementIf(page, { getComputedValue(this, reactivity) }, { buildConfirmRow(page, this, reactivity, textViewFactory) })
        // body is created empty, so there is no sibling there for the picker-view block to go
        // before.
        setElementInsertionState(body, null)
        createElementIf(page, { isHeaderShown(this, reactivity) }, { buildHeaderBlock(page, this, reactivity, textViewFactory) })
        return root
    }

    /** Indices 0 to 7 follow the order of buildNativeColumnViews. */
    override fun _renderNativeView(): Any {
        val page = this._page
        // The native tree reads through __nativeViewVueReactivity and the element tree through
        // __elementVueReactivity, and each tree passes its own one to every getter it reaches.
        val reactivity = __nativeViewVueReactivity
        val textViewFactory = nativeViewFactory(page, { uniPage: UniPage -> buildNativeTitleView(uniPage) })
        // Only views[0], the root, is read in this method; the cast throws if the factory returns
        // anything but an array of native views.
        val views = nativeViewFactory(page, { uniPage: UniPage -> buildNativeColumnViews(this, uniPage) }, true).invoke() as Array<UniNativeBaseView>
        val rootView = views[0]
        // These are the same two blocks as on the element side, gated by the same keys a and d
        // through the native helpers.
        createNativeViewIf(page, { isNativeConfirmShown(this, reactivity) }, { buildNativeConfirmRow(page, this, reactivity, textViewFactory) })
        createNativeViewIf(page, { isNativeHeaderShown(this, reactivity) }, { buildNativeViews(page, this, reactivity, textViewFactory) })
        return rootView
    }

    /**
     * The helpers take the page data and the reactivity as arguments and keep no state of their
     * own.
     */
    companion object {
        /**
         * Builds the skeleton that _renderKotlinElement walks: root, panel, header with two
         * text-holding views, and the empty body.
         */
        @JvmStatic
        fun createRootElement(data: UniPickerPageSharedData, uniPage: UniPage): UniElement {
            // Only the root's flatten flag follows _flatten, and it is true when _flatten equals
            // 1; every other view is created with false.
            val root = uniPage.createViewElement(data._flatten != 0 && data._flatten == 1)
            val panel = uniPage.createViewElement(false)
            val header = uniPage.createViewElement(false)
            // Two text-holding views, cancel then confirm; _renderKotlinElement finds them by
            // position.
            header.appendChild(createRootTextElement(uniPage))
            header.appendChild(createRootTextElement(uniPage))
            panel.appendChild(header)
            // The empty body goes after header, so nextElement(header) reaches it.
            panel.appendChild(uniPage.createViewElement(false))
            root.appendChild(panel)
            return root
        }

        /** A view holding one text: the header buttons, the mask and every row. */
        @JvmStatic
        fun createRootTextElement(uniPage: UniPage): UniElement {
            // Each call builds a new view and a new text element.
            val element = uniPage.createViewElement(false)
            element.appendChild(uniPage.createTextElement(false))
            return element
        }

        /** root, panel, header, cancel view, cancel text, confirm view, confirm text, body. */
        @JvmStatic
        fun buildNativeColumnViews(data: UniPickerPageSharedData, uniPage: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(uniPage.createNativeView(data._flatten != 0 && data._flatten == 1),
                uniPage.createNativeView(false), uniPage.createNativeView(false),
                uniPage.createNativeView(false), uniPage.createNativeTextView(false),
                uniPage.createNativeView(false), uniPage.createNativeTextView(false),
                uniPage.createNativeView(false))

        /**
         * A view and its text view; the native mask and row builders use only index 0, the view.
         */
        @JvmStatic
        fun buildNativeTitleView(uniPage: UniPage): Array<UniNativeBaseView> =
            arrayOf<UniNativeBaseView>(uniPage.createNativeView(false), uniPage.createNativeTextView(false))

        // Conditions and list sources, element side
        @JvmStatic
        fun getComputedValue(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_a(r)
        /**
         * isHeaderShown reads d. Each helper in this group reads one key, and a helper's name need
         * not match that key's role: getLeftItems, for example, returns h, the rows of mode f.
         */
        @JvmStatic
        fun isHeaderShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_d(r)
        @JvmStatic
        fun isColumnShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_f(r)
        @JvmStatic
        fun getLeftItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor0> = data.get_h(r)
        @JvmStatic
        fun isRightShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_i(r)
        @JvmStatic
        fun readColumnItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor1> = data.get_j(r)
        /**
         * isFooterShown reads k, the two-column flag; getCancelItems and readFooterItemLabel below
         * return that mode's rows m and o.
         */
        @JvmStatic
        fun isFooterShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_k(r)
        @JvmStatic
        fun getCancelItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor3> = data.get_m(r)
        @JvmStatic
        fun readFooterItemLabel(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor4> = data.get_o(r)
        /**
         * isNativeTitleShown is an element-side helper despite its name; it reads p, the
         * three-column flag that buildKotlinBody tests.
         */
        @JvmStatic
        fun isNativeTitleShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_p(r)
        @JvmStatic
        fun getTitleItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor5> = data.get_r(r)
        /**
         * getNativeColumnItemsRaw and getNativeLeftColumnItems are also element-side;
         * buildConfirmBlock and buildNativeConfirmBlockAlt use them for the rows t and v.
         */
        @JvmStatic
        fun getNativeColumnItemsRaw(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor6> = data.get_t(r)
        @JvmStatic
        fun getNativeLeftColumnItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor7> = data.get_v(r)

        // Conditions and list sources, native side
        @JvmStatic
        fun isNativeConfirmShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_a(r)
        /**
         * Like isHeaderShown, this reads d; each native helper here reads the same key as the
         * element helper at the same position in the group above.
         */
        @JvmStatic
        fun isNativeHeaderShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_d(r)
        /**
         * isNativeFooterItemShown reads f and gates the native one-column block,
         * buildNativeLeftBlock.
         */
        @JvmStatic
        fun isNativeFooterItemShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_f(r)
        @JvmStatic
        fun readNativeCancelItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor0> = data.get_h(r)
        /**
         * isNativeRightShown reads i, the flag of the j columns, and getNativeColumnItems below
         * returns j.
         */
        @JvmStatic
        fun isNativeRightShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_i(r)
        @JvmStatic
        fun getNativeColumnItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor1> = data.get_j(r)
        /**
         * isNativeFooterShown reads k; getNativeFooterItems and getNativeFooterLabel below return
         * m and o.
         */
        @JvmStatic
        fun isNativeFooterShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_k(r)
        @JvmStatic
        fun getNativeFooterItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor3> = data.get_m(r)
        @JvmStatic
        fun getNativeFooterLabel(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor4> = data.get_o(r)
        /**
         * isNativeRightItemShown reads p and gates the native three-column block in
         * buildNativeColumnsFor.
         */
        @JvmStatic
        fun isNativeRightItemShown(data: UniPickerPageSharedData, r: VueReactivity): Boolean = data.get_p(r)
        @JvmStatic
        fun getNativeTitleItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor5> = data.get_r(r)
        /**
         * readNativeConfirmItems returns t, the middle list of the native three-column block.
         */
        @JvmStatic
        fun readNativeConfirmItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor6> = data.get_t(r)
        @JvmStatic
        fun getNativeRightItems(data: UniPickerPageSharedData, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor7> = data.get_v(r)

        /** The rows of one column of "j"; columnLabel is the native side's read. */
        @JvmStatic
        fun readColumnLabel(column: UniPickerPageSharedData_VFor1, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor2> = column.get_c(r)
        /**
         * This is the same read as readColumnLabel; buildColumnItem uses that one and
         * buildNativeColumnItem uses this one.
         */
        @JvmStatic
        fun columnLabel(column: UniPickerPageSharedData_VFor1, r: VueReactivity): UniSharedDataVFor<UniPickerPageSharedData_VFor2> = column.get_c(r)

        // The header texts: each is written on the first run or after its key changed, and read
        // either way to stay tracked.
        @JvmStatic
        fun E(data: UniPickerPageSharedData, cancelText: UniElement, r: VueReactivity, confirmText: UniElement, isFirst: Boolean): Any? {
            // Bit 0x2 belongs to b. Example: with only c's bit 0x4 set in _flag0, a later run
            // reads b without writing it and rewrites the confirm text.
            if (isFirst || (data._flag0 and 0x2) != 0) setElementText(cancelText, data.get_b(r)) else data.get_b(r)
            if (isFirst || (data._flag0 and 0x4) != 0) setElementText(confirmText, data.get_c(r)) else data.get_c(r)
            return Unit
        }

        // Row texts: "c" (bit 0x4); the rows of the three-column mode add their "d" (bit 0x8)
        // after it.
        /** The label is read on every run, so the row stays tracked; it is written when new. */
        private fun writeRowText(text: UniElement, label: String, changed: Boolean, isFirst: Boolean): Any? {
            // For rows, changed comes from the entry state's own _flag0, not the page's, so after
            // the first run a change to a page key alone does not rewrite a row's text here.
            if (isFirst || changed) setElementText(text, label)
            return Unit
        }
        /**
         * Rows of h: the label is the entry's c alone, tested with bit 0x4.
         */
        @JvmStatic
        fun I(state: UniPickerPageSharedData_VFor0, text: UniElement, r: VueReactivity, isFirst: Boolean): Any? =
            writeRowText(text, state.get_c(r), (state._flag0 and 0x4) != 0, isFirst)
        /**
         * Rows inside one column of j: entry state VFor2, label c, with the same 0x4 test as I.
         */
        @JvmStatic
        fun b0(state: UniPickerPageSharedData_VFor2, text: UniElement, r: VueReactivity, isFirst: Boolean): Any? =
            writeRowText(text, state.get_c(r), (state._flag0 and 0x4) != 0, isFirst)
        /**
         * Rows of m: label c alone.
         */
        @JvmStatic
        fun U(state: UniPickerPageSharedData_VFor3, text: UniElement, r: VueReactivity, isFirst: Boolean): Any? =
            writeRowText(text, state.get_c(r), (state._flag0 and 0x4) != 0, isFirst)
        /**
         * Rows of o: label c alone.
         */
        @JvmStatic
        fun q(state: UniPickerPageSharedData_VFor4, text: UniElement, r: VueReactivity, isFirst: Boolean): Any? =
            writeRowText(text, state.get_c(r), (state._flag0 and 0x4) != 0, isFirst)
        /**
         * Rows of r: the label joins c and d, and both are read on every run. Example: c "12" and
         * d "h" give "12h"; the test against 0xC is true when bit 0x4 or 0x8 is set.
         */
        @JvmStatic
        fun y(state: UniPickerPageSharedData_VFor5, text: UniElement, r: VueReactivity, isFirst: Boolean): Any? =
            writeRowText(text, state.get_c(r) + state.get_d(r), (state._flag0 and 0xC) != 0, isFirst)
        /**
         * Rows of t, joined the same way as y.
         */
        @JvmStatic
        fun P0(state: UniPickerPageSharedData_VFor6, text: UniElement, r: VueReactivity, isFirst: Boolean): Any? =
            writeRowText(text, state.get_c(r) + state.get_d(r), (state._flag0 and 0xC) != 0, isFirst)
        /**
         * Rows of v, joined the same way as y.
         */
        @JvmStatic
        fun h1(state: UniPickerPageSharedData_VFor7, text: UniElement, r: VueReactivity, isFirst: Boolean): Any? =
            writeRowText(text, state.get_c(r) + state.get_d(r), (state._flag0 and 0xC) != 0, isFirst)

        /** While "a" is set: the mask, a view from the row factory. */
        @JvmStatic
        fun buildConfirmRow(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? = factory.invoke() as UniElement
        /**
         * Only the first entry of the factory's pair, the view, becomes the native mask.
         */
        @JvmStatic
        fun buildNativeConfirmRow(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            (factory.invoke() as Array<UniNativeBaseView>)[0]

        /** While "d" is set: the picker-view component "e", its default slot holding the columns. */
        @JvmStatic
        fun buildHeaderBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? {
            // buildKotlinBody is wrapped in a lambda, not called here; the columns are built only
            // when that wrapped slot is invoked.
            val slot = withElementVaporCtx<Any?>({ buildKotlinBody(page, data, r, factory) })
            // e is read through get_e inside this builder, so the read is recorded under whatever
            // runs the builder; a null e is passed on as is.
            return createElementComponentWithFallback(page, data.get_e(r), null, _uM("default" to slot))
        }
        @JvmStatic
        fun buildNativeViews(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? {
            // Native twin of the two lines above, with buildNativeColumnsFor as the slot and the
            // same component e.
            val slot = withNativeViewVaporCtx<Any?>({ buildNativeColumnsFor(page, data, r, factory) })
            return createNativeViewComponentWithFallback(page, data.get_e(r), null, _uM("default" to slot))
        }

        /** The picker-view's columns: those of every mode that is on, in the order f, i, k, p. */
        @JvmStatic
        fun buildKotlinBody(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementSharedBlockVector(
                createElementIf(page, { isColumnShown(data, r) }, { buildLeftBlock(page, data, r, factory) }),
                createElementIf(page, { isRightShown(data, r) }, { buildRightBlock(page, data, r, factory) }),
                createElementIf(page, { isFooterShown(data, r) }, { buildFooterBlock(page, data, r, factory) }),
                createElementIf(page, { isNativeTitleShown(data, r) }, { buildTitleBlock(page, data, r, factory) }))
        /**
         * Native twin of buildKotlinBody: the four conditions read f, i, k and p in that order,
         * whatever the helper names say.
         */
        @JvmStatic
        fun buildNativeColumnsFor(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewSharedBlockVector(
                createNativeViewIf(page, { isNativeFooterItemShown(data, r) }, { buildNativeLeftBlock(page, data, r, factory) }),
                createNativeViewIf(page, { isNativeRightShown(data, r) }, { buildNativeRightBlock(page, data, r, factory) }),
                createNativeViewIf(page, { isNativeFooterShown(data, r) }, { buildNativeFooterBlock(page, data, r, factory) }),
                createNativeViewIf(page, { isNativeRightItemShown(data, r) }, { buildNativeCancelBlock(page, data, r, factory) }))

        /** "f": the column component "g" over the rows of "h". */
        @JvmStatic
        fun buildLeftBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementComponentWithFallback(page, data.get_g(r), null,
                _uM("default" to withElementVaporCtx<Any?>({ buildLeftList(page, data, r, factory) })))
        /**
         * Native twin of buildLeftBlock: component g over the rows of h.
         */
        @JvmStatic
        fun buildNativeLeftBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewComponentWithFallback(page, data.get_g(r), null,
                _uM("default" to withNativeViewVaporCtx<Any?>({ buildNativeLeftList(page, data, r, factory) })))
        /**
         * Rows of h: each entry becomes a row through createFooterItem and is keyed by
         * leftItemKey.
         */
        @JvmStatic
        fun buildLeftList(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementFor(page, { getLeftItems(data, r) }, { item, key, index -> createFooterItem(factory, r, item, key, index) },
                { item, key, index -> leftItemKey(r, item, key, index) }, 1)
        /**
         * Native rows of h, read through readNativeCancelItems and keyed the same way by
         * nativeLeftItemKey.
         */
        @JvmStatic
        fun buildNativeLeftList(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewFor(page, { readNativeCancelItems(data, r) }, { item, key, index -> createNativeLeftItem(factory, item, key, index) },
                { item, key, index -> nativeLeftItemKey(r, item, key, index) }, 1)

        /** "i": one column component per entry of "j", each keyed by its "a". */
        @JvmStatic
        fun buildRightBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementFor(page, { readColumnItems(data, r) }, { item, key, index -> buildColumnBlock(page, r, factory, item, key, index) },
                { item, key, index -> buildFooterRow(r, item, key, index) }, 2)
        /**
         * Native twin of buildRightBlock over j, keyed by nativeColumnKey.
         */
        @JvmStatic
        fun buildNativeRightBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewFor(page, { getNativeColumnItems(data, r) }, { item, key, index -> buildNativeHeaderFor(page, r, factory, item, key, index) },
                { item, key, index -> nativeColumnKey(r, item, key, index) }, 2)
        /** One entry of "j": its component "b", whose default slot lists its rows "c". */
        @JvmStatic
        fun buildColumnBlock(page: UniPage, r: VueReactivity, factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            // useSharedDataVFor turns the loop item into the entry state; the cast throws if an
            // entry of j is not a VFor1.
            val column = useSharedDataVFor(item) as UniPickerPageSharedData_VFor1
            val slot = withElementVaporCtx<Any?>({ buildColumnItem(page, column, r, factory) })
            // The component comes from the entry's own b, so each column of j can name a different
            // component.
            return createElementComponentWithFallback(page, column.get_b(r), null, _uM("default" to slot))
        }
        @JvmStatic
        fun buildNativeHeaderFor(page: UniPage, r: VueReactivity, factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            // Same as buildColumnBlock, with buildNativeColumnItem as the slot.
            val column = useSharedDataVFor(item) as UniPickerPageSharedData_VFor1
            val slot = withNativeViewVaporCtx<Any?>({ buildNativeColumnItem(page, column, r, factory) })
            return createNativeViewComponentWithFallback(page, column.get_b(r), null, _uM("default" to slot))
        }
        /**
         * A list nested in one column: its source is that column's c, its rows come from
         * createRightItem, and they are keyed by confirmLabelKey.
         */
        @JvmStatic
        fun buildColumnItem(page: UniPage, column: UniPickerPageSharedData_VFor1, r: VueReactivity, factory: () -> Any?): Any? =
            createElementFor(page, { readColumnLabel(column, r) }, { item, key, index -> createRightItem(factory, r, item, key, index) },
                { item, key, index -> confirmLabelKey(r, item, key, index) }, 1)
        /**
         * Native rows of one column, read through columnLabel and keyed by nativeColumnSubKey.
         */
        @JvmStatic
        fun buildNativeColumnItem(page: UniPage, column: UniPickerPageSharedData_VFor1, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewFor(page, { columnLabel(column, r) }, { item, key, index -> nativeRightItemFactory(factory, item, key, index) },
                { item, key, index -> nativeColumnSubKey(r, item, key, index) }, 1)

        /** "k": the column components "l" and "n" over the rows of "m" and "o". */
        @JvmStatic
        fun buildFooterBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementSharedBlockVector(
                createElementComponentWithFallback(page, data.get_l(r), null,
                    _uM("default" to withElementVaporCtx<Any?>({ buildFooterSection(page, data, r, factory) }))),
                createElementComponentWithFallback(page, data.get_n(r), null,
                    _uM("default" to withElementVaporCtx<Any?>({ buildLeftRow(page, data, r, factory) }))))
        /**
         * Native twin of buildFooterBlock: l over m, n over o.
         */
        @JvmStatic
        fun buildNativeFooterBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewSharedBlockVector(
                createNativeViewComponentWithFallback(page, data.get_l(r), null,
                    _uM("default" to withNativeViewVaporCtx<Any?>({ buildNativeFooterSection(page, data, r, factory) }))),
                createNativeViewComponentWithFallback(page, data.get_n(r), null,
                    _uM("default" to withNativeViewVaporCtx<Any?>({ buildNativeLeftRow(page, data, r, factory) }))))
        /**
         * Rows of m for component l, built by createCancelItemElement.
         */
        @JvmStatic
        fun buildFooterSection(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementFor(page, { getCancelItems(data, r) }, { item, key, index -> createCancelItemElement(factory, r, item, key, index) },
                { item, key, index -> cancelItemKey(r, item, key, index) }, 1)
        /**
         * Native rows of m, keyed by nativeCancelKey.
         */
        @JvmStatic
        fun buildNativeFooterSection(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewFor(page, { getNativeFooterItems(data, r) }, { item, key, index -> createNativeLeftTextItem(factory, item, key, index) },
                { item, key, index -> nativeCancelKey(r, item, key, index) }, 1)
        /**
         * Rows of o for component n, built by createFooterRow.
         */
        @JvmStatic
        fun buildLeftRow(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementFor(page, { readFooterItemLabel(data, r) }, { item, key, index -> createFooterRow(factory, r, item, key, index) },
                { item, key, index -> footerLabelKey(r, item, key, index) }, 1)
        /**
         * Native rows of o, keyed by nativeFooterItemKey.
         */
        @JvmStatic
        fun buildNativeLeftRow(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewFor(page, { getNativeFooterLabel(data, r) }, { item, key, index -> createNativeFooterItem(factory, item, key, index) },
                { item, key, index -> nativeFooterItemKey(r, item, key, index) }, 1)

        /** "p": the column components "q", "s" and "u" over the rows of "r", "t" and "v". */
        @JvmStatic
        fun buildTitleBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementSharedBlockVector(
                createElementComponentWithFallback(page, data.get_q(r), null,
                    _uM("default" to withElementVaporCtx<Any?>({ buildTitleBlockWithItems(page, data, r, factory) }))),
                createElementComponentWithFallback(page, data.get_s(r), null,
                    _uM("default" to withElementVaporCtx<Any?>({ buildConfirmBlock(page, data, r, factory) }))),
                createElementComponentWithFallback(page, data.get_u(r), null,
                    _uM("default" to withElementVaporCtx<Any?>({ buildNativeConfirmBlockAlt(page, data, r, factory) }))))
        /**
         * Native twin of buildTitleBlock: q over r, s over t, u over v.
         */
        @JvmStatic
        fun buildNativeCancelBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewSharedBlockVector(
                createNativeViewComponentWithFallback(page, data.get_q(r), null,
                    _uM("default" to withNativeViewVaporCtx<Any?>({ buildNativeCancelView(page, data, r, factory) }))),
                createNativeViewComponentWithFallback(page, data.get_s(r), null,
                    _uM("default" to withNativeViewVaporCtx<Any?>({ buildNativeConfirmBlock(page, data, r, factory) }))),
                createNativeViewComponentWithFallback(page, data.get_u(r), null,
                    _uM("default" to withNativeViewVaporCtx<Any?>({ buildNativeFooterRow(page, data, r, factory) }))))
        /**
         * Rows of r for component q, labelled by y.
         */
        @JvmStatic
        fun buildTitleBlockWithItems(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementFor(page, { getTitleItems(data, r) }, { item, key, index -> createTitleRow(factory, r, item, key, index) },
                { item, key, index -> titleItemKey(r, item, key, index) }, 1)
        /**
         * Native rows of r, keyed by nativeTitleItemKey.
         */
        @JvmStatic
        fun buildNativeCancelView(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewFor(page, { getNativeTitleItems(data, r) }, { item, key, index -> createNativeTitleItem(factory, item, key, index) },
                { item, key, index -> nativeTitleItemKey(r, item, key, index) }, 1)
        /**
         * Rows of t for component s; rightItemKey builds each row despite its name, and
         * confirmItemKey gives the row's key.
         */
        @JvmStatic
        fun buildConfirmBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementFor(page, { getNativeColumnItemsRaw(data, r) }, { item, key, index -> rightItemKey(factory, r, item, key, index) },
                { item, key, index -> confirmItemKey(r, item, key, index) }, 1)
        /**
         * Native rows of t, keyed by nativeCancelItemKey.
         */
        @JvmStatic
        fun buildNativeConfirmBlock(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewFor(page, { readNativeConfirmItems(data, r) }, { item, key, index -> createNativeConfirmItem(factory, item, key, index) },
                { item, key, index -> nativeCancelItemKey(r, item, key, index) }, 1)
        /**
         * This is element-side despite its name: the rows of v for component u, built by
         * bindCancelText and keyed by footerItemKey.
         */
        @JvmStatic
        fun buildNativeConfirmBlockAlt(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createElementFor(page, { getNativeLeftColumnItems(data, r) }, { item, key, index -> bindCancelText(factory, r, item, key, index) },
                { item, key, index -> footerItemKey(r, item, key, index) }, 1)
        /**
         * Native rows of v, keyed by nativeLabelKey.
         */
        @JvmStatic
        fun buildNativeFooterRow(page: UniPage, data: UniPickerPageSharedData, r: VueReactivity, factory: () -> Any?): Any? =
            createNativeViewFor(page, { getNativeRightItems(data, r) }, { item, key, index -> createNativeFooterBlock(factory, item, key, index) },
                { item, key, index -> nativeLabelKey(r, item, key, index) }, 1)

        // One row per list entry: a view from the row factory whose text follows the entry. The
        // native rows are the view of the factory's pair.
        private fun rowElement(factory: () -> Any?, bindText: (UniElement, Boolean) -> Any?): Any? {
            // The factory must return a UniElement; with _renderKotlinElement's factory, that is a
            // view from createRootTextElement.
            val element = factory.invoke() as UniElement
            // This is the same two-step descent as for the header texts; the !! throws if the view
            // has no text child.
            val text = childElement(childElement(element)!!)!!
            // Each row gets its own effect, bound to its own text and entry state.
            renderElementEffect({ isFirst -> bindText(text, isFirst as Boolean) })
            return element
        }
        @JvmStatic
        fun createFooterItem(factory: () -> Any?, r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? {
            // The entry state is captured by the effect lambda; the row's key is computed
            // separately by leftItemKey.
            val state = useSharedDataVFor(item) as UniPickerPageSharedData_VFor0
            return rowElement(factory) { text, isFirst -> I(state, text, r, isFirst) }
        }
        /**
         * Rows of m, o, r, t and v follow the same pattern as this one, with U, q, y, P0 and h1
         * writing their texts.
         */
        @JvmStatic
        fun createRightItem(factory: () -> Any?, r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? {
            val state = useSharedDataVFor(item) as UniPickerPageSharedData_VFor2
            return rowElement(factory) { text, isFirst -> b0(state, text, r, isFirst) }
        }
        @JvmStatic
        fun createCancelItemElement(factory: () -> Any?, r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? {
            val state = useSharedDataVFor(item) as UniPickerPageSharedData_VFor3
            return rowElement(factory) { text, isFirst -> U(state, text, r, isFirst) }
        }
        @JvmStatic
        fun createFooterRow(factory: () -> Any?, r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? {
            val state = useSharedDataVFor(item) as UniPickerPageSharedData_VFor4
            return rowElement(factory) { text, isFirst -> q(state, text, r, isFirst) }
        }
        @JvmStatic
        fun createTitleRow(factory: () -> Any?, r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? {
            val state = useSharedDataVFor(item) as UniPickerPageSharedData_VFor5
            return rowElement(factory) { text, isFirst -> y(state, text, r, isFirst) }
        }
        @JvmStatic
        fun rightItemKey(factory: () -> Any?, r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? {
            val state = useSharedDataVFor(item) as UniPickerPageSharedData_VFor6
            return rowElement(factory) { text, isFirst -> P0(state, text, r, isFirst) }
        }
        @JvmStatic
        fun bindCancelText(factory: () -> Any?, r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? {
            val state = useSharedDataVFor(item) as UniPickerPageSharedData_VFor7
            return rowElement(factory) { text, isFirst -> h1(state, text, r, isFirst) }
        }
        @JvmStatic
        fun createNativeLeftItem(factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            // The cast throws ClassCastException when the entry is not a VFor0; the row itself is
            // index 0 of the factory's pair.
            useSharedDataVFor(item) as UniPickerPageSharedData_VFor0
            return (factory.invoke() as Array<UniNativeBaseView>)[0]
        }
        @JvmStatic
        fun nativeRightItemFactory(factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            useSharedDataVFor(item) as UniPickerPageSharedData_VFor2
            return (factory.invoke() as Array<UniNativeBaseView>)[0]
        }
        @JvmStatic
        fun createNativeLeftTextItem(factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            useSharedDataVFor(item) as UniPickerPageSharedData_VFor3
            return (factory.invoke() as Array<UniNativeBaseView>)[0]
        }
        @JvmStatic
        fun createNativeFooterItem(factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            useSharedDataVFor(item) as UniPickerPageSharedData_VFor4
            return (factory.invoke() as Array<UniNativeBaseView>)[0]
        }
        @JvmStatic
        fun createNativeTitleItem(factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            useSharedDataVFor(item) as UniPickerPageSharedData_VFor5
            return (factory.invoke() as Array<UniNativeBaseView>)[0]
        }
        @JvmStatic
        fun createNativeConfirmItem(factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            useSharedDataVFor(item) as UniPickerPageSharedData_VFor6
            return (factory.invoke() as Array<UniNativeBaseView>)[0]
        }
        @JvmStatic
        fun createNativeFooterBlock(factory: () -> Any?, item: Any?, key: Any?, index: Number?): Any? {
            useSharedDataVFor(item) as UniPickerPageSharedData_VFor7
            return (factory.invoke() as Array<UniNativeBaseView>)[0]
        }

        // Every list is keyed by its entries' "a".
        @JvmStatic
        fun leftItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor0).get_a(r))
        /**
         * As in leftItemKey, the key is the entry's a read through get_a, so the read is recorded
         * on the reactivity passed in.
         */
        @JvmStatic
        fun nativeLeftItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor0).get_a(r))
        /**
         * Despite its name, this is the key function for the columns of j: each column is keyed by
         * its a.
         */
        @JvmStatic
        fun buildFooterRow(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor1).get_a(r))
        /**
         * Native key for the columns of j.
         */
        @JvmStatic
        fun nativeColumnKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor1).get_a(r))
        /**
         * Keys the rows inside one column of j by their a.
         */
        @JvmStatic
        fun confirmLabelKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor2).get_a(r))
        /**
         * Native key for the rows inside one column of j.
         */
        @JvmStatic
        fun nativeColumnSubKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor2).get_a(r))
        /**
         * Keys the rows of m by their a; nativeCancelKey is its native twin.
         */
        @JvmStatic
        fun cancelItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor3).get_a(r))
        @JvmStatic
        fun nativeCancelKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor3).get_a(r))
        /**
         * Keys the rows of o.
         */
        @JvmStatic
        fun footerLabelKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor4).get_a(r))
        @JvmStatic
        fun nativeFooterItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor4).get_a(r))
        /**
         * Keys the rows of r.
         */
        @JvmStatic
        fun titleItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor5).get_a(r))
        @JvmStatic
        fun nativeTitleItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor5).get_a(r))
        /**
         * Keys the rows of t, which rightItemKey builds.
         */
        @JvmStatic
        fun confirmItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor6).get_a(r))
        @JvmStatic
        fun nativeCancelItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor6).get_a(r))
        /**
         * Keys the rows of v, which bindCancelText builds.
         */
        @JvmStatic
        fun footerItemKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor7).get_a(r))
        /**
         * Native key for the rows of v.
         */
        @JvmStatic
        fun nativeLabelKey(r: VueReactivity, item: Any?, key: Any?, index: Number?): Any? =
            toVueForItemKey((useSharedDataVFor(item) as UniPickerPageSharedData_VFor7).get_a(r))
    }
}
