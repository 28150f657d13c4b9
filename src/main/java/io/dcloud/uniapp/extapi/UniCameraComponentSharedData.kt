/*
 * Renders the camera component as a custom native element named "camera" that contains one
 * native-view element with a fixed id. In the native-view backend it renders as a container view
 * paired with a native custom view. It declares no reactive fields and no _setData, so neither
 * render path registers effects or conditions. Each path runs its factory once and returns the
 * root, and the root is flattened only when _flatten equals 1.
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

class UniCameraComponentSharedData : UniSharedDataComponent {
    override val _filename: String = "uni_modules/uni-camera/components/camera/camera.uvue";

    constructor(scope: UniSharedDataPage, options: UniSharedDataComponentOptions) : super(scope, options) {}

    override fun _renderKotlinElement(): Any? {
        val _page = this._page;
        val _vueReactivity = _elementVueReactivity;
        val _ktFlow_camera = elementFactory(_page, { page -> createCameraElement(this, page) }, true);
        val _ktRoot = _ktFlow_camera();
        val root_0 = childElement(_ktRoot)!!;
        return _ktRoot;
    }

    // Index 0 is the container view returned as the root, and index 1 is the custom view from
    // createCameraViews.
    override fun _renderNativeView(): Any? {
        val _page = this._page;
        val _vueReactivity = _nativeViewVueReactivity;
        val _ktFlow_nativeCamera = nativeViewFactory(_page, { page -> createCameraViews(this, page) }, true);
        val _nativeViews = _ktFlow_nativeCamera();
        val _ktRoot = _nativeViews[0];
        val _nativeCustomView = _nativeViews[1];
        return _ktRoot;
    }

    companion object {
        @JvmStatic
        fun createCameraElement(_this: UniCameraComponentSharedData, page: UniPage): UniElement {
            val _this_flow_camera = page.createCustomNativeElement("camera", (_this._flatten != 0 && _this._flatten == 1));
            val _component_flow_nativeViewElement = page.createNativeViewElement();
            // Every camera instance gets this same literal id. It is set before the element is
            // appended to the camera root.
            _component_flow_nativeViewElement.id = "uni-camera-bW5hdGl2ZS1jYW1lcmE=";
            _this_flow_camera.appendChild(_component_flow_nativeViewElement);
            return _this_flow_camera;
        }
    
        @JvmStatic
        fun createCameraViews(_this: UniCameraComponentSharedData, page: UniPage): Array<UniNativeBaseView> {
            return arrayOf<UniNativeBaseView>(page.createNativeView((_this._flatten != 0 && _this._flatten == 1)), page.createNativeCustomView());
        }
    }
}
