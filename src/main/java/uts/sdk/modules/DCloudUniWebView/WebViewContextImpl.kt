/*
 * Adapts the WebViewContext interface onto a UniWebViewElement held only through a WeakReference,
 * so the context does not keep the element alive. Each call resolves the reference first. Once the
 * element is collected, calls are no-ops and getContentHeight returns 0.
 */
package uts.sdk.modules.DCloudUniWebView

import java.lang.ref.WeakReference

open class WebViewContextImpl(webviewElement: UniWebViewElement) : WebViewContext {
    private var webviewElementRef: WeakReference<UniWebViewElement>? = null
    override fun back() {
        webviewElementRef?.get()?.back()
    }
    override fun evalJS(js: String) {
        webviewElementRef?.get()?.evalJS(js)
    }
    override fun forward() {
        webviewElementRef?.get()?.forward()
    }
    override fun getContentHeight(): Number {
        return webviewElementRef?.get()
            ?.getContentHeight()
            ?: 0
    }
    /**
     * Copies the context options field by field into element options, because the element accepts
     * only UniWebViewElementLoadDataOptions.
     */
    override fun loadData(options: UniWebViewContextLoadDataOptions) {
        webviewElementRef?.get()
            ?.loadData(
                UniWebViewElementLoadDataOptions(
                    data = options.data,
                    baseURL = options.baseURL,
                    mimeType = options.mimeType,
                    encoding = options.encoding,
                )
            )
    }
    override fun reload() {
        webviewElementRef?.get()?.reload()
    }
    override fun stop() {
        webviewElementRef?.get()?.stop()
    }
    init {
        this.webviewElementRef = WeakReference(webviewElement)
    }
}
