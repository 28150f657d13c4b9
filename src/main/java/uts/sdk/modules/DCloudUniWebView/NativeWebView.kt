/*
 * Connects a native Android web view to a UniNativeViewElement and relays its events to the page.
 * The constructor builds NativeWebViewImpl on the element's activity, registers an activity
 * callback, binds the view to the element, stores a back-reference on the element and picks a
 * render container. Native callbacks become UniNativeViewEvent objects dispatched on the element.
 * Setters and commands forward through webViewImpl with safe calls, so once destroy() clears it
 * they do nothing.
 */
package uts.sdk.modules.DCloudUniWebView

import android.net.Uri
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.includes
import io.dcloud.uts.indexOf
import io.dcloud.uts.numberEquals
import io.dcloud.uts.slice
import io.dcloud.uts.toString
import io.dcloud.uts._uO

internal open class NativeWebView(element: UniNativeViewElement) {

  /**
   * Becomes null after destroy(); every forwarding method uses a safe call, so later calls are
   * no-ops and getContentHeight returns 0.
   */
  open var webViewImpl: NativeWebViewImpl? = null;
  /**
   * Kept so destroy() can unregister the same callback instance it registered.
   */
  private var activityCallback: WebViewActivityCallback? =
      null;

  init {
    // Requires the element to have an Android activity; a null activity throws here.
    webViewImpl = NativeWebViewImpl(element.androidActivity!!);
    activityCallback = WebViewActivityCallback(webViewImpl!!);
    UTSAndroid.onActivityCallback(activityCallback!!);
    element.bindAndroidView(webViewImpl!!);

    // The cast requires a web-view element, and the back-reference lets that element reach this
    // wrapper.
    val webviewElement = element as UniWebViewElement;
    webviewElement.nativeWebView = this;

    //向上查找BODY元素作为渲染容器
    var parent: UniElement = element;
    // Climbs until a BODY tag or the root; with no BODY ancestor the topmost ancestor becomes the
    // container.
    while(parent.parentElement != null && parent.tagName != "BODY") {
        parent = parent.parentElement!!;
    }
    webViewImpl!!.mRenderContainer = parent.getAndroidView();

    webViewImpl?.setEventCallback(object : EventCallback {
        override fun onConsoleMessage(message: String, lineNumber: Number,
            sourceID: String) {
          if (sourceID.startsWith("file://")) {
            if (sourceID.includes("/hybrid")) {
              console.log(message + " at " +
                  sourceID.slice(sourceID.indexOf("hybrid")) + ":" +
                  lineNumber.toString(10));
            } else if (sourceID.includes("/static")) {
              console.log(message + " at " +
                  sourceID.slice(sourceID.indexOf("static")) + ":" +
                  lineNumber.toString(10));
            }
          }
        }

        override fun onContentHeightChange(height: Number) {
          var e = UniNativeViewEvent("contentheightchange", _uO(
              "height" to height));
          webviewElement.dispatchEvent("contentheightchange", e);
        }

        override fun onDownload(url: String, useragent: String,
            contentDisposition: String, mimetype: String,
            contentLength: Number) {
          var e = UniNativeViewEvent("download", _uO(
              "url" to url,
              "userAgent" to useragent,
              "contentDisposition" to contentDisposition,
              "mimetype" to mimetype,
              "contentLength" to contentLength
          ));
          webviewElement.dispatchEvent("download", e);
        }

        override fun onError(errCode: Number, errMsg: String,
            fullUrl: String) {
          var subject = "";
          var url = "";
          // Non-file URLs are reduced to scheme plus authority (host and port), dropping path and
          // query, while fullUrl and src keep the whole URL; errSubject is always empty.
          if(!fullUrl.startsWith("file://")) {
              var uri = Uri.parse(fullUrl);
              url = uri.scheme + "://" + uri.authority;
          } else {
              url = fullUrl;
          }
          var e = UniNativeViewEvent("error", _uO(
              "errSubject" to subject,
              "errCode" to errCode,
              "errMsg" to errMsg,
              "url" to url,
              "fullUrl" to fullUrl,
              "src" to fullUrl
          ));
          webviewElement.dispatchEvent("error", e);
        }

        override fun onLoad(url: String) {
          var src = url;

          // Each finished load fires "load" and then "loaded" with the same url and src.
          var e = UniNativeViewEvent("load", _uO(
              "url" to src,
              "src" to src
          ));
          webviewElement.dispatchEvent("load", e);

          var e2 = UniNativeViewEvent("loaded", _uO(
              "url" to src,
              "src" to src
          ));
          webviewElement.dispatchEvent("loaded", e2);
        }

        override fun onLoading(url: String) {
          var e = UniNativeViewEvent("loading", _uO(
              "url" to url,
              "src" to url
          ));
          webviewElement.dispatchEvent("loading", e);
        }

        override fun onMessage(params: String, type: Number) {
          // Type 1 sends the parsed "data" object, or an empty object when it is missing or
          // parsing gives null, wrapped in a one-element array as "message". Type 2 sends the
          // whole parsed object as "onWebViewServiceMessage", and other types are ignored.
          if (numberEquals(type, 1)) {
            var obj = JSON.parseObject(params);
            var dataObj = obj?.getJSON("data") ?: _uO();
            var dataArray = UTSArray.of(dataObj);
            var e = UniNativeViewEvent("message", _uO("data" to dataArray));
            webviewElement.dispatchEvent("message", e);
          } else if (numberEquals(type, 2)) {
            var obj = JSON.parseObject(params);
            var e = UniNativeViewEvent("onWebViewServiceMessage", _uO("data" to obj));
            webviewElement.dispatchEvent("onWebViewServiceMessage", e);
          }
        }
      });
  }

  open fun evalJS(js: String) {
    webViewImpl?.evalJS(js);
  }

  open fun back() {
    webViewImpl?.back();
  }

  open fun forward() {
    webViewImpl?.forward();
  }

  open fun reload() {
    webViewImpl?.reload();
  }

  open fun stop() {
    webViewImpl?.stop();
  }

  open fun loadData(option: UniWebViewElementLoadDataOptions) {
    webViewImpl?.loadData(option);
  }

  open fun getContentHeight(): Number {
    return webViewImpl?.getContentHeight() ?: 0;
  }

  open fun setSrc(value: String?) {
    // A null src is ignored, so the current page stays loaded.
    if (value != null) {
      webViewImpl?.loadUrl(value);
    }
  }

  open fun setBounces(value: Boolean) {
    webViewImpl?.enableBounces(value);
  }

  open fun setDarkMode(value: Boolean) {
    webViewImpl?.enableDarkMode(value);
  }

  open fun setHorizontalScrollBarAccess(value: Boolean) {
    webViewImpl?.setHorizontalScrollBarAccess(value);
  }

  open fun setVerticalScrollBarAccess(value: Boolean) {
    webViewImpl?.setVerticalScrollBarAccess(value);
  }

  open fun setDisableUserSelectMenu(value: Boolean) {
    webViewImpl?.disableUserSelectMenu(value);
  }

  open fun setAssociativeContainer(value: String) {
    webViewImpl?.setAssociativeContainer(value);
  }

  open fun setNestedScroll(value: String) {
    webViewImpl?.setNestedScroll(value);
  }

  open fun setWebViewStyles(value: Any) {
    // Accepts a typed WebViewStyles or a plain JSON object. A progress object turns the bar on
    // with its color, a boolean turns it on or off, and any other progress value leaves the bar
    // unchanged.
    if (value is WebViewStyles) {
      val progress = value.progress;
      if (progress is WebViewProgressStyles) {
        webViewImpl?.setProgressStyle(true, progress.color)
      } else if (UTSAndroid.`typeof`(progress) == "boolean") {
        webViewImpl?.setProgressStyle(progress as Boolean);
      }
    } else if (value is UTSJSONObject) {
      val progress = value.get("progress");
      if (progress is UTSJSONObject) {
        webViewImpl?.setProgressStyle(true, progress.getString("color"));
      } else if (UTSAndroid.`typeof`(progress) == "boolean") {
        webViewImpl?.setProgressStyle(progress as Boolean);
      }
    }
  }

  open fun destroy() {
    // The callback is unregistered before it is destroyed and cleared; the null check means a
    // repeated destroy() skips this block.
    if (activityCallback != null) {
      UTSAndroid.offActivityCallback(activityCallback!!);
      activityCallback!!.destroy();
      activityCallback = null;
    }

    webViewImpl?.destroy();
    webViewImpl = null;
    UTSAndroid.destroyInstance(this);
  }
}
