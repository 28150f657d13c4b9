package io.dcloud.uniappxv.vue.dynamic

/**
 * One renderer payload whose three parts are readers over the bundle bytes, not copies.
 */
class TemplateRenderBinaryPayloadBlobView(
    val header: TemplateRenderBinaryPayloadHeader,
    val constPoolReader: TemplateRenderBinaryReader,
    val callbackMetaReader: TemplateRenderBinaryReader,
    val codeReader: TemplateRenderBinaryReader
)
