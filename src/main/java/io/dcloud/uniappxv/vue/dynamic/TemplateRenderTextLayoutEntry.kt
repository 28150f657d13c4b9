package io.dcloud.uniappxv.vue.dynamic

/**
 * The ops that set up the text layout of element eid in shared data class fid.
 */
data class TemplateRenderTextLayoutEntry(
    val fid: Int,
    val eid: Int,
    val ops: List<TemplateRenderTextLayoutOp>
)
