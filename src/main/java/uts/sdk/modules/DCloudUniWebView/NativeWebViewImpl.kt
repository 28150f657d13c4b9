package uts.sdk.modules.DCloudUniWebView

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import io.dcloud.uts.UTSAndroid

/**
 * The <web-view> element's Android view: an android.webkit.WebView with a progress bar on top.
 * Page events go to the EventCallback; a page posts messages through the "__uniWebView" object
 * (postMessage(json)), which arrive as onMessage(json, 1).
 */
@SuppressLint("SetJavaScriptEnabled")
open class NativeWebViewImpl(context: Context) : FrameLayout(context) {
    companion object {
        const val JS_BRIDGE_NAME = "__uniWebView"
        private const val FILE_CHOOSER_REQUEST = 0x7701

        @JvmStatic
        fun createWebView(context: Context): WebView = WebView(context)

        /** Used when the system WebView can't be created with the page context (a known fault of some WebView versions): the app context then. */
        @JvmStatic
        fun createFallbackWebView(context: Context): WebView = WebView(context.applicationContext)
    }

    /** The view the page is drawn in (the page's BODY); kept for nested scrolling with it. */
    var mRenderContainer: View? = null

    val androidWebView: WebView = try {
        createWebView(context)
    } catch (e: Exception) {
        createFallbackWebView(context)
    }

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private var showProgress = true
    private var eventCallback: EventCallback? = null
    private var lastContentHeight = 0
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    private var associativeContainer: String? = null
    private var nestedScroll: String? = null

    /** The object a page's script calls to post to the app. */
    inner class JsBridge {
        @JavascriptInterface
        fun postMessage(params: String) {
            // Called on the WebView's script thread; handed to the main thread even while the view is off screen.
            Handler(Looper.getMainLooper()).post { eventCallback?.onMessage(params, 1) }
        }
    }

    init {
        addView(androidWebView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (3 * resources.displayMetrics.density).toInt()))
        progressBar.max = 100
        progressBar.visibility = View.GONE
        val settings = androidWebView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        androidWebView.addJavascriptInterface(JsBridge(), JS_BRIDGE_NAME)
        androidWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                eventCallback?.onLoading(url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                eventCallback?.onLoad(url)
                reportContentHeight()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) eventCallback?.onError(error.errorCode, error.description.toString(), request.url.toString())
            }
        }
        androidWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (showProgress && newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onConsoleMessage(message: ConsoleMessage): Boolean {
                eventCallback?.onConsoleMessage(message.message(), message.lineNumber(), message.sourceId())
                return true
            }

            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                val activity = context as? Activity ?: UTSAndroid.getUniActivity() ?: return false
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = callback
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST)
                return true
            }
        }
        androidWebView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            eventCallback?.onDownload(url, userAgent, contentDisposition, mimetype, contentLength)
        }
        androidWebView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> reportContentHeight() }
    }

    private fun reportContentHeight() {
        val height = androidWebView.contentHeight
        if (height != lastContentHeight) {
            lastContentHeight = height
            eventCallback?.onContentHeightChange(height)
        }
    }

    fun setEventCallback(callback: EventCallback) {
        eventCallback = callback
    }

    fun loadUrl(url: String) {
        val resolved = if (url.contains("://") || url.startsWith("data:")) url else "file://" + UTSAndroid.convert2AbsFullPath(url)
        androidWebView.loadUrl(resolved)
    }

    fun loadData(options: UniWebViewElementLoadDataOptions) {
        androidWebView.loadDataWithBaseURL(options.baseURL, options.data, options.mimeType ?: "text/html", options.encoding ?: "utf-8", null)
    }

    fun evalJS(js: String) {
        androidWebView.evaluateJavascript(js, null)
    }

    fun back() {
        if (androidWebView.canGoBack()) androidWebView.goBack()
    }

    fun forward() {
        if (androidWebView.canGoForward()) androidWebView.goForward()
    }

    fun reload() = androidWebView.reload()

    fun stop() = androidWebView.stopLoading()

    fun getContentHeight(): Number = androidWebView.contentHeight

    fun enableBounces(value: Boolean) {
        androidWebView.overScrollMode = if (value) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
    }

    fun enableDarkMode(value: Boolean) {
        androidWebView.settings.setAlgorithmicDarkeningAllowed(value)
    }

    fun setHorizontalScrollBarAccess(value: Boolean) {
        androidWebView.isHorizontalScrollBarEnabled = value
    }

    fun setVerticalScrollBarAccess(value: Boolean) {
        androidWebView.isVerticalScrollBarEnabled = value
    }

    /** Without the selection menu a long press selects nothing. */
    fun disableUserSelectMenu(value: Boolean) {
        androidWebView.isLongClickable = !value
        androidWebView.setOnLongClickListener(if (value) View.OnLongClickListener { true } else null)
    }

    fun setAssociativeContainer(value: String) {
        associativeContainer = value
    }

    fun setNestedScroll(value: String) {
        nestedScroll = value
        androidWebView.isNestedScrollingEnabled = value != "none"
    }

    fun setProgressStyle(show: Boolean, color: String? = null) {
        showProgress = show
        if (!show) progressBar.visibility = View.GONE
        if (color != null) {
            progressBar.progressTintList = android.content.res.ColorStateList.valueOf(UTSAndroid.convertToNativeColor(color, Color.GREEN))
        }
    }

    /** The file chooser's answer comes back through the activity. */
    fun handleOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILE_CHOOSER_REQUEST) return
        fileChooserCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        fileChooserCallback = null
    }

    fun destroy() {
        eventCallback = null
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = null
        androidWebView.removeJavascriptInterface(JS_BRIDGE_NAME)
        androidWebView.stopLoading()
        (parent as? ViewGroup)?.removeView(this)
        androidWebView.destroy()
    }
}
