package io.dcloud.uniappxv

import io.dcloud.uniappxv.vue.dynamic.TemplateRenderFactoryOp

/**
 * Node ids of template factory ops.
 */
internal object TemplateNodeIds {
    fun nodeIdOf(op: TemplateRenderFactoryOp): Int =
        op.nodeId ?: error("Template render runtime template op ${op.kind} requires nodeId.")
}
