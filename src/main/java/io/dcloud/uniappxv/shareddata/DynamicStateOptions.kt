package io.dcloud.uniappxv.shareddata

import io.dcloud.uniappxv.vue.dynamic.UniDynamicSharedDataStateOptions
import io.dcloud.uniappxv.vue.dynamic_adapter.requireUniDynamicSharedDataLoadBundleBytes
import io.dcloud.uniappxv.vue.dynamic_adapter.requireUniDynamicSharedDataStyleHostFactory

/**
 * The dynamic state of a page or component reads its bundle ("bytes/<bundleKey>.kt.bytes" of the
 * running app) and renders with the configured style host factory.
 */
internal fun dynamicStateOptions(options: UniDynamicSharedDataComponentOptions): UniDynamicSharedDataStateOptions {
    val loadBundleBytes = requireUniDynamicSharedDataLoadBundleBytes()
    return UniDynamicSharedDataStateOptions(
        bundleKey = options.bundleKey,
        sharedDataClassId = options.sharedDataClassId,
        loadBundleBytes = { name ->
            loadBundleBytes(name) ?: error("Dynamic render data bundle '$name' could not be loaded.")
        },
        styleHostFactory = requireUniDynamicSharedDataStyleHostFactory(),
    )
}
