/*
 * A process-wide LRU of bitmaps keyed by URL, measured in kilobytes, with a separate
 * insertion-ordered set of protected URLs. Eviction removes a URL from that set, and put drops
 * protected URLs that are no longer cached. Every access locks on the cache.
 */
package io.dcloud.uniapp.richtext

import android.graphics.Bitmap
import android.util.LruCache

internal object RichTextBitmapCache {

    private val protectedUrls = linkedSetOf<String>()

    private val cache = object : LruCache<String, Bitmap>(cacheSizeKb()) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.byteCount / 1024
        }

        override fun entryRemoved(evicted: Boolean, key: String, oldValue: Bitmap, newValue: Bitmap?) {
            if (evicted) {
                protectedUrls.remove(key)
            }
        }
    }

    fun get(url: String, protect: Boolean = false): Bitmap? {
        return synchronized(cache) {
            val bitmap = cache.get(url) ?: return@synchronized null
            // Removing and re-adding moves an already protected URL to the end of the set; protect
            // adds a new one.
            if (protect || protectedUrls.remove(url)) {
                protectedUrls.add(url)
            }
            bitmap
        }
    }

    fun put(url: String, bitmap: Bitmap, protect: Boolean) {
        synchronized(cache) {
            val staleProtectedUrls = protectedUrls.iterator()
            while (staleProtectedUrls.hasNext()) {
                if (cache.get(staleProtectedUrls.next()) == null) {
                    staleProtectedUrls.remove()
                }
            }
            cache.put(url, bitmap)
            // put can evict the new bitmap at once if it is larger than the whole cache, so the
            // URL is protected only if it is still present.
            if (protect && cache.get(url) != null) {
                protectedUrls.add(url)
            }
        }
    }

    private fun cacheSizeKb(): Int {
        val maxMemoryKb = (Runtime.getRuntime().maxMemory() / 1024L).toInt()
        // Example: a 256 MB heap gives 262144 KB / 8 = 32768, which is exactly the 32 MB cap.
        return (maxMemoryKb / 8).coerceIn(4 * 1024, 32 * 1024)
    }
}
