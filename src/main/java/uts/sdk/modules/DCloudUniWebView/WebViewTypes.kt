package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uts.UTSObject

/** What script holds to drive a <web-view> (createWebViewContext). */
interface WebViewContext {
    fun back()
    fun evalJS(js: String)
    fun forward()
    fun getContentHeight(): Number
    fun loadData(options: UniWebViewContextLoadDataOptions)
    fun reload()
    fun stop()
}

/** The page events NativeWebViewImpl reports to its NativeWebView. */
interface EventCallback {
    fun onConsoleMessage(message: String, lineNumber: Number, sourceID: String)
    fun onContentHeightChange(height: Number)
    fun onDownload(url: String, useragent: String, contentDisposition: String, mimetype: String, contentLength: Number)
    fun onError(errCode: Number, errMsg: String, fullUrl: String)
    fun onLoad(url: String)
    fun onLoading(url: String)
    fun onMessage(params: String, type: Number)
}

/** The webview-styles attribute: progress is a WebViewProgressStyles or a Boolean. */
open class WebViewStyles(open var progress: Any? = null) : UTSObject()

open class WebViewProgressStyles(open var color: String? = null) : UTSObject()
