/*
 * Exposes a web-view element whose navigation, script and content calls all delegate to an
 * optional NativeWebView. While nativeWebView is null, every call does nothing and
 * getContentHeight returns 0.
 */
package uts.sdk.modules.DCloudUniWebView

import android.view.View
import android.webkit.WebView
import io.dcloud.uniappxv.runtime.UniNativeViewElementImpl

open class UniWebViewElement : UniNativeViewElementImpl() {
    companion object {
        fun enableWholeDraw() {
            // Android applies this process-wide, and it takes effect only if called before any
            // WebView is created.
            WebView.enableSlowWholeDocumentDraw()
        }
    }
    override var tagName = "WEB-VIEW"
    override var nodeName = "WEB-VIEW"
    internal var nativeWebView: NativeWebView? = null
    override fun <T : View> getAndroidView(): T? {
        // T is not checked here, so the caller's expected type must match the actual Android
        // WebView class.
        return nativeWebView?.webViewImpl?.androidWebView as T?
    }
    open fun back() {
        nativeWebView?.back()
    }
    open fun evalJS(js: String) {
        nativeWebView?.evalJS(js)
    }
    open fun forward() {
        nativeWebView?.forward()
    }
    open fun getContentHeight(): Number {
        return nativeWebView?.getContentHeight()
                ?: 0
    }
    open fun loadData(options: UniWebViewElementLoadDataOptions) {
        nativeWebView?.loadData(options)
    }
    open fun reload() {
        nativeWebView?.reload()
    }
    open fun stop() {
        nativeWebView?.stop()
    }
}
