/*
 * Forwards activity results to a NativeWebViewImpl that is held until destroy clears it. After
 * destroy, results are dropped and this callback no longer keeps the web view reachable.
 */
package uts.sdk.modules.DCloudUniWebView

import android.content.Intent
import io.dcloud.uniappxv.runtime.UniActivityCallback
import io.dcloud.uniappxv.runtime.UniActivityParams

open class WebViewActivityCallback(webview: NativeWebViewImpl) : UniActivityCallback {
    private var webview: NativeWebViewImpl? = null
    fun destroy() {
        webview = null
    }
    override fun onActivityResult(params: UniActivityParams, requestCode: Int, resultCode: Int, data: Intent?) {
        webview?.handleOnActivityResult(requestCode, resultCode, data)
    }
    init {
        this.webview = webview
    }
}
