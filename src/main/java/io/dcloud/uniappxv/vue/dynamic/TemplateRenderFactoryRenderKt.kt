/*
 * Turns a TemplateRenderFactory's op list into an array of TemplateRenderFactoryCompiledOp and
 * wraps it in an executor chosen by the factory's renderer value. Renderer 1 goes through
 * compileKotlinElementOps and renderer 2 through compileNativeViewOps. Each numbers its
 * compiledKind values on its own, so the same op kind can get a different number, for example
 * PROPERTY_SETTER is 12 in one and 8 in the other. Compilation runs once, when the executor is
 * created, and any unsupported op or missing required field throws there rather than at render
 * time. The remaining helpers pick out root nodes, read nodes from an array or three slots,
 * resolve style values and check flatten ids.
 */
package io.dcloud.uniappxv.vue.dynamic

import io.dcloud.uniappxv.TemplateNodeIds

/**
 * Walks factory.ops in order and emits exactly one compiled op per accepted op, which is why the
 * list is pre-sized to ops.size and why append steps stay after the create steps they follow. Any
 * kind not handled below hits the else branch, so one unknown op rejects the whole template.
 */
private fun compileKotlinElementOps(factory: TemplateRenderFactory): Array<TemplateRenderFactoryCompiledOp> {
    val compiledOps = ArrayList<TemplateRenderFactoryCompiledOp>(factory.ops.size)
    for (i in factory.ops.indices) {
        val op = factory.ops[i]
        when (op.kind) {
            TemplateRenderFactoryOpKind.CREATE_CUSTOM_NATIVE_ELEMENT -> {
                // A value that is null or is not a String fails here, and an empty String fails in
                // the next check, with the same message in both cases.
                val tagName = op.value as? String
                    ?: error("Template render runtime kotlin-element template ${factory.templateId} createCustomNativeElement requires tagName.")
                if (tagName.isEmpty()) {
                    error("Template render runtime kotlin-element template ${factory.templateId} createCustomNativeElement requires tagName.")
                }
                // When flattenId is absent it becomes -1, which isValidFlattenId treats as false.
                // In this function only the custom, view, text and image create kinds carry a
                // flattenId.
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 0,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    flattenId = op.flattenId ?: -1,
                    value = tagName,
                )
            }

            TemplateRenderFactoryOpKind.CREATE_VIEW_ELEMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 1,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    flattenId = op.flattenId ?: -1,
                )
            }

            TemplateRenderFactoryOpKind.CREATE_TEXT_ELEMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 2,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    flattenId = op.flattenId ?: -1,
                )
            }

            TemplateRenderFactoryOpKind.CREATE_IMAGE_ELEMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 3,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    flattenId = op.flattenId ?: -1,
                )
            }

            // This kind and the create kinds after it pass no flattenId.
            TemplateRenderFactoryOpKind.CREATE_SCROLL_VIEW_ELEMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 4,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW_ELEMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 5,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_HEADER_ELEMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 6,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_BODY_ELEMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 7,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_RICH_TEXT_NATIVE_ELEMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 8,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_TEXT_NODE -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 9,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_COMMENT -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 10,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            // Uses parentNodeId and childNodeId instead of nodeId. The !! operators throw
            // NullPointerException if either is missing, not the descriptive error() used for
            // tagName.
            TemplateRenderFactoryOpKind.APPEND_CHILD -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 11,
                    parentNodeId = op.parentNodeId!!,
                    childNodeId = op.childNodeId!!,
                )
            }

            // setterId is required through !!, and value is passed on without any type check.
            TemplateRenderFactoryOpKind.PROPERTY_SETTER -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 12,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    setterId = op.setterId!!,
                    value = op.value,
                )
            }

            // propertyId and valueTypeId are both required. opIndex keeps this op's position i in
            // factory.ops; it is the only compiled kind here that records it.
            TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 13,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    propertyId = op.propertyId!!,
                    valueTypeId = op.valueTypeId!!,
                    opIndex = i,
                    value = op.value,
                )
            }

            else -> {
                error("Template render runtime kotlin-element template ${factory.templateId} uses unsupported op ${op.kind}")
            }
        }
    }
    return compiledOps.toTypedArray()
}

/**
 * Returns null for no roots, the single root node itself, or a list of root nodes.
 */
internal fun collectTemplateRenderFactoryRoots(rootNodeIds: IntArray, nodes: Array<Any?>): Any? {
    // Node ids index nodes directly, so an id outside the array throws. One root comes back
    // unwrapped, not in a list, so callers must handle both shapes. For example, rootNodeIds [2,
    // 5] gives a list of nodes[2] and nodes[5].
    if (rootNodeIds.isEmpty()) {
        return null
    }
    if (rootNodeIds.size == 1) {
        return nodes[rootNodeIds[0]]
    }
    val roots = ArrayList<Any?>(rootNodeIds.size)
    for (i in rootNodeIds.indices) {
        roots.add(nodes[rootNodeIds[i]])
    }
    return roots
}

/**
 * Same as [collectTemplateRenderFactoryRoots] for templates whose nodes are held in three slots.
 */
internal fun collectTemplateRenderFactorySmallRoots(rootNodeIds: IntArray, node0: Any?, node1: Any?, node2: Any?): Any? {
    // Maps 0 to node0, 1 to node1 and any other id to node2 without error, so 7 or -1 both read
    // node2.
    if (rootNodeIds.isEmpty()) {
        return null
    }
    if (rootNodeIds.size == 1) {
        return when (rootNodeIds[0]) {
            0 -> node0
            1 -> node1
            else -> node2
        }
    }
    val roots = ArrayList<Any?>(rootNodeIds.size)
    for (i in rootNodeIds.indices) {
        roots.add(
            when (rootNodeIds[i]) {
                0 -> node0
                1 -> node1
                else -> node2
            }
        )
    }
    return roots
}

internal fun readTemplateRenderFactoryNode(nodeId: Int, nodes: Array<Any?>): Any? {
    // There is no bounds handling beyond the array's own index check.
    return nodes[nodeId]
}

/**
 * Same single pass as compileKotlinElementOps, but with its own numbering. Setters are 8, styles
 * are 9 and the counter is 10. Both child-append kinds are rejected outright.
 */
private fun compileNativeViewOps(factory: TemplateRenderFactory): Array<TemplateRenderFactoryCompiledOp> {
    val compiledOps = ArrayList<TemplateRenderFactoryCompiledOp>(factory.ops.size)
    for (i in factory.ops.indices) {
        val op = factory.ops[i]
        when (op.kind) {
            TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 0,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    flattenId = op.flattenId ?: -1,
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NATIVE_TEXT_VIEW -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 1,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    flattenId = op.flattenId ?: -1,
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NATIVE_IMAGE_VIEW -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 2,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    flattenId = op.flattenId ?: -1,
                )
            }

            // Scroll views need both direction and refresherEnabled. If either is missing, the
            // error names the template and the field.
            TemplateRenderFactoryOpKind.CREATE_NATIVE_SCROLL_VIEW -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 3,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    direction = op.direction
                        ?: error("Template render runtime native-view template ${factory.templateId} createNativeScrollView requires direction."),
                    refresherEnabled = op.refresherEnabled
                        ?: error("Template render runtime native-view template ${factory.templateId} createNativeScrollView requires refresherEnabled."),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NATIVE_CUSTOM_VIEW -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 4,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_HEADER_VIEW -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 5,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_BODY_VIEW -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 6,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            TemplateRenderFactoryOpKind.CREATE_NATIVE_RICH_TEXT_NATIVE_VIEW -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 7,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                )
            }

            // These two append kinds throw even though they are recognised, so a native-view
            // template that contains either one cannot be compiled.
            TemplateRenderFactoryOpKind.APPEND_NATIVE_VIEW_CHILD -> {
                error("Template render runtime Android native-view template ${factory.templateId} does not support appendNativeViewChild.")
            }

            TemplateRenderFactoryOpKind.APPEND_CHILD -> {
                error("Template render runtime native-view template ${factory.templateId} does not support appendChild.")
            }

            // Carries no nodeId, only a count, and a missing count becomes 0.
            TemplateRenderFactoryOpKind.INCREASE_NATIVE_VIEW_COUNTER -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 10,
                    count = op.count ?: 0,
                )
            }

            TemplateRenderFactoryOpKind.PROPERTY_SETTER -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 8,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    setterId = op.setterId!!,
                    value = op.value,
                )
            }

            TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY -> {
                compiledOps += TemplateRenderFactoryCompiledOp(
                    compiledKind = 9,
                    nodeId = TemplateNodeIds.nodeIdOf(op),
                    propertyId = op.propertyId!!,
                    valueTypeId = op.valueTypeId!!,
                    opIndex = i,
                    value = op.value,
                )
            }

            else -> {
                error("Template render runtime native-view template ${factory.templateId} uses unsupported op ${op.kind}")
            }
        }
    }
    return compiledOps.toTypedArray()
}

/**
 * The renderer value selects the executor. Values other than 1 or 2 throw, and
 * resolveTemplateRendererName supplies a readable name for the message. rootNodeIds is copied to
 * an IntArray once here, and compile errors surface from this call.
 */
internal fun createTemplateRenderFactoryExecutor(
    factory: TemplateRenderFactory,
): TemplateRenderFactoryExecutor {
    return when (factory.renderer) {
        1 -> TemplateRenderKotlinElementFactoryExecutor(
            templateId = factory.templateId,
            rootNodeIds = factory.rootNodeIds.toIntArray(),
            nodeSlotCount = factory.nodeSlotCount,
            compiledOps = compileKotlinElementOps(factory),
        )
        2 -> TemplateRenderNativeViewFactoryExecutor(
            templateId = factory.templateId,
            rootNodeIds = factory.rootNodeIds.toIntArray(),
            nodeSlotCount = factory.nodeSlotCount,
            ops = compileNativeViewOps(factory),
        )
        else -> error(
            "Template render runtime Kotlin template decoder does not support ${resolveTemplateRendererName(factory.renderer)} templates."
        )
    }
}

/**
 * Both public overloads delegate to the factory's executor property. Kotlin picks the overload
 * from the static type of context.
 */
fun TemplateRenderFactory.renderTemplateFactory(
    context: TemplateRenderKotlinElementTemplateRenderContext,
): Any? = executor.render(context)

fun TemplateRenderFactory.renderTemplateFactory(
    context: TemplateRenderNativeViewTemplateRenderContext,
): Any? = executor.render(context)

/**
 * Same dispatch as above, for callers that already hold an executor instead of a factory.
 */
internal fun TemplateRenderFactoryExecutor.renderTemplateFactory(
    context: TemplateRenderKotlinElementTemplateRenderContext,
): Any? = this.render(context)

internal fun TemplateRenderFactoryExecutor.renderTemplateFactory(
    context: TemplateRenderNativeViewTemplateRenderContext,
): Any? = this.render(context)

internal fun resolveStyleValue(
    templateId: Int,
    nodeId: Int,
    value: Any?,
    boundTemplateStylePayloadLookup: TemplateRenderRuntimeBoundTemplateStylePayloadLookup?,
    styleHostFactory: ITemplateRenderStyleHostFactory,
): Any? {
    // A bound payload takes priority. If the lookup is non-null and finds an entry for
    // (templateId, nodeId), its value is returned and the value argument is ignored.
    val boundPayload = boundTemplateStylePayloadLookup?.find(templateId, nodeId)
    if (boundPayload != null) {
        return boundPayload.value
    }
    // Without a bound payload, value must be null, a Boolean, String, Float or Int, or one of the
    // listed dynamic style types, all of which go to materializeTemplateRenderStyleConstValue. Any
    // other type throws.
    return when (value) {
        null, is Boolean, is String, is Float, is Int,
        is DynamicStyleUnitValue,
        is DynamicStyleBorderColorsValue,
        is DynamicStyleBorderStylesValue,
        is DynamicStyleBackgroundImageValue,
        is DynamicStyleTransitionPropertyValue,
        is DynamicStyleTransitionTimingFunction,
        is DynamicStyleTransitionTimingFunctionsValue,
        is DynamicStyleTransformItem,
        is DynamicStyleTransformValue,
        is DynamicStyleTransformOriginValue,
        is DynamicStyleTextShadowValue,
        is DynamicStyleBoxShadowValue,
        -> materializeTemplateRenderStyleConstValue(value, styleHostFactory)

        else -> error("Template render runtime template $templateId setStyleProperty requires style const payload.")
    }
}

internal fun isValidFlattenId(templateId: Int, flattenId: Int, flattenMode: Int): Boolean {
    // Validity depends on flattenMode. -1, the compile-time default, and 0 are never valid, and 1
    // is always valid. 2 is valid only when flattenMode is 1, and 3 when flattenMode is 0 or 1. So
    // flattenId 3 with flattenMode 2 gives false, and flattenId 4 throws.
    return when (flattenId) {
        -1, 0 -> false
        1 -> true
        2 -> flattenMode == 1
        3 -> flattenMode == 0 || flattenMode == 1
        else -> error("Template render runtime template $templateId create op references unknown flattenId.")
    }
}

internal fun readTemplateRenderFactorySmallNode(nodeId: Int, node0: Any?, node1: Any?, node2: Any?): Any? {
    // Same slot mapping as collectTemplateRenderFactorySmallRoots: any id other than 0 or 1 reads
    // node2.
    return when (nodeId) {
        0 -> node0
        1 -> node1
        else -> node2
    }
}
