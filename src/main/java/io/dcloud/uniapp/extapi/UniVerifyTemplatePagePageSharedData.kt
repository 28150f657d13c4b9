/*
 * Holds the shared data of a verify page and builds its UI either as a tree of elements or as an
 * array of native views. Values arrive through _setData, which stores a field, queues jobs for its
 * key and sets that key's bit in _flag0. Each get_ method records a reactive read before it
 * returns its field. Render effects registered while rendering re-read these fields and write text
 * or an image source only when the field's bit is set or the effect's flatten argument is true.
 * The child and sibling walk in _renderKotlinElement relies on the append order in
 * createRootElement, and the view indices in _renderNativeView rely on the array order in
 * createNativeViews.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeImageView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uniappxv.vue.vapor.UniText
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.createElementComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createNativeViewComponentWithFallback
import io.dcloud.uniappxv.vue.vapor.createNativeViewSharedBlockVector
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.renderElementEffect
import io.dcloud.uniappxv.vue.vapor.renderNativeViewEffect
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.setElementText
import io.dcloud.uts._uM

/**
 * Each field has its own bit in _flag0 (a=1, b=2, c=4, j=512, k=1024, l=2048, m=4096, n=8192),
 * which the companion update functions test to skip writes.
 */
class UniVerifyTemplatePagePageSharedData(scope: Any, options: UniSharedDataComponentOptions) : UniSharedDataPage(scope, options) {
    /**
     * Tracking before returning makes any effect or render that calls this re-run when "a" is
     * later set; the other get_ methods follow the same pattern for their keys.
     */
    fun get_a(r: VueReactivity): UniSharedDataComponent? {
        r.track(this, TrackOpTypes.GET, "a")
        return this.a
    }
    fun get_b(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "b")
        return this.b
    }
    fun get_c(r: VueReactivity): UniSharedDataComponent? {
        r.track(this, TrackOpTypes.GET, "c")
        return this.c
    }

    // Each key sets its field, queues its jobs and marks its bit as changed.
    override fun _setData(key: String, value: Any?) {
        // A key outside these eight matches no branch, so nothing is stored, queued or flagged.
        // The casts throw if the value has another type; a null value is accepted only for "a" and
        // "c".
        when (key) {
            "a" -> {
                this.a = value as UniSharedDataComponent?
                this._queueJobs("a")
                this._flag0 = this._flag0 or 1
            }
            "b" -> {
                this.b = value as String
                this._queueJobs("b")
                this._flag0 = this._flag0 or 2
            }
            "c" -> {
                this.c = value as UniSharedDataComponent?
                this._queueJobs("c")
                this._flag0 = this._flag0 or 4
            }
            "j" -> {
                this.j = value as String
                this._queueJobs("j")
                this._flag0 = this._flag0 or 512
            }
            "k" -> {
                this.k = value as String
                this._queueJobs("k")
                this._flag0 = this._flag0 or 1024
            }
            "l" -> {
                this.l = value as String
                this._queueJobs("l")
                this._flag0 = this._flag0 or 2048
            }
            "m" -> {
                this.m = value as String
                this._queueJobs("m")
                this._flag0 = this._flag0 or 4096
            }
            "n" -> {
                this.n = value as String
                this._queueJobs("n")
                this._flag0 = this._flag0 or 8192
            }
        }
    }
    /**
     * a and c hold the components that both render paths create with a fallback; the rest are
     * strings that effects write into text nodes or into the image source.
     */
    var a: UniSharedDataComponent? = null
    var b: String = ""
    var c: UniSharedDataComponent? = null
    override val _filename: String = "uni_modules/uni-verify/pages/verifyTemplatePage/verifyTemplatePage.uvue"
    var j: String = ""
    var k: String = ""
    var l: String = ""
    var m: String = ""
    var n: String = ""
    /**
     * The element tree is built in one piece, and the nodes that need live updates are then found
     * by walking it rather than being returned from the builder.
     */
    override fun _renderKotlinElement(): Any? {
        val _ctx = this
        val page = _ctx._page
        val reactivity = _elementVueReactivity
        val textNodeFactory = { createTextNode(page) }
        // The trailing () invokes the factory that elementFactory returns, so the tree from
        // createRootElement is produced here.
        val root = (elementFactory(page, { createRootElement(_ctx, it) }, true)()) as UniElement
        // Three first-child steps go root, then content, then container, then titleBox, matching
        // the nesting built in createRootElement.
        val titleBox = childElement(childElement(childElement(root)!!)!!)!!
        val titleText = childElement(titleBox)!!
        val numberBox = nextElement(titleBox)!!
        // numberBox's first child is the logo image, so the next sibling after it is the number
        // text.
        val numberText = nextElement(childElement(numberBox)!!)!!
        val sloganText = nextElement(numberText)!!
        val privacyBox = nextElement(numberBox)!!
        val privacyAnchor = childElement(privacyBox)!!
        // Two sibling steps skip the comment anchor and the agree text to reach the privacy text.
        val privacyText = nextElement(nextElement(privacyAnchor)!!)!!
        // Sets the insertion point before component "a" is created, so its output goes into
        // numberBox with a null anchor.
        setElementInsertionState(numberBox, null)
        val componentA = _ctx.get_a(reactivity)
        // The default slot builds a text node bound to field b through createBoundText.
        val defaultSlot = { createBoundText(textNodeFactory, _ctx, reactivity) }
        createElementComponentWithFallback(page, componentA, null, _uM(Pair("default", defaultSlot)))
        // Each of these takes the first child of a text element; effects write into that child
        // rather than into the element itself.
        val titleNode = childElement(titleText)!!
        val numberNode = childElement(numberText)!!
        val sloganNode = childElement(sloganText)!!
        // One effect covers three fields: j goes to the title, l to the number text and m to the
        // slogan.
        renderElementEffect({ flatten -> updateTextFields(_ctx, titleNode, reactivity, numberNode, sloganNode, flatten) })
        // Component "c" is inserted into privacyBox, with the empty comment as its anchor.
        setElementInsertionState(privacyBox, privacyAnchor)
        val componentC = _ctx.get_c(reactivity)
        createElementComponentWithFallback(page, componentC)
        val privacyNode = childElement(privacyText)!!
        renderElementEffect({ flatten -> updateAgreementText(_ctx, privacyNode, reactivity, flatten) })
        return root
    }
    /**
     * Only the pair fid 1 and eid 10 gets a layout, with a fixed literal text; any other pair is
     * ignored.
     */
    override fun _createTextLayout(fid: Int, eid: Int, nodeId: Int) {
        if (fid == 1 && eid == 10) {
            this._page.createTextLayout(nodeId).setText("登录即同意")
        }
    }
    /**
     * Unlike the element path, this path binds only field k (the logo image source) by an effect;
     * a and c are read once here to create the components.
     */
    override fun _renderNativeView(): Any? {
        val _ctx = this
        val page = _ctx._page
        val reactivity = _nativeViewVueReactivity
        val blockFactory = { createSharedBlockVector() }
        // Indices 0 to 11 below must match the order of the array built in createNativeViews.
        val views = (nativeViewFactory(page, { createNativeViews(_ctx, it) }, true)())
        val root = views[0]
        val content = views[1]
        val container = views[2]
        val titleBox = views[3]
        val titleText = views[4]
        val numberBox = views[5]
        val logoImage = views[6]
        val numberText = views[7]
        val sloganText = views[8]
        val privacyBox = views[9]
        val agreeText = views[10]
        val privacyText = views[11]
        renderNativeViewEffect({ flatten -> updateImageSrc(_ctx, logoImage, reactivity, flatten) })
        val componentA = _ctx.get_a(reactivity)
        // Each call of the slot runs the block factory again and so creates a new shared block
        // vector.
        val defaultSlot = { invokeSharedBlock(blockFactory) }
        createNativeViewComponentWithFallback(page, componentA, null, _uM(Pair("default", defaultSlot)))
        val componentC = _ctx.get_c(reactivity)
        createNativeViewComponentWithFallback(page, componentC)
        return root
    }
    fun get_j(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "j")
        return this.j
    }
    fun get_k(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "k")
        return this.k
    }
    fun get_l(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "l")
        return this.l
    }
    fun get_m(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "m")
        return this.m
    }
    fun get_n(r: VueReactivity): String {
        r.track(this, TrackOpTypes.GET, "n")
        return this.n
    }
    companion object {
        // Unchanged fields are only read so that the dependency stays tracked.
        @JvmStatic
        fun updateTextFields(_ctx: UniVerifyTemplatePagePageSharedData, no: UniElement, reactivity: VueReactivity, sp: UniElement, pp: UniElement, flatten: Boolean) {
            // The infix and binds tighter than ==, so this reads (_flag0 and 512) == 0. For
            // example, after _setData("j", "x") bit 512 is set and the title text is written; with
            // flatten true the text is written whatever the bits.
            if (!flatten && _ctx._flag0 and 512 == 0) {
                _ctx.get_j(reactivity)
            } else {
                val text = _ctx.get_j(reactivity)
                setElementText(no, text)
            }
            if (!flatten && _ctx._flag0 and 2048 == 0) {
                _ctx.get_l(reactivity)
            } else {
                val text = _ctx.get_l(reactivity)
                setElementText(sp, text)
            }
            if (!flatten && _ctx._flag0 and 4096 == 0) {
                _ctx.get_m(reactivity)
            } else {
                val text = _ctx.get_m(reactivity)
                setElementText(pp, text)
            }
        }
        /**
         * Same test as updateTextFields, for bit 8192 (field n) and the privacy text node.
         */
        @JvmStatic
        fun updateAgreementText(_ctx: UniVerifyTemplatePagePageSharedData, t: UniElement, reactivity: VueReactivity, flatten: Boolean) {
            if (!flatten && _ctx._flag0 and 8192 == 0) {
                _ctx.get_n(reactivity)
            } else {
                val text = _ctx.get_n(reactivity)
                setElementText(t, text)
            }
        }
        /**
         * Wrapped as the text-node factory that createBoundText calls for the slot content.
         */
        @JvmStatic
        fun createTextNode(page: UniPage): UniText {
            val sp = page.createTextNode()
            return sp
        }
        /**
         * Bit 2 is field b; the text node is the one created for component a's default slot.
         */
        @JvmStatic
        fun updateBoundText(_ctx: UniVerifyTemplatePagePageSharedData, t: UniText, reactivity: VueReactivity, flatten: Boolean) {
            if (!flatten && _ctx._flag0 and 2 == 0) {
                _ctx.get_b(reactivity)
            } else {
                val text = _ctx.get_b(reactivity)
                setElementText(t, text)
            }
        }
        /**
         * The view is cast to UniNativeImageView, which holds because index 6 of the native array
         * is created by createNativeImageView.
         */
        @JvmStatic
        fun updateImageSrc(_ctx: UniVerifyTemplatePagePageSharedData, t: UniNativeBaseView?, reactivity: VueReactivity, flatten: Boolean) {
            if (!flatten && _ctx._flag0 and 1024 == 0) {
                _ctx.get_k(reactivity)
            } else {
                val src = _ctx.get_k(reactivity)
                val image = t as UniNativeImageView
                image.src(src)
            }
        }
        /**
         * Creates the node first, then registers the effect that keeps it in step with b, and
         * returns the node as slot content.
         */
        @JvmStatic
        fun createBoundText(textNodeFactory: () -> UniText, _ctx: UniVerifyTemplatePagePageSharedData, reactivity: VueReactivity): Any? {
            val sp = textNodeFactory()
            renderElementEffect({ flatten -> updateBoundText(_ctx, sp, reactivity, flatten) })
            return sp
        }
        /**
         * The root gets true only when _flatten is 1; every other view is created with false. The
         * array order fixes the indices read in _renderNativeView.
         */
        @JvmStatic
        fun createNativeViews(_ctx: UniVerifyTemplatePagePageSharedData, page: UniPage): Array<UniNativeBaseView> {
            val root = page.createNativeView(_ctx._flatten != 0 && _ctx._flatten == 1)
            val content = page.createNativeView(false)
            val container = page.createNativeView(false)
            val titleBox = page.createNativeView(false)
            val titleText = page.createNativeTextView(false)
            val numberBox = page.createNativeView(false)
            val logoImage = page.createNativeImageView(false)
            val numberText = page.createNativeTextView(false)
            val sloganText = page.createNativeTextView(false)
            val privacyBox = page.createNativeView(false)
            val agreeText = page.createNativeTextView(false)
            val privacyText = page.createNativeTextView(false)
            return arrayOf(root, content, container, titleBox, titleText, numberBox, logoImage, numberText, sloganText, privacyBox, agreeText, privacyText)
        }
        @JvmStatic
        fun createSharedBlockVector(): Any? {
            return createNativeViewSharedBlockVector()
        }
        @JvmStatic
        fun invokeSharedBlock(blockFactory: () -> Any?): Any? {
            return blockFactory()
        }
        /**
         * Appends run in a fixed order (title box, then number box with image, number and slogan,
         * then privacy box with comment, agree and privacy texts), and _renderKotlinElement's walk
         * depends on it. The ids set here are the only ids in the tree.
         */
        @JvmStatic
        fun createRootElement(_ctx: UniVerifyTemplatePagePageSharedData, page: UniPage): UniElement {
            val flatten = _ctx._flatten != 0 && _ctx._flatten == 1
            val root = page.createViewElement(flatten)
            val content = page.createViewElement(false)
            content.id = "uni-verify-id-page-content"
            val container = page.createViewElement(false)
            val titleBox = page.createViewElement(false)
            val titleText = page.createTextElement(false)
            titleBox.appendChild(titleText)
            container.appendChild(titleBox)
            val numberBox = page.createViewElement(false)
            val logoImage = page.createImageElement(false)
            numberBox.appendChild(logoImage)
            val numberText = page.createTextElement(false)
            numberText.id = "uni-verify-id-number-text"
            numberBox.appendChild(numberText)
            val sloganText = page.createTextElement(false)
            sloganText.id = "uni-verify-id-slogan-text"
            numberBox.appendChild(sloganText)
            container.appendChild(numberBox)
            val privacyBox = page.createViewElement(false)
            // The empty comment is the anchor that component "c" is inserted against.
            val privacyAnchor = page.createComment("")
            privacyBox.appendChild(privacyAnchor)
            val agreeText = page.createTextElement(false)
            privacyBox.appendChild(agreeText)
            val privacyText = page.createTextElement(false)
            privacyText.id = "uni-verify-id-privacy-text"
            privacyBox.appendChild(privacyText)
            container.appendChild(privacyBox)
            content.appendChild(container)
            root.appendChild(content)
            return root
        }
    }
}
