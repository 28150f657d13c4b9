/*
 * Renders the canvas component as a single custom native element named "canvas" with no children,
 * or as one native custom view in the native-view backend. There is no reactive state and no
 * _setData, so each render path calls its factory once and returns the result. Unlike the camera,
 * the native root is the custom view itself rather than a container around it. createCanvasViews
 * takes no component instance, so _flatten has no effect on the native path.
 */
package io.dcloud.uniapp.extapi

import io.dcloud.uniappxv.vue.vapor.__nativeViewVueReactivity as _nativeViewVueReactivity
import io.dcloud.uniappxv.vue.vapor.__elementVueReactivity as _elementVueReactivity
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeBaseView
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uniappxv.shareddata.UniSharedDataComponentOptions
import io.dcloud.uniappxv.shareddata.UniSharedDataPage
import io.dcloud.uniappxv.vue.vapor.*

class UniCanvasComponentSharedData : UniSharedDataComponent {
    override val _filename: String = "uni_modules/uni-canvas-dom2/components/canvas/canvas.uvue";

    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}

    override fun _renderKotlinElement(): Any? {
        val _page = this._page;
        val _vueReactivity = _elementVueReactivity;
        val _ktFlow_canvas = elementFactory(_page, { page -> createCanvasElement(this, page) }, true);
        val _ktRoot = _ktFlow_canvas();
        return _ktRoot;
    }

    override fun _renderNativeView(): Any? {
        val _page = this._page;
        val _vueReactivity = _nativeViewVueReactivity;
        val _ktFlow_canvasView = nativeViewFactory(_page, { page -> createCanvasViews(page) }, true);
        // The array has exactly one entry, so index 0 is the whole native tree.
        val _ktRoot = _ktFlow_canvasView()[0];
        return _ktRoot;
    }

    companion object {
        @JvmStatic
        fun createCanvasElement(_this: UniCanvasComponentSharedData, page: UniPage): UniElement {
            // The element is flattened only when _flatten equals 1.
            return page.createCustomNativeElement("canvas", (_this._flatten != 0 && _this._flatten == 1));
        }
    
        @JvmStatic
        fun createCanvasViews(page: UniPage): Array<UniNativeBaseView> {
            return arrayOf<UniNativeBaseView>(page.createNativeCustomView());
        }
    }
}
