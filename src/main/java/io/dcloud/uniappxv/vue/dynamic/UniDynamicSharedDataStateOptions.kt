/*
 * Settings a state needs: bundle key, class id, byte loader, style host factory.
 */
package io.dcloud.uniappxv.vue.dynamic

data class UniDynamicSharedDataStateOptions(
    val bundleKey: String,
    val sharedDataClassId: Int,
    val loadBundleBytes: (String) -> ByteArray,
    val styleHostFactory: ITemplateRenderStyleHostFactory
)
