package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniNativeScrollView
import io.dcloud.uniappxv.runtime.UniNativeScrollViewOptions
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.reactivity.TrackOpTypes
import io.dcloud.uniappxv.vue.reactivity.VueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.elementFactory
import io.dcloud.uniappxv.vue.vapor.nativeViewFactory
import io.dcloud.uniappxv.vue.vapor.childElement
import io.dcloud.uniappxv.vue.vapor.nextElement
import io.dcloud.uniappxv.vue.vapor.setElementInsertionState
import io.dcloud.uniappxv.vue.vapor.createElementSlot
import io.dcloud.uniappxv.vue.vapor.createNativeViewSlot
import io.dcloud.uniappxv.vue.vapor.renderNativeViewEffect

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class UniPickerViewColumnComponentSharedData : UniSharedDataComponent {
    override val _filename: String = "uni_modules/uni-form/components/picker-view-column/picker-view-column.uvue"
    constructor(__scope: UniSharedDataPage, __options: UniSharedDataComponentOptions) : super(__scope, __options) {}

    var g: Boolean = false

    override fun _renderKotlinElement(): Any {
        val page = this._page
        val elementReactivity = _elementVueReactivity
        
        val root = elementFactory(page, { createElements(this, it) }, true)();
        val scrollViewElement = childElement(root)!!;
        val scrollChild = childElement(scrollViewElement)!!;
        // Three nextElement steps from the scroll view reach the last of its three sibling views.
        var lastChild = nextElement(scrollViewElement)!!;
        lastChild = nextElement(lastChild)!!;
        lastChild = nextElement(lastChild)!!;
        // This is set before createElementSlot, so the default slot is created with insertion
        // pointed at the scroll view's inner view.
        setElementInsertionState(scrollChild, null);
        
        createElementSlot(page, "default", null);
        
        return root;
    }

    override fun _renderNativeView(): Any {
        val page = this._page;
        val nativeViewReactivity = _nativeViewVueReactivity;
        
        val nativeViews = nativeViewFactory(page, { createNativeViews(this, it) }, true)()
        val root = nativeViews[0]
        val scrollView = nativeViews[1]
        
        renderNativeViewEffect(fun(t: Boolean): Unit {
            // The effect scrolls when t is true or when bit 64 is on, which _setData sets when "g"
            // is written. Both branches read g through get_g.
            if (t || (this.get_flag0() and 64) != 0) {
                (scrollView as UniNativeScrollView).scrollWithAnimation(this.get_g(nativeViewReactivity));
            } else {
                // read only to keep tracking "g"
                this.get_g(nativeViewReactivity);
            }
        });
        
        createNativeViewSlot(page, "default", null);
        
        (scrollView as UniNativeScrollView).showScrollbar(false);
        return root;
        
    }
    

    /**
     * Only "g" is handled. A null or non-Boolean value throws ClassCastException.
     */
    override fun _setData(key: String, value: Any?) {
        when (key) {
            "g" -> {
                this.g = value as Boolean
                this._queueJobs(key)
                this.set_flag0(this.get_flag0() or 64)
            }
        }
    }

    fun get_g(r: VueReactivity): Boolean {
        run {
            r.track(this, TrackOpTypes.GET, "g")
            return this.g
        }
    }

    companion object {
        @JvmStatic
        fun createElements(data: UniPickerViewColumnComponentSharedData, page: UniPage): UniElement {
            // This is true only when get_flatten() returns 1. Any other value builds a root that
            // is not flattened.
            val root = page.createViewElement(data.get_flatten() != 0 && data.get_flatten() == 1)
            root.setCustomTagName("picker-view-column")
            val scrollView = page.createScrollViewElement()
            // The resulting tree is root > [scroll view > inner view, view, view, view].
            scrollView.appendChild(page.createViewElement(false));
            root.appendChild(scrollView);
            root.appendChild(page.createViewElement(false));
            root.appendChild(page.createViewElement(false));
            root.appendChild(page.createViewElement(false));
            return root
        }

        @JvmStatic
        fun createNativeViews(data: UniPickerViewColumnComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            val root = page.createNativeView(data.get_flatten() != 0 && data.get_flatten() == 1)
            val scrollView = page.createNativeScrollView(UniNativeScrollViewOptions(1, false));
            scrollView.direction(1);
            // Index 0 is the root and index 1 is the scroll view, and the code below relies on
            // that order. The casts to UniNativeScrollView hold because index 1 always comes from
            // createNativeScrollView.
            return arrayOf<UniNativeBaseView>(root, scrollView, page.createNativeView(false), page.createNativeView(false), page.createNativeView(false), page.createNativeView(false))
        }
    }
}
