package io.dcloud.uniappxv.vue.dynamic

/**
 * One renderer payload with its three parts copied out of the bundle bytes.
 */
class TemplateRenderBinaryPayloadBlob(
    val header: TemplateRenderBinaryPayloadHeader,
    val constPoolBytes: ByteArray,
    val callbackMetaBytes: ByteArray,
    val codeBytes: ByteArray
)
