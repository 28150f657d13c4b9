/*
 * Renders a live-player component in two ways from one set of fields: as a UniElement tree or as a
 * flat array of native views. _setData stores a value, calls _queueJobs with its key and sets that
 * key's bit in _flag0. The companion bind functions run inside render effects, read each field
 * through a get_ function that calls track, and write a value to its node only when forceSetData
 * is true or that field's bit is set. The element path binds the texts n, x and z and creates a
 * component from a inside the bottom text group; the native path binds the image sources l, p, r,
 * u, ab and ad. Both render methods depend on the exact shape that the create functions build, so
 * a builder and its render method must change together.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeImageView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

@Suppress("invisible_member", "FINAL_UPPER_BOUND", "invisible_reference")
class UniLivePlayerComponentSharedData(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : UniSharedDataComponent(scope, options) {
    override val _filename: String = "uni_modules/uni-live-player/components/live-player/live-player.uvue"
    /**
     * a holds a component rather than a string and may be null; both render paths read it through
     * get_a and pass it to the create-with-fallback call.
     */
    var a: UniSharedDataComponent? = null
    /**
     * Each String field starts empty. A direct assignment leaves the field's _flag0 bit clear, so
     * an effect run without forceSetData would only read the new value and not write it; assign
     * through _setData instead.
     */
    var ab: String = ""
    var ad: String = ""
    var l: String = ""
    var n: String = ""
    var p: String = ""
    var r: String = ""
    var u: String = ""
    var x: String = ""
    var z: String = ""
    override fun _renderKotlinElement(): Any {
        val page = this._page
        val reactivity = _elementVueReactivity
        // The factory gets the builder and true, and its result is invoked at once to get the
        // root. Each walk step below assumes the layout that createLivePlayerElement produces, and
        // each !! throws if a node is missing.
        val rootElement: UniElement = elementFactory(page, { elementPage: UniPage -> createLivePlayerElement(this, elementPage) }, true)()
        // Walk the created tree to the nodes that the effects below update
        val statusWrapper = nextElement(nextElement(childElement(childElement(childElement(rootElement)!!)!!)!!)!!)!!
        // statusWrapper is the view that follows the native view element and the image inside
        // livePlayer. Its first child is the status text element, and its next sibling is the
        // state view, whose first child is controlsTop.
        val statusTextElement = childElement(statusWrapper)!!
        val controlsTop = childElement(nextElement(statusWrapper)!!)!!
        nextElement(childElement(controlsTop)!!)
        // bottomTextGroup is the view after the first image in the bottom view. Its children are,
        // in order, the first text, the comment anchor and the last text.
        val bottomTextGroup = nextElement(childElement(nextElement(controlsTop)!!)!!)!!
        val bottomFirstText = childElement(bottomTextGroup)!!
        val bottomAnchor = nextElement(bottomFirstText)!!
        val bottomLastText = nextElement(bottomAnchor)!!
        nextElement(nextElement(bottomTextGroup)!!)
        // setElementText is applied to the first child of each text element, not to the text
        // element itself.
        val statusTextNode = childElement(statusTextElement)!!
        val bottomFirstTextNode = childElement(bottomFirstText)!!
        // One effect serves both the status text and the first bottom text, so a rerun checks both
        // bits. The bits decide which node is actually written.
        renderElementEffect({ forceSetData -> bindStatusTexts(this, statusTextNode, reactivity, bottomFirstTextNode, forceSetData) })
        // The insertion state, with the group as parent and the comment as anchor, is set just
        // before the component from a is created. The component is therefore created with the
        // comment that separates the two bottom texts as its anchor.
        setElementInsertionState(bottomTextGroup, bottomAnchor)
        createElementComponentWithFallback(page, this.get_a(reactivity))
        val bottomLastTextNode = childElement(bottomLastText)!!
        // z gets its own effect, which is registered after the component from a has been created.
        renderElementEffect({ forceSetData -> bindLastText(this, bottomLastTextNode, reactivity, forceSetData) })
        return rootElement
    }
    override fun _renderNativeView(): Any {
        val page = this._page
        val reactivity = _nativeViewVueReactivity
        // The factory result is invoked at once, as on the element path. The array holds 18 views
        // in the fixed order that createLivePlayerViews returns, and the indexes below must match
        // that order.
        val views: Array<UniNativeBaseView> = nativeViewFactory(page, { viewPage: UniPage -> createLivePlayerViews(this, viewPage) }, true)()
        val _comp_root = views[0]
        val _comp_container = views[1]
        val _comp_livePlayer = views[2]
        val _comp_player = views[3]
        val _comp_poster = views[4]
        val _comp_state = views[5]
        val _comp_statusText = views[6]
        val _comp_controlsTop = views[7]
        val _comp_centerActions = views[8]
        val _comp__each_3__play_button = views[9]
        val _comp__each_3__pause_button = views[10]
        val _comp__each_4__reset_button = views[11]
        val _comp_bottomIcon = views[12]
        val _comp_textGroup = views[13]
        val _comp_firstText = views[14]
        val _comp_lastText = views[15]
        val _comp_firstEndIcon = views[16]
        val _comp_lastEndIcon = views[17]
        // The casts in bindNativeImageSources hold because indexes 4, 9, 10 and 12 are created as
        // image views. Passing another kind of view here would throw ClassCastException on the
        // first run that writes it.
        renderNativeViewEffect({ forceSetData -> bindNativeImageSources(this, _comp_poster, reactivity, _comp__each_3__play_button, _comp__each_3__pause_button, _comp_bottomIcon, forceSetData) })
        createNativeViewComponentWithFallback(page, this.get_a(reactivity))
        // ab and ad go to indexes 16 and 17, the last two entries, both image views. This effect
        // is registered after the component from a, the same order the element path uses.
        renderNativeViewEffect({ forceSetData -> bindEndIcons(this, _comp_firstEndIcon, reactivity, _comp_lastEndIcon, forceSetData) })
        return _comp_root
    }
    /**
     * An unknown key matches no branch and is ignored: there is no cast, no queued job and no flag
     * change.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "a" -> {
                // a is cast to a nullable component, so null is accepted. A non-null value of
                // another type throws.
                this.a = value as UniSharedDataComponent?
                this._queueJobs("a")
                // Each key owns one power-of-two bit in _flag0, and or-ing keeps the bits that
                // earlier keys set. a uses bit 0, which no bind function in this class tests.
                this._flag0 = this._flag0 or 1
            }
            "ab" -> {
                // Each String key throws on null or on a non-String value, before the job is
                // queued or the bit is set. ab sets 134217728, which is 1 shl 27, the bit that
                // bindEndIcons checks for the first end icon.
                this.ab = value as String
                this._queueJobs("ab")
                this._flag0 = this._flag0 or 134217728
            }
            "ad" -> {
                this.ad = value as String
                this._queueJobs("ad")
                this._flag0 = this._flag0 or 536870912
            }
            "l" -> {
                this.l = value as String
                this._queueJobs("l")
                // l sets 2048 (1 shl 11), the exact value that bindNativeImageSources tests before
                // it writes the poster src.
                this._flag0 = this._flag0 or 2048
            }
            "n" -> {
                this.n = value as String
                this._queueJobs("n")
                // n sets 8192 (1 shl 13), the bit that bindStatusTexts tests for the status text.
                this._flag0 = this._flag0 or 8192
            }
            "p" -> {
                this.p = value as String
                this._queueJobs("p")
                this._flag0 = this._flag0 or 32768
            }
            "r" -> {
                this.r = value as String
                this._queueJobs("r")
                this._flag0 = this._flag0 or 131072
            }
            "u" -> {
                this.u = value as String
                this._queueJobs("u")
                this._flag0 = this._flag0 or 1048576
            }
            "x" -> {
                this.x = value as String
                this._queueJobs("x")
                this._flag0 = this._flag0 or 8388608
            }
            "z" -> {
                this.z = value as String
                this._queueJobs("z")
                this._flag0 = this._flag0 or 33554432
            }
        }
    }
    /**
     * Each getter records a GET on this object under the field's own key before it returns the
     * value, so an effect that calls it is tied to that key. Reading the field directly would skip
     * the tracking.
     */
    fun get_a(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): UniSharedDataComponent? {
        __reactivity.track(this, TrackOpTypes.GET, "a")
        return this.a
    }
    fun get_ab(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "ab")
        return this.ab
    }
    fun get_ad(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "ad")
        return this.ad
    }
    fun get_l(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "l")
        return this.l
    }
    fun get_n(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "n")
        return this.n
    }
    fun get_p(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "p")
        return this.p
    }
    fun get_r(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "r")
        return this.r
    }
    fun get_u(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "u")
        return this.u
    }
    fun get_x(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "x")
        return this.x
    }
    fun get_z(@Suppress("LOCAL_VARIABLE_EARLY_DECLARATION") __reactivity: VueReactivity): String {
        __reactivity.track(this, TrackOpTypes.GET, "z")
        return this.z
    }

    /**
     * The companion functions take the instance as data and are called from the render lambdas and
     * effects above.
     */
    companion object {
        /**
         * Builds the element tree in creation order. The root is flattened only when _flatten is
         * exactly 1, so 0 and 2 both give false. The order of the appendChild calls fixes the
         * sibling order that the render walk relies on.
         */
        @JvmStatic
        fun createLivePlayerElement(data: UniLivePlayerComponentSharedData, elementPage: UniPage): UniElement {
            val _comp_root = elementPage.createCustomNativeElement("live-player", data._flatten != 0 && data._flatten == 1);
            val _vfor_root_3: UniElement = elementPage.createViewElement(false);
            run {
                val _comp_livePlayer = elementPage.createViewElement(false);
                _comp_livePlayer.id = "livePlayer";
                _comp_livePlayer.appendChild(elementPage.createNativeViewElement());
                _comp_livePlayer.appendChild(elementPage.createImageElement(false));
                run {
                    val _vfor_root_1 = elementPage.createViewElement(false);
                    _vfor_root_1.appendChild(elementPage.createTextElement(false));
                    _comp_livePlayer.appendChild(_vfor_root_1);
                }
                run {
                    val _comp_state = elementPage.createViewElement(false);
                    run {
                        val _comp_controlsTop = elementPage.createViewElement(false);
                        _comp_controlsTop.appendChild(elementPage.createImageElement(false));
                        _comp_controlsTop.appendChild(elementPage.createImageElement(false));
                        _comp_state.appendChild(_comp_controlsTop);
                    }
                    run {
                        val _comp_bottom = elementPage.createViewElement(false);
                        _comp_bottom.appendChild(elementPage.createImageElement(false));
                        run {
                            val _vfor_root_2 = elementPage.createViewElement(false);
                            _vfor_root_2.appendChild(elementPage.createTextElement(false));
                            // This empty comment is the anchor between the two bottom texts that
                            // _renderKotlinElement passes to setElementInsertionState.
                            _vfor_root_2.appendChild(elementPage.createComment(""));
                            _vfor_root_2.appendChild(elementPage.createTextElement(false));
                            _comp_bottom.appendChild(_vfor_root_2);
                        }
                        _comp_bottom.appendChild(elementPage.createImageElement(false));
                        _comp_bottom.appendChild(elementPage.createImageElement(false));
                        _comp_state.appendChild(_comp_bottom);
                    }
                    _comp_livePlayer.appendChild(_comp_state);
                }
                _vfor_root_3.appendChild(_comp_livePlayer);
            }
            _comp_root.appendChild(_vfor_root_3);
            return _comp_root
        }

        @JvmStatic
        fun createLivePlayerViews(data: UniLivePlayerComponentSharedData, viewPage: UniPage): Array<UniNativeBaseView> {
            // The root view uses the same _flatten test as the element root; every other view here
            // is created with false.
            val _comp_root = viewPage.createNativeView(data._flatten != 0 && data._flatten == 1);
            val _comp_container = viewPage.createNativeView(false);
            val _comp_livePlayer = viewPage.createNativeView(false);
            val _comp_player = viewPage.createNativeCustomView();
            val _comp_poster = viewPage.createNativeImageView(false);
            _comp_poster.mode(1);
            val _comp_state = viewPage.createNativeView(false);
            val _comp_statusText = viewPage.createNativeTextView(false);
            val _comp_controlsTop = viewPage.createNativeView(false);
            val _comp_centerActions = viewPage.createNativeView(false);
            val _comp__each_3__play_button = viewPage.createNativeImageView(false);
            val _comp__each_3__pause_button = viewPage.createNativeImageView(false);
            val _comp__each_4__reset_button = viewPage.createNativeView(false);
            val _comp_bottomIcon = viewPage.createNativeImageView(false);
            _comp_bottomIcon.mode(1);
            // The last five views, at indexes 13 to 17, are created inline: a plain view, two text
            // views and two image views. The array is positional, so adding or reordering a view
            // shifts every index that the render method reads.
            return arrayOf<UniNativeBaseView>(_comp_root, _comp_container, _comp_livePlayer, _comp_player, _comp_poster, _comp_state, _comp_statusText, _comp_controlsTop, _comp_centerActions, _comp__each_3__play_button, _comp__each_3__pause_button, _comp__each_4__reset_button, _comp_bottomIcon, viewPage.createNativeView(false), viewPage.createNativeTextView(false), viewPage.createNativeTextView(false), viewPage.createNativeImageView(false), viewPage.createNativeImageView(false))
        }

        // Values are read on every run so their dependencies stay tracked
        @JvmStatic
        fun bindStatusTexts(data: UniLivePlayerComponentSharedData, statusTextNode: UniElement?, reactivity: VueReactivity, bottomFirstTextNode: UniElement?, forceSetData: Boolean): Any? {
            // If forceSetData is false and bit 8192 is clear, n is only read; otherwise the status
            // text is set. For example, a _flag0 of 8192 alone writes n, but because 8388608 is
            // clear, x is only read.
            if (!forceSetData && (data._flag0 and 8192) == 0) {
                data.get_n(reactivity)
            } else {
                setElementText(statusTextNode!!, data.get_n(reactivity))
            }
            if (!forceSetData && (data._flag0 and 8388608) == 0) {
                data.get_x(reactivity)
            } else {
                setElementText(bottomFirstTextNode!!, data.get_x(reactivity))
            }
            return Unit
        }

        /**
         * Applies the same rule to z alone, tested against bit 33554432 (1 shl 25).
         */
        @JvmStatic
        fun bindLastText(data: UniLivePlayerComponentSharedData, bottomLastTextNode: UniElement?, reactivity: VueReactivity, forceSetData: Boolean): Any? {
            if (!forceSetData && (data._flag0 and 33554432) == 0) {
                data.get_z(reactivity)
            } else {
                setElementText(bottomLastTextNode!!, data.get_z(reactivity))
            }
            return Unit
        }

        /**
         * Writes the image sources l, p, r and u to the poster, play, pause and bottom icon views
         * under the same forced-or-flagged rule. The views arrive typed as base views and are cast
         * here.
         */
        @JvmStatic
        fun bindNativeImageSources(data: UniLivePlayerComponentSharedData, poster: UniNativeBaseView, reactivity: VueReactivity, playButton: UniNativeBaseView, pauseButton: UniNativeBaseView, bottomIcon: UniNativeBaseView, forceSetData: Boolean): Any? {
            if (!forceSetData && (data._flag0 and 2048) == 0) {
                data.get_l(reactivity)
            } else {
                (poster as UniNativeImageView).src(data.get_l(reactivity))
            }
            if (!forceSetData && (data._flag0 and 32768) == 0) {
                data.get_p(reactivity)
            } else {
                (playButton as UniNativeImageView).src(data.get_p(reactivity))
            }
            if (!forceSetData && (data._flag0 and 131072) == 0) {
                data.get_r(reactivity)
            } else {
                (pauseButton as UniNativeImageView).src(data.get_r(reactivity))
            }
            if (!forceSetData && (data._flag0 and 1048576) == 0) {
                data.get_u(reactivity)
            } else {
                (bottomIcon as UniNativeImageView).src(data.get_u(reactivity))
            }
            return Unit
        }

        /**
         * Binds ab and ad to the two end icons under bits 134217728 and 536870912, which are 1 shl
         * 27 and 1 shl 29.
         */
        @JvmStatic
        fun bindEndIcons(data: UniLivePlayerComponentSharedData, firstEndIcon: UniNativeBaseView, reactivity: VueReactivity, lastEndIcon: UniNativeBaseView, forceSetData: Boolean): Any? {
            if (!forceSetData && (data._flag0 and 134217728) == 0) {
                data.get_ab(reactivity)
            } else {
                (firstEndIcon as UniNativeImageView).src(data.get_ab(reactivity))
            }
            if (!forceSetData && (data._flag0 and 536870912) == 0) {
                data.get_ad(reactivity)
            } else {
                (lastEndIcon as UniNativeImageView).src(data.get_ad(reactivity))
            }
            return Unit
        }
    }
}
