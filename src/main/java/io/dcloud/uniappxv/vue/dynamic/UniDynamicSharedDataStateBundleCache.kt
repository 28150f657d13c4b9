/*
 * Caches parsed template bundles by key for the whole process, locking on this object. require
 * parses only on a miss, and invalidate or clear make the next require reload the bytes.
 */
package io.dcloud.uniappxv.vue.dynamic

internal object UniDynamicSharedDataStateBundleCache {
    private val bundles = linkedMapOf<String, TemplateRenderBundle>()

    fun clear() {
        synchronized(this) {
            bundles.clear()
        }
    }

    fun invalidate(bundleKey: String) {
        synchronized(this) {
            bundles.remove(bundleKey)
        }
    }

    fun require(
        bundleKey: String,
        loadBundleBytes: (String) -> ByteArray
    ): TemplateRenderBundle {
        synchronized(this) {
            // Loading and parsing run inside the lock, so other callers wait; if loading throws,
            // nothing is cached.
            return bundles.getOrPut(bundleKey) {
                createTemplateRenderBundle(loadBundleBytes(bundleKey))
            }
        }
    }
}
