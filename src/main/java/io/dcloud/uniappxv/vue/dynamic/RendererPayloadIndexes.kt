/*
 * Pairs a list of optional payloads with integer renderer values.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class RendererPayloadIndexes(
    val slots: List<RendererPayload?>,
    val renderers: List<Int>
)
