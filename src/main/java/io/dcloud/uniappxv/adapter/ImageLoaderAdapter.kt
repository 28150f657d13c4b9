package io.dcloud.uniappxv.adapter

import android.widget.ImageView
import io.dcloud.uniappxv.EventDispatcher
import io.dcloud.uniappxv.ImageSize
import io.dcloud.uniappxv.runtime.BitmapListener

/**
 * Every url parameter is nullable, so each implementation decides how a null or empty url is
 * handled.
 */
abstract class ImageLoaderAdapter {

    /**
     * Returned by loadBitmap so a caller can cancel that load.
     */
    interface RequestHandle {
        fun cancel()
    }

    /** 释放适配器持有的缓存与资源。 */
    abstract fun destroy()

    /** 获取指定 url 的图片尺寸。 */
    abstract fun getImageSize(url: String?): ImageSize?

    /**
     * 加载指定 url 的位图资源。
     * @return 可取消的请求句柄。
     */
    abstract fun loadBitmap(url: String?, contentWidth: Int, contentHeight: Int, listener: BitmapListener?): RequestHandle?

    /** 将图片加载到目标 [view] 上，[listener] 可接收加载结果。 */
    abstract fun setImage(
        url: String?,
        view: ImageView?,
        contentWidth: Int,
        contentHeight: Int,
        listener: EventDispatcher?,
        lazyLoad: Boolean = false
    )

    /** 预先记录 url 对应的尺寸信息，供 [getImageSize] 直接命中缓存。 */
    abstract fun setImageSize(url: String, size: ImageSize)
}
