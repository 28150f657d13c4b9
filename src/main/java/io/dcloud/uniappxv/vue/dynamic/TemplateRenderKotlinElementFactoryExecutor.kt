/*
 * Builds a kotlin-element template by replaying its compiled ops in one pass over a fresh slot
 * array of nodeSlotCount entries. Creation ops fill the slot named by nodeId. appendChild,
 * property and style ops read slots back, so the op order must create every node before any op
 * uses it. Style values are resolved per op through the context's runtime-bound payload lookup and
 * style host factory. A native-view context is always rejected with an error.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Runs a kotlin-element template's compiled ops in order against the element adapters and returns
 * what the root collector builds from rootNodeIds. Compiled kinds: 0 custom native element, 1-3
 * view, text and image elements (with the flatten check), 4-8 the other elements, 9 text node,
 * 10 comment, 11 appendChild, 12 property setter, 13 style setter.
 */
internal class TemplateRenderKotlinElementFactoryExecutor(
    private val templateId: Int,
    private val rootNodeIds: IntArray,
    private val nodeSlotCount: Int,
    private val compiledOps: Array<TemplateRenderFactoryCompiledOp>,
) : TemplateRenderFactoryExecutor {
    override fun render(context: TemplateRenderNativeViewTemplateRenderContext): Any? {
        error("Template render runtime native-view context cannot render kotlin-element template $templateId.")
    }

    override fun render(context: TemplateRenderKotlinElementTemplateRenderContext): Any? {
        val factoryAdapter = context.factoryAdapter
        val flatten = context.flatten
        // The array is new on every call, so each render creates its own nodes and no slot carries
        // over between renders.
        val nodes = arrayOfNulls<Any?>(nodeSlotCount)
        for (op in compiledOps) {
            when (op.compiledKind) {
                // Kinds 0 to 3 pass the result of isValidFlattenId, computed from the template id,
                // the op's flatten id and the context's flatten value, as the adapter's flatten
                // flag. Kind 0 also needs op.value to be the tag name String, or the cast fails.
                0 -> nodes[op.nodeId] = factoryAdapter.createCustomNativeElement(
                    op.value as String,
                    isValidFlattenId(templateId, op.flattenId, flatten)
                )
                1 -> nodes[op.nodeId] = factoryAdapter.createViewElement(isValidFlattenId(templateId, op.flattenId, flatten))
                2 -> nodes[op.nodeId] = factoryAdapter.createTextElement(isValidFlattenId(templateId, op.flattenId, flatten))
                3 -> nodes[op.nodeId] = factoryAdapter.createImageElement(isValidFlattenId(templateId, op.flattenId, flatten))
                4 -> nodes[op.nodeId] = factoryAdapter.createScrollViewElement()
                5 -> nodes[op.nodeId] = factoryAdapter.createNativeViewElement()
                6 -> nodes[op.nodeId] = factoryAdapter.createNestedScrollHeaderElement()
                7 -> nodes[op.nodeId] = factoryAdapter.createNestedScrollBodyElement()
                8 -> nodes[op.nodeId] = factoryAdapter.createRichTextNativeElement()
                9 -> nodes[op.nodeId] = factoryAdapter.createTextNode()
                10 -> nodes[op.nodeId] = factoryAdapter.createComment()
                // Linking only calls the adapter and leaves the slot array untouched, so a node
                // can still take setter ops after it is attached.
                11 -> factoryAdapter.appendChild(
                    readTemplateRenderFactoryNode(op.parentNodeId, nodes),
                    readTemplateRenderFactoryNode(op.childNodeId, nodes)
                )
                12 -> applyTemplateRenderKotlinElementPropertySetter(
                    context.propertyAdapter,
                    readTemplateRenderFactoryNode(op.nodeId, nodes),
                    op.setterId,
                    op.value
                )
                // The runtime-bound lookup's find indexes by template id and then by op index,
                // returning null when either is out of range. For example, template 2, op 5 reads
                // payloads[2][5], so opIndex must match the position the payloads were built for.
                13 -> applyTemplateRenderKotlinElementStyleSetter(
                    context.styleAdapter,
                    readTemplateRenderFactoryNode(op.nodeId, nodes),
                    op.propertyId,
                    op.valueTypeId,
                    resolveStyleValue(
                        templateId,
                        op.opIndex,
                        op.value,
                        context.runtimeBoundStylePayloadLookup,
                        context.styleHostFactory
                    )
                )
                else -> error("Template render runtime kotlin-element template $templateId uses unknown compiled op ${op.compiledKind}.")
            }
        }
        // Only the slots listed in rootNodeIds form the result. Under the executor contract this
        // is null, one node or a list.
        return collectTemplateRenderFactoryRoots(rootNodeIds, nodes)
    }
}
