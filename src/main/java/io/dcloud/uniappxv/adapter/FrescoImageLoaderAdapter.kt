/*
 * Reads image dimensions and loads images through a request pipeline for the host's image views.
 * getImageSize first checks a size cache that it shares, under lock, with setImageSize. On a miss
 * it picks a stream source by url prefix and hands it to readImageSize, which tries a bounds-only
 * BitmapFactory decode before a format-specific fallback. loadBitmap and setImage build the same
 * request with the resize capped at MAX_BITMAP_SIZE. loadBitmap returns a cancellable handle
 * around the data source, while setImage attaches a controller to the view, and destroy empties
 * the size cache.
 */
package io.dcloud.uniappxv.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import android.util.Size
import android.widget.ImageView
import io.dcloud.uniappxv.EventDispatcher
import io.dcloud.uniappxv.CloseOnResultListener
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.ImageLoadCallback
import io.dcloud.uniappxv.ImageSize
import io.dcloud.uniappxv.ImageSizeReader
import io.dcloud.uniappxv.SvgConstants
import io.dcloud.uniappxv.SvgImage
import io.dcloud.uniappxv.runtime.BitmapListener
import io.dcloud.uniappxv.utils.UniLog
import java.io.FileInputStream
import java.io.InputStream
import java.util.Objects

class FrescoImageLoaderAdapter : ImageLoaderAdapter() {
    /**
     * Access-ordered LinkedHashMap (third argument true), so each get moves its entry to the end
     * and the first entry in iteration is the least recently used one; setImageSize relies on this
     * order to evict.
     */
    val cache =
        LinkedHashMap<String, ImageSize>(INITIAL_CACHE_CAPACITY, CACHE_LOAD_FACTOR, true)
    /**
     * Guards every read and write of cache, since LinkedHashMap is not thread-safe and access
     * order makes even a get change the map's structure.
     */
    val lock = Any()

    override fun destroy() {
        synchronized(lock) { cache.clear() }
    }

    override fun getImageSize(url: String?): ImageSize? {
        // Empty or null urls give null without touching the cache; the explicit null check also
        // lets the compiler treat url as non-null below.
        if (TextUtils.isEmpty(url) || url == null) return null
        try {
            // Only reads the cache; sizes computed below are returned but never stored, so entries
            // come only from setImageSize.
            synchronized(lock) { cache[url] }?.let { return it }

            return when {
                // Asset urls have no file path, so the size is read from a stream opened after
                // stripping ASSET_PREFIX.
                url.startsWith(ASSET_PREFIX) -> {
                    readImageSize(null) { openAssetStream(url) }
                }

                url.startsWith(FILE_PREFIX) -> {
                    // Local file urls pass the path after FILE_PREFIX so readImageSize can decode
                    // the file directly, with the stream kept for the format fallback.
                    readImageSize(url.substring(FILE_PREFIX.length)) { openFileStream(url) }
                }

                url.startsWith(CONTENT_PREFIX) -> {
                    readImageSize(null) { openContentStream(url) }
                }

                else -> {
                    // Any other url is looked up in the object the code names fileCache, with a
                    // key built from the url; only a c5.b_2 result, whose a.path names a file,
                    // yields a size, and any other result gives null.
                    val factory = z6.j_2.p
                    i5.i_2.d(factory, "ImagePipelineFactory was not initialized!")
                    val fileCache = ((factory.d.get() as z6.c_2).a as Lazy<*>).value as e5.f_2
                    when (val cacheResult = fileCache.b(d5.d_2(url))) {
                        is c5.b_2 -> readImageSize(cacheResult.a.path) {
                            openCacheFileStream(
                                cacheResult
                            )
                        }

                        else -> null
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a missing asset or file, is logged and reported as null rather
            // than thrown.
            UniLog.e("UniImageLoaderAdapter", e.message ?: "")
            return null
        }
    }

    override fun loadBitmap(
        url: String?,
        contentWidth: Int,
        contentHeight: Int,
        listener: BitmapListener?
    ): RequestHandle? {
        if (TextUtils.isEmpty(url)) return null
        val uri = if (url != null) Uri.parse(url) else null
        // These request settings match the ones in setImage, so both paths build the same request
        // for the same url and size.
        val decodeOptions = y6.c_2(y6.c_2.a())
        val imageRequest = i7.d_2.c(uri)
        imageRequest.f = decodeOptions
        imageRequest.e = y6.f_2.c
        imageRequest.h = true
        imageRequest.b = i7.b_2.FULL_FETCH
        // A resize is set only when both dimensions are positive; it uses the larger side capped
        // at MAX_BITMAP_SIZE, so 3000 by 1500 gives 2024f and 800 by 600 gives 800f.
        if (contentWidth > 0 && contentHeight > 0) {
            val resize = Math.max(contentWidth, contentHeight).toFloat()
            imageRequest.d = y6.e_2(
                if (resize > MAX_BITMAP_SIZE) MAX_BITMAP_SIZE else resize,
                contentWidth,
                contentHeight
            )
        }
        val request = imageRequest.a()
        val factory = z6.j_2.p
        i5.i_2.d(factory, "ImagePipelineFactory was not initialized!")
        val pipeline = factory.e()
        // 判断位图是否已在内存缓存中
        val cacheKey = x6.f_2.c(request, null)
        val cachedRef = pipeline.d.get(cacheKey)
        val isBitmapCached = try {
            m5.b_2.l(cachedRef)
        } finally {
            // Placed in finally so the looked-up reference is passed to m5.b_2.h even if the check
            // throws.
            m5.b_2.h(cachedRef)
        }
        // On a memory hit, i7.b_2.BITMAP_MEMORY_CACHE is passed as the third argument of the
        // fetch; otherwise null is passed there.
        val dataSource = if (isBitmapCached) {
            val cachedFactory = z6.j_2.p
            i5.i_2.d(cachedFactory, "ImagePipelineFactory was not initialized!")
            cachedFactory.e()
                .a(request, this, i7.b_2.BITMAP_MEMORY_CACHE, null, null)
        } else {
            val fetchFactory = z6.j_2.p
            i5.i_2.d(fetchFactory, "ImagePipelineFactory was not initialized!")
            fetchFactory.e().a(request, this, null, null, null)
        }
        // The subscriber wraps listener, and the same data source is returned wrapped as a
        // RequestHandle so the caller can cancel it.
        dataSource.j(BitmapDataSubscriber(listener), g5.a_2.b)
        return DataSourceRequestHandle(dataSource)
    }

    override fun setImage(
        sourceUrl: String?,
        imageView: ImageView?,
        requestedWidth: Int,
        requestedHeight: Int,
        callback: EventDispatcher?,
        lazyLoad: Boolean
    ) {
        if (imageView == null) return
        // An empty url clears the current bitmap instead of leaving the old image; a null view is
        // ignored entirely.
        if (TextUtils.isEmpty(sourceUrl)) {
            imageView.setImageBitmap(null)
            return
        }
        // Urls starting with // get an http: scheme; sourceUrl is non-null here because the empty
        // check above already returned for null.
        val url: String =
            if (sourceUrl!!.startsWith("//")) "http:$sourceUrl" else sourceUrl

        // Only views of type e6.c_2 are loaded; any other view is left as it is.
        if (imageView is e6.c_2) {
            val decodeOptions = y6.c_2(y6.c_2.a())
            val imageRequest = i7.d_2.c(Uri.parse(url))
            imageRequest.f = decodeOptions
            imageRequest.e = y6.f_2.c
            imageRequest.h = true
            imageRequest.b = i7.b_2.FULL_FETCH
            if (requestedWidth > 0 && requestedHeight > 0) {
                val resize = Math.max(requestedWidth, requestedHeight).toFloat()
                imageRequest.d = y6.e_2(
                    if (resize > MAX_BITMAP_SIZE) MAX_BITMAP_SIZE else resize,
                    requestedWidth,
                    requestedHeight
                )
            }
            val request = imageRequest.a()
            // The callback receives the url as given, before any http: prefix was added.
            val imageLoadListener = ImageLoadCallback(imageView, callback, sourceUrl)
            // 非懒加载时立即发起请求
            if (!lazyLoad) {
                val factory = z6.j_2.p
                i5.i_2.d(factory, "ImagePipelineFactory was not initialized!")
                // The result of this fetch goes only to CloseOnResultListener; the controller
                // below is built with the same request whether or not lazyLoad is set.
                factory.e().a(
                    request,
                    this,
                    null,
                    null,
                    null
                )
                    .j(CloseOnResultListener(), g5.a_2.b)
            }
            val builderSupplier = v5.b_2.a_4
            val controllerBuilder = v5.d_2(
                builderSupplier.d as Context,
                builderSupplier.e as j.f3_2,
                builderSupplier.c as z6.f_2
            )
            controllerBuilder.c = true
            controllerBuilder.b = imageLoadListener
            controllerBuilder.a = request
            val controller = controllerBuilder.a()
            imageView.setController(controller)
        }
    }

    override fun setImageSize(url: String, size: ImageSize) {
        synchronized(lock) {
            cache[url] = size
            // Removes entries from the head of the access-ordered map until at most MAX_CACHE_SIZE
            // remain, so adding a 301st url drops the one read or written least recently.
            while (cache.size > MAX_CACHE_SIZE) {
                cache.iterator().let {
                    if (it.hasNext()) {
                        it.next()
                        it.remove()
                    } else return
                }
            }
        }
    }

    companion object {
        private const val INITIAL_CACHE_CAPACITY = 300

        private const val MAX_CACHE_SIZE = 300

        private const val CACHE_LOAD_FACTOR = 0.75f

        private const val ASSET_PREFIX = "asset:///"

        private const val FILE_PREFIX = "file://"

        private const val CONTENT_PREFIX = "content://"

        private const val MAX_BITMAP_SIZE = 2024f


        /**
         * Returns null when neither a path nor a stream opener is given, or when no step finds a
         * positive width and height.
         */
        fun readImageSize(filePath: String?, openStream: (() -> InputStream?)?): ImageSize? {
            if (filePath != null) {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // With inJustDecodeBounds, BitmapFactory fills outWidth and outHeight without
                // allocating pixels; a failed decode leaves them non-positive, so the code falls
                // through to the format check.
                BitmapFactory.decodeFile(filePath, bounds)
                if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                    return ImageSize(bounds.outWidth, bounds.outHeight)
                }
            } else if (openStream != null) {
                openStream()?.use { stream ->
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeStream(stream, null, bounds)
                    if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                        return ImageSize(bounds.outWidth, bounds.outHeight)
                    }
                }
            }

            // 系统解码失败时，按图片格式分别读取尺寸
            return openStream?.let { open ->
                open()?.use { stream ->
                    ya.a_2.q(stream)
                }
            }.let { format ->
                when (format) {
                    // For SVG the size comes from parsing a fresh stream, and a parse failure
                    // yields null instead of propagating.
                    SvgConstants.svgFormat -> {
                        val size = openStream?.let { open ->
                            open()?.let { stream ->
                                try {
                                    SvgImage(
                                        Objects.requireNonNull(
                                            a5.t1_2.d(
                                                stream
                                            )
                                        )
                                    ).let { image ->
                                        Size(image.width, image.height)
                                    }
                                } catch (_: Exception) {
                                    null
                                }
                            }
                        }
                        size
                    }

                    ImageSizeReader.AVIF_FORMAT -> {
                        // For AVIF, ImageSizeReader reads the size from another fresh stream.
                        val size = ImageSizeReader.readImageSize(openStream?.invoke())
                        size
                    }

                    else -> {
                        null
                    }
                }
            }?.let {
                // Both format paths give a Size, which becomes an ImageSize only when both sides
                // are positive.
                if (it.width > 0 && it.height > 0) {
                    ImageSize(it.width, it.height)
                } else {
                    null
                }
            }
        }

        /**
         * Asset names are opened relative to the app's assets, so the prefix is removed first.
         */
        fun openAssetStream(url: String) =
            HostEngine.application.assets.open(url.substring(ASSET_PREFIX.length))

        fun openFileStream(url: String) = FileInputStream(url.substring(FILE_PREFIX.length))

        fun openContentStream(url: String) =
            HostEngine.application.contentResolver.openInputStream(Uri.parse(url))

        /**
         * Casts to c5.b_2, the same result type that getImageSize checks before calling this.
         */
        fun openCacheFileStream(cacheResult: c5.a_2) =
            FileInputStream((cacheResult as c5.b_2).a)
    }
}
