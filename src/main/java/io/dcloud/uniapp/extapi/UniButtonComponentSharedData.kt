/*
 * Renders a button-like component in two backends, a Kotlin element tree and a native view tree,
 * and picks one of two shapes from the reactive flag a. When a is true, the root is a view element
 * tagged "button" that holds a comment placeholder and a text element. Component b goes into the
 * root with the comment as its anchor, and the default slot goes inside the text element. When a
 * is false, the root is a lone text element tagged "button" that holds only the default slot.
 * _setData stores incoming values and sets one bit per field in _flag0, and the render effects
 * read those bits to reapply only the hover attributes that changed.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniTextElement
import io.dcloud.uniappxv.runtime.UniViewElement
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.*
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity

class UniButtonComponentSharedData : UniSharedDataComponent {
    /**
     * Selects the render branch: true builds the view-based button with component b inside it,
     * false builds the single text element. Its dirty bit is 1.
     */
    var a: Boolean = false;

    /**
     * Component created inside the view-based branch of both backends, read through get_b so the
     * read is tracked. Its dirty bit is 2.
     */
    var b: UniSharedDataComponent? = null;

    /**
     * hover-stop-propagation value for the view-based branch. Its dirty bit is 256.
     */
    var i: Boolean = false;

    /**
     * hover-stop-propagation value for the text branch. Its dirty bit is 131072.
     */
    var r: Boolean = false;

    override val _filename: String = "uni_modules/uni-form/components/button/button.uvue";

    /**
     * hover-start-time value for the view-based branch. Its dirty bit is 64.
     */
    var g: Number = 0;

    /**
     * hover-stay-time value for the view-based branch. Its dirty bit is 128.
     */
    var h: Number = 0;

    /**
     * hover-start-time value for the text branch. Its dirty bit is 32768.
     */
    var p: Number = 0;

    /**
     * hover-stay-time value for the text branch. Its dirty bit is 65536.
     */
    var q: Number = 0;

    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}

    /**
     * Both factories are prepared up front. createElementIf evaluates isVisible, which reads a
     * with tracking, so a later change to a can swap between the button branch and the text
     * branch. Each branch lambda ignores its argument and builds its tree from what its factory
     * returns.
     */
    override fun _renderKotlinElement(): Any? {
        val _page = this._page;
        val _vueReactivity = _elementVueReactivity;
        val _ktFlow_button_factory = elementFactory(_page, { page -> createButtonElement(this, page) }, true);
        val _ktTextFactory = elementFactory(_page, { page -> createTextButtonElement(this, page) }, true);
        val _ktCondition = { isVisible(this, _vueReactivity) };
        val _ktButtonBranch = { _: Any? -> buildElementWithChildren(_page, _ktFlow_button_factory(), _vueReactivity, this) };
        val _ktTextBranch = { _: Any? -> buildTextElementWithChildren(_page, _ktTextFactory(), _vueReactivity, this) };
        val _ktRoot = createElementIf(_page, _ktCondition, _ktButtonBranch, _ktTextBranch);
        return _ktRoot;
    }

    /**
     * Native counterpart of _renderKotlinElement with the same condition on a. The fallback is a
     * no-argument lambda built from the text-view factory, and each branch returns one view from
     * its array as the root.
     */
    override fun _renderNativeView(): Any? {
        val _page = this._page;
        val _vueReactivity = _nativeViewVueReactivity;
        val _ktFlow_nativeButtonFactory = nativeViewFactory(_page, { page -> createNativeButtonViews(this, page) }, true);
        val _ktNativeTextFactory = nativeViewFactory(_page, { page -> createNativeTextViews(this, page) }, true);
        val _ktCondition = { isNativeVisible(this, _vueReactivity) };
        val _ktButtonBranch = { _: Any? -> buildNativeElementWithChildren(this, _page, _vueReactivity, _ktFlow_nativeButtonFactory()) };
        val _ktRoot = createNativeViewIf(_page, _ktCondition, _ktButtonBranch, { buildNativeFallbackView(_page, _ktNativeTextFactory()) });
        return _ktRoot;
    }

    // Stores the value, schedules dependent jobs and marks the field dirty in _flag0.
    override fun _setData(key: String, data: Any?) {
        // A key that matches no branch is ignored. A null or wrongly typed value for any key
        // except b throws from the cast. Example: setting "p" and then "r" ORs 32768 | 131072 =
        // 163840 into _flag0.
        when (key) {
            "a" -> {
                this.a = data as Boolean;
                _queueJobs("a");
                _flag0 = _flag0.or(1);
            }

            "b" -> {
                this.b = data as UniSharedDataComponent?;
                _queueJobs("b");
                _flag0 = _flag0.or(2);
            }

            "g" -> {
                this.g = data as Number;
                _queueJobs("g");
                _flag0 = _flag0.or(64);
            }

            "h" -> {
                this.h = data as Number;
                _queueJobs("h");
                _flag0 = _flag0.or(128);
            }

            "i" -> {
                this.i = data as Boolean;
                _queueJobs("i");
                _flag0 = _flag0.or(256);
            }

            "p" -> {
                this.p = data as Number;
                _queueJobs("p");
                _flag0 = _flag0.or(32768);
            }

            "q" -> {
                this.q = data as Number;
                _queueJobs("q");
                _flag0 = _flag0.or(65536);
            }

            "r" -> {
                this.r = data as Boolean;
                _queueJobs("r");
                _flag0 = _flag0.or(131072);
            }

        }
    }

    /**
     * Each get_ accessor records a GET dependency on this instance for its key before it returns
     * the field. This tracking is what lets conditions and effects rerun after _setData changes
     * the value.
     */
    fun get_a(_vueReactivity: VueReactivity): Boolean {
        _vueReactivity.track(this, TrackOpTypes.GET, "a");
        return this.a;
    }

    fun get_b(_vueReactivity: VueReactivity): UniSharedDataComponent? {
        _vueReactivity.track(this, TrackOpTypes.GET, "b");
        return this.b;
    }

    fun get_g(_vueReactivity: VueReactivity): Number {
        _vueReactivity.track(this, TrackOpTypes.GET, "g");
        return this.g;
    }

    fun get_h(_vueReactivity: VueReactivity): Number {
        _vueReactivity.track(this, TrackOpTypes.GET, "h");
        return this.h;
    }

    fun get_i(_vueReactivity: VueReactivity): Boolean {
        _vueReactivity.track(this, TrackOpTypes.GET, "i");
        return this.i;
    }

    fun get_p(_vueReactivity: VueReactivity): Number {
        _vueReactivity.track(this, TrackOpTypes.GET, "p");
        return this.p;
    }

    fun get_q(_vueReactivity: VueReactivity): Number {
        _vueReactivity.track(this, TrackOpTypes.GET, "q");
        return this.q;
    }

    fun get_r(_vueReactivity: VueReactivity): Boolean {
        _vueReactivity.track(this, TrackOpTypes.GET, "r");
        return this.r;
    }

    companion object {
        @JvmStatic
        fun createButtonElement(_this: UniButtonComponentSharedData, page: UniPage): UniElement {
            // Builds the template with a comment first and a text element second, and
            // buildElementWithChildren relies on exactly this child order. The flatten argument is
            // true only when _flatten is 1.
            val it = page.createViewElement((_this._flatten != 0 && _this._flatten == 1));
            it.setCustomTagName("button");
            it.appendChild(page.createComment(""));
            it.appendChild(page.createTextElement(false));
            return it;
        }
    
        @JvmStatic
        fun createTextButtonElement(_this: UniButtonComponentSharedData, page: UniPage): UniElement {
            // The text-branch root has no children, because its only content is the default slot.
            val it = page.createTextElement((_this._flatten != 0 && _this._flatten == 1));
            it.setCustomTagName("button");
            return it;
        }
    
        // On the first run every property is applied; afterwards only those whose dirty bit is set.
        @JvmStatic
        fun applyHoverProperties(_this: UniButtonComponentSharedData, _ktElement: UniElement, _vueReactivity: VueReactivity, isInit: Boolean): Any? {
            if (isInit || (_this._flag0.and(64)) != 0) {
                (_ktElement as UniViewElement).setAnyAttribute("hover-start-time", _this.get_g(_vueReactivity));
            } else {
                // The else branches still call the getter, so the field stays a tracked dependency
                // for the next run even when its attribute is left as it is.
                _this.get_g(_vueReactivity);
            }
            // Example: after _setData("h", 500), only bit 128 is set among these three. On rerun
            // only hover-stay-time is written, while g and i are read just for tracking.
            if (isInit || (_this._flag0.and(128)) != 0) {
                (_ktElement as UniViewElement).setAnyAttribute("hover-stay-time", _this.get_h(_vueReactivity));
            } else {
                _this.get_h(_vueReactivity);
            }
            if (isInit || (_this._flag0.and(256)) != 0) {
                (_ktElement as UniViewElement).setAnyAttribute("hover-stop-propagation", _this.get_i(_vueReactivity));
            } else {
                _this.get_i(_vueReactivity);
            }
            return Unit
        }
    
        @JvmStatic
        fun applyTextHoverProperties(_this: UniButtonComponentSharedData, _ktElement: UniElement, _vueReactivity: VueReactivity, isInit: Boolean): Any? {
            // Same pattern for the text element, using p, q, r and bits 32768, 65536, 131072
            // instead of g, h, i and 64, 128, 256.
            if (isInit || (_this._flag0.and(32768)) != 0) {
                (_ktElement as UniTextElement).setAnyAttribute("hover-start-time", _this.get_p(_vueReactivity));
            } else {
                _this.get_p(_vueReactivity);
            }
            if (isInit || (_this._flag0.and(65536)) != 0) {
                (_ktElement as UniTextElement).setAnyAttribute("hover-stay-time", _this.get_q(_vueReactivity));
            } else {
                _this.get_q(_vueReactivity);
            }
            if (isInit || (_this._flag0.and(131072)) != 0) {
                (_ktElement as UniTextElement).setAnyAttribute("hover-stop-propagation", _this.get_r(_vueReactivity));
            } else {
                _this.get_r(_vueReactivity);
            }
            return Unit
        }
    
        @JvmStatic
        fun createNativeButtonViews(_this: UniButtonComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            // Index 0 is the container view and index 1 a text view, matching what
            // buildNativeElementWithChildren reads. The text view is always created with false.
            return arrayOf<UniNativeBaseView>(page.createNativeView((_this._flatten != 0 && _this._flatten == 1)), page.createNativeTextView(false));
        }
    
        @JvmStatic
        fun createNativeTextViews(_this: UniButtonComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            // One text view, which buildNativeFallbackView reads as index 0.
            return arrayOf<UniNativeBaseView>(page.createNativeTextView((_this._flatten != 0 && _this._flatten == 1)));
        }
    
        @JvmStatic
        fun buildElementWithChildren(page: UniPage, _ktRoot: UniElement, _vueReactivity: VueReactivity, _this: UniButtonComponentSharedData): Any? {
            // The !! asserts the shape built by createButtonElement: the first child is the
            // comment and its next sibling is the text element. If either is missing, this throws
            // NullPointerException.
            val _component_flow_eleFirstChild = childElement(_ktRoot)!!;
            val _component_flow_eleNextSibling = nextElement(_component_flow_eleFirstChild)!!;
            // Registers the hover effect before any children are inserted. It reruns whenever g, h
            // or i changes.
            renderElementEffect({ isInit -> applyHoverProperties(_this, _ktRoot, _vueReactivity, isInit) });
            // With the root as parent and the comment as anchor, component b is inserted into the
            // root relative to the placeholder.
            setElementInsertionState(_ktRoot, _component_flow_eleFirstChild);
            createElementComponentWithFallback(page, _this.get_b(_vueReactivity));
            // Switches the insertion parent to the text element, so the default slot lands inside
            // it.
            setElementInsertionState(_component_flow_eleNextSibling, null);
            createElementSlot(page, "default", null);
            return _ktRoot;
        }
    
        @JvmStatic
        fun buildTextElementWithChildren(page: UniPage, _ktRoot: UniElement, _vueReactivity: VueReactivity, _this: UniButtonComponentSharedData): Any? {
            // A null anchor places the default slot in the root text element. The hover effect is
            // registered after the slot here, unlike in the button branch.
            setElementInsertionState(_ktRoot, null);
            createElementSlot(page, "default", null);
            renderElementEffect({ isInit -> applyTextHoverProperties(_this, _ktRoot, _vueReactivity, isInit) });
            return _ktRoot;
        }
    
        @JvmStatic
        fun buildNativeElementWithChildren(_this: UniButtonComponentSharedData, page: UniPage, _vueReactivity: VueReactivity, _nativeViews: Array<UniNativeBaseView>): Any? {
            // Index 0 is returned as the branch root. This native path sets no insertion state
            // before it creates component b and the default slot.
            val _component_flow_nativeViewInstance = _nativeViews[0];
            val _component_flow_nativeTextView = _nativeViews[1];
            createNativeViewComponentWithFallback(page, _this.get_b(_vueReactivity));
            createNativeViewSlot(page, "default", null);
            return _component_flow_nativeViewInstance;
        }
    
        @JvmStatic
        fun buildNativeFallbackView(page: UniPage, _nativeViews: Array<UniNativeBaseView>): Any? {
            // Returns the lone text view as the root after creating the default slot.
            val _component_flow_nativeTextView = _nativeViews[0];
            createNativeViewSlot(page, "default", null);
            return _component_flow_nativeTextView;
        }
    
        @JvmStatic
        fun isVisible(_this: UniButtonComponentSharedData, _vueReactivity: VueReactivity): Boolean {
            // Reads a through get_a, so createElementIf reruns the choice of branch when a
            // changes.
            return _this.get_a(_vueReactivity);
        }
    
        @JvmStatic
        fun isNativeVisible(_this: UniButtonComponentSharedData, _vueReactivity: VueReactivity): Boolean {
            // Same tracked read of a, used by createNativeViewIf.
            return _this.get_a(_vueReactivity);
        }
    }
}
