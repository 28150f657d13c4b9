package io.dcloud.uniappxv.vue.dynamic

/**
 * Executable factory op in the shared runtime representation.
 */
internal class TemplateRenderFactoryCompiledOp(
    val compiledKind: Int,
    val nodeId: Int = -1,
    val parentNodeId: Int = -1,
    val childNodeId: Int = -1,
    val flattenId: Int = -1,
    val setterId: Int = -1,
    val propertyId: Int = -1,
    val valueTypeId: Int = -1,
    val opIndex: Int = -1,
    val value: Any? = null,
    val direction: Int = -1,
    val refresherEnabled: Boolean = false,
    val count: Int = 0
)
