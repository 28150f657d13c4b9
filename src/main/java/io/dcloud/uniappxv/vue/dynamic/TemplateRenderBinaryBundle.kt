/*
 * Holds a header, a mutable section list and nullable program blobs.
 */
package io.dcloud.uniappxv.vue.dynamic

data class TemplateRenderBinaryBundle(
    val header: TemplateRenderBinaryBundleHeader,
    val sections: MutableList<TemplateRenderBinarySection>,
    val programs: List<TemplateRenderBinaryPayloadBlob?>
)
