package uts.sdk.modules.DCloudUniWebView

import android.os.Looper
import android.webkit.WebView
import chat.mindway.pro.AppStartTest
import io.dcloud.uniappxv.runtime.CallbackInfo
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import uts.sdk.modules.StartedApp
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * <web-view> in the started app: the page creates the registered "web-view" element, the component
 * makes its NativeWebView, createWebViewContext without a component finds the element by id on the
 * first page, an HTML string loaded through that context reaches the Android WebView, and what the
 * page's script posts through the "__uniWebView" object arrives as the element's message event.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppStartTest.VisualContextShadow::class])
class WebViewTest {
    private fun call(id: Int, vararg args: Any?) = UTSBridge.invokeUTSMethod("_uni-web-view", id, arrayOf(*args))

    @Test
    fun loadsHtmlAndReceivesItsMessage() {
        val page = StartedApp.start()

        val element = page.createCustomNativeElement("web-view", false) as UniWebViewElement
        element.setAnyAttribute("id", "web")
        page.bodyElement.appendChild(element)
        element.nativeView = page.createNativeCustomView()
        call(15, element)
        val messages = mutableListOf<Any?>()
        element.addEventListener<UniEvent, (CallbackInfo, UniEvent?) -> Unit>("message") { _, e -> messages.add((e as UniNativeViewEvent).detail["data"]) }

        // Without a component the web-view is looked up in the top page of getCurrentPages, the first page.
        assertNull(call(33, "other"))
        val context = UTSBridge.getJavaScriptClassInstance(call(33, "web") as Number)
        call(41, context, _uO("data" to "<html><body>hi</body></html>"))
        val webView = element.getAndroidView<WebView>()!!
        assertEquals("<html><body>hi</body></html>", shadowOf(webView).lastLoadDataWithBaseURL.data)

        val bridge = shadowOf(webView).getJavascriptInterface(NativeWebViewImpl.JS_BRIDGE_NAME)
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, "{\"data\":{\"n\":1}}")
        // The message may wait behind a layout the page asked for, which runs with the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        val data = messages.single() as UTSArray<*>
        assertEquals(1, ((data[0] as UTSJSONObject)["n"] as Number).toInt())
    }
}
