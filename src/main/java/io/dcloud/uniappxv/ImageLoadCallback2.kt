/*
 * Delivers the outcome of an asynchronous image load to an AsyncImageView as a load or error
 * event. dispatch moves the work onto the UI thread and passes the fields captured at construction
 * to the companion dispatchImageResult. That method drops results for superseded requests, records
 * the decoded size with the app's image loader and the bridge, and fires the event through the
 * native view's layoutEndListener.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.bridge.Bridge
import io.dcloud.uniappxv.runtime.UniEvent
import io.dcloud.uniappxv.runtime.UniImageErrorEvent
import io.dcloud.uniappxv.runtime.UniImageErrorEventDetail
import io.dcloud.uniappxv.runtime.UniImageLoadEvent
import io.dcloud.uniappxv.runtime.UniImageLoadEventDetail
import io.dcloud.uniappxv.utils.ThreadManager
import io.dcloud.uniappxv.utils.UniLog
import java.util.HashMap

class ImageLoadCallback2 : EventDispatcher {
  val page: AsyncImageView
  val loadId: Long
  val url: String
  val app: UniApp2

  constructor(page: AsyncImageView, loadId: Long, url: String, app: UniApp2) {
    this.page = page
    this.loadId = loadId
    this.url = url
    this.app = app
  }

  /**
   * The key argument reaches dispatchImageResult as url, while the stored url becomes src; only
   * src is compared against the view.
   */
  override fun dispatch(key: String?, success: Boolean, result: HashMap<String, Any>?) {
    ThreadManager.runOnUI {
      dispatchImageResult(
        this.page,
        this.loadId,
        this.url,
        result,
        this,
        success,
        key,
        this.app
      )
    }
  }

  companion object {
    fun dispatchImageResult(
      imageView: AsyncImageView,
      loadId: Long,
      src: String,
      result: HashMap<String, Any>?,
      callback: ImageLoadCallback2,
      success: Boolean,
      url: String?,
      app: UniApp2,
    ) {
      // A result counts only while both the sequence number and the source still match the view,
      // so a late callback from an earlier src is ignored.
      if (loadId == imageView.requestSequence && src == imageView.currentSrc) {
        var event: UniEvent? = null
        // A null result builds no event and ends in the error log below.
        if (result == null) {
        } else if (success) {
          var width = result["encoded_width"] as? Int ?: 0
          var height = result["encoded_height"] as? Int ?: 0
          // If either encoded dimension is missing, both fall back to the plain sizes; e.g.
          // encoded 0x200 with width 100 and height 50 gives 100x50.
          if (width <= 0 || height <= 0) {
            width = result["width"] as? Int ?: 0
            height = result["height"] as? Int ?: 0
          }
          // The size is recorded only when it is positive, but the load event below is still sent
          // with whatever width and height were found, possibly 0.
          if (url != null && width > 0 && height > 0) {
            app.imageLoader.setImageSize(url, ImageSize(width, height))
            // 注册src原始尺寸
            Bridge.updateImageOriginalSize(src, width, height)
            if (imageView.mode == 3 || imageView.mode == 4) {
              val nv = imageView.mNativeView
              val endListener = nv.layoutEndListener
              if (endListener != null) {
                nv.context.dirtyElementIds.add(endListener.elementId)
              }
            }
          }
          event = UniImageLoadEvent(UniImageLoadEventDetail(width, height))
        } else {
          val errMsg = result["errMsg"] as? String ?: "unknown"
          event = UniImageErrorEvent(UniImageErrorEventDetail(errMsg))
          UniLog.e("UniImageImpl", "loadImage error,url = $url,errMsg = $errMsg")
        }
        if (event != null) {
          imageView.mNativeView.layoutEndListener?.dispatchEvent(event)
        } else {
          UniLog.e(
            "UniImageImpl",
            "event is null,url = " + url + ",result = " + success
          )
        }
      }
    }
  }
}
