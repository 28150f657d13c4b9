/*
 * Decodes a binary template section into TemplateRenderFactory objects, each holding root node ids
 * and an ordered op list for one template. decodeTemplateRenderFactorySection reads each factory
 * header and builds a TemplateRenderFactoryReadContext with the renderer id and node id count. It
 * passes that context to decodeTemplateRenderFactoryOp for every op. Each op starts with a kind
 * byte, which validateForRenderer checks against the renderer before any payload is read; the
 * payload layout then depends on the kind. A malformed value, out-of-range node id, unsupported
 * kind or leftover byte stops decoding with an exception instead of returning a partial result.
 */
package io.dcloud.uniappxv.vue.dynamic

// Indexed by op kind id as encoded in the template section.
private val opKinds = listOf(
    TemplateRenderFactoryOpKind.CREATE_VIEW_ELEMENT,
    TemplateRenderFactoryOpKind.CREATE_TEXT_ELEMENT,
    TemplateRenderFactoryOpKind.CREATE_IMAGE_ELEMENT,
    TemplateRenderFactoryOpKind.CREATE_SCROLL_VIEW_ELEMENT,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW_ELEMENT,
    TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_HEADER_ELEMENT,
    TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_BODY_ELEMENT,
    TemplateRenderFactoryOpKind.CREATE_RICH_TEXT_NATIVE_ELEMENT,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_TEXT_VIEW,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_IMAGE_VIEW,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_SCROLL_VIEW,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_CUSTOM_VIEW,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_HEADER_VIEW,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_BODY_VIEW,
    TemplateRenderFactoryOpKind.CREATE_NATIVE_RICH_TEXT_NATIVE_VIEW,
    TemplateRenderFactoryOpKind.CREATE_TEXT_NODE,
    TemplateRenderFactoryOpKind.CREATE_COMMENT,
    TemplateRenderFactoryOpKind.APPEND_CHILD,
    TemplateRenderFactoryOpKind.SET_ELEMENT_EXT_VUE_COMPONENT_ID,
    TemplateRenderFactoryOpKind.PROPERTY_SETTER,
    TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY,
    TemplateRenderFactoryOpKind.SET_ELEMENT_EXT_STYLE,
    TemplateRenderFactoryOpKind.CREATE_TEXT_LAYOUT,
    TemplateRenderFactoryOpKind.INCREASE_NATIVE_VIEW_COUNTER,
    TemplateRenderFactoryOpKind.APPEND_NATIVE_VIEW_CHILD,
    TemplateRenderFactoryOpKind.CREATE_CUSTOM_NATIVE_ELEMENT,
    TemplateRenderFactoryOpKind.DEFINE_STYLE_VARIABLE,
    TemplateRenderFactoryOpKind.SET_STYLE_VARIABLE,
)

/**
 * Maps one byte to an op kind by its position in opKinds, so the list order is the wire format. Id
 * 0 is CREATE_VIEW_ELEMENT and id 18 is APPEND_CHILD; the list has 29 entries, so any id from 29
 * up throws. Inserting or reordering entries changes the meaning of every later id.
 */
internal fun TemplateRenderBinaryReader.readOpKind(): TemplateRenderFactoryOpKind {
    val opKindId = readU8()
    val opKind = opKinds.getOrNull(opKindId)
    if (opKind == null) {
        throw IllegalArgumentException("Unsupported template render runtime template op kind id '$opKindId'.")
    }
    return opKind
}

/**
 * Reads the renderer byte and rejects element templates. Ids other than 1 or 2 pass here but fail
 * at their first op, because validateForRenderer allows no op kind for them.
 */
private fun TemplateRenderBinaryReader.readRendererId(): Int {
    val rendererId = readU8()
    val rendererName = resolveTemplateRendererName(rendererId)
    // Renderer 0 (element templates) cannot be decoded here.
    require(rendererId != 0) {
        "Template render runtime Kotlin template decoder does not support $rendererName templates."
    }
    return rendererId
}

/**
 * Reads the whole section in a fixed order. First comes a u16 factory count. Each factory then has
 * a u16 template id, a renderer byte and a u16 node id count, followed by a u16 root id count with
 * those ids and a u16 op count with the ops.
 */
fun decodeTemplateRenderFactorySection(reader: TemplateRenderBinaryReader): List<TemplateRenderFactory> {
    val factoryCount = reader.readU16()
    val factories = ArrayList<TemplateRenderFactory>(factoryCount)
    repeat(factoryCount) {
        val templateId = reader.readU16()
        val rendererId = reader.readRendererId()
        val nodeIdCount = reader.readU16()
        // The context is shared by every op of this factory, so each payload can check node ids
        // against the same bound and pick renderer-specific rules.
        val context = TemplateRenderFactoryReadContext(
            renderer = rendererId,
            nodeIdCount = nodeIdCount,
        )
        val rootNodeIdCount = reader.readU16()
        // Root ids use the same bound as the node ids in ops; with 3 node ids, a root id of 3
        // fails.
        val rootNodeIds = ArrayList<Int>(rootNodeIdCount).apply {
            repeat(rootNodeIdCount) { add(reader.readNodeId(nodeIdCount)) }
        }
        val opCount = reader.readU16()
        val ops = ArrayList<TemplateRenderFactoryOp>(opCount).apply {
            repeat(opCount) { add(reader.decodeTemplateRenderFactoryOp(context)) }
        }
        // nodeIdCount also becomes nodeSlotCount, so every node id accepted while decoding is a
        // valid slot index for this factory.
        factories.add(
            TemplateRenderFactory(
                templateId = templateId,
                renderer = rendererId,
                rootNodeIds = rootNodeIds,
                ops = ops,
                nodeSlotCount = nodeIdCount,
            ),
        )
    }
    // Checked only after every factory is read, so the bytes must hold exactly one section with
    // nothing after it.
    require(reader.remaining() == 0) {
        "Template render runtime template section has trailing bytes."
    }
    return factories
}

/**
 * Wraps the bytes in a fresh reader, so the trailing-byte check covers the whole array.
 */
fun decodeTemplateRenderFactorySectionBytes(bytes: ByteArray): List<TemplateRenderFactory> {
    return decodeTemplateRenderFactorySection(TemplateRenderBinaryReader(bytes))
}

/**
 * Decodes one op. The kind is validated for the renderer before its payload is read, so a
 * disallowed kind fails at its kind byte. Payload fields are read in the order the named arguments
 * are written, because Kotlin evaluates arguments left to right; reordering them changes the wire
 * layout.
 */
internal fun TemplateRenderBinaryReader.decodeTemplateRenderFactoryOp(
    context: TemplateRenderFactoryReadContext,
): TemplateRenderFactoryOp {
    val kind = readOpKind()
    kind.validateForRenderer(context)
    // This when has no else branch, so it must cover every op kind. A new kind needs a payload
    // branch here, an entry in validateForRenderer's lists and a name in its opName mapping.
    return when (kind) {
        TemplateRenderFactoryOpKind.CREATE_VIEW_ELEMENT,
        TemplateRenderFactoryOpKind.CREATE_TEXT_ELEMENT,
        TemplateRenderFactoryOpKind.CREATE_IMAGE_ELEMENT,
        TemplateRenderFactoryOpKind.CREATE_SCROLL_VIEW_ELEMENT,
        TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW_ELEMENT,
        TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_HEADER_ELEMENT,
        TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_BODY_ELEMENT,
        TemplateRenderFactoryOpKind.CREATE_RICH_TEXT_NATIVE_ELEMENT,
        TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW,
        TemplateRenderFactoryOpKind.CREATE_NATIVE_TEXT_VIEW,
        TemplateRenderFactoryOpKind.CREATE_NATIVE_IMAGE_VIEW,
        TemplateRenderFactoryOpKind.CREATE_NATIVE_CUSTOM_VIEW,
        TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_HEADER_VIEW,
        TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_BODY_VIEW,
        TemplateRenderFactoryOpKind.CREATE_NATIVE_RICH_TEXT_NATIVE_VIEW,
        TemplateRenderFactoryOpKind.CREATE_TEXT_NODE,
        TemplateRenderFactoryOpKind.CREATE_COMMENT, -> TemplateRenderFactoryOp(
            kind = kind,
            nodeId = readNodeId(context.nodeIdCount),
            flattenId = when (kind) {
                // Only these six kinds carry a flatten mode byte after the node id. The other
                // create kinds in this group read nothing more and get a null flattenId.
                TemplateRenderFactoryOpKind.CREATE_VIEW_ELEMENT,
                TemplateRenderFactoryOpKind.CREATE_TEXT_ELEMENT,
                TemplateRenderFactoryOpKind.CREATE_IMAGE_ELEMENT,
                TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW,
                TemplateRenderFactoryOpKind.CREATE_NATIVE_TEXT_VIEW,
                TemplateRenderFactoryOpKind.CREATE_NATIVE_IMAGE_VIEW, -> readFlattenMode()
                else -> null
            },
        )

        // The payload is a node id, then a direction byte that must be 0 to 3, then a refresher
        // byte that must be 0 or 1.
        TemplateRenderFactoryOpKind.CREATE_NATIVE_SCROLL_VIEW -> {
            val nodeId = readNodeId(context.nodeIdCount)
            val directionId = readU8()
            if (directionId !in 0..3) {
                throw IllegalArgumentException(
                    "Template render runtime template createNativeScrollView direction must be a " +
                        "UniNativeScrollViewDirectionType id in range 0..3."
                )
            }
            TemplateRenderFactoryOp(
                kind = kind,
                nodeId = nodeId,
                direction = directionId,
                refresherEnabled = readRefresherEnabled(),
            )
        }

        // The parent id is read before the child id, and both are bounded by the factory's node id
        // count.
        TemplateRenderFactoryOpKind.APPEND_CHILD -> TemplateRenderFactoryOp(
            kind = kind,
            parentNodeId = readNodeId(context.nodeIdCount),
            childNodeId = readNodeId(context.nodeIdCount),
        )

        TemplateRenderFactoryOpKind.SET_ELEMENT_EXT_VUE_COMPONENT_ID -> TemplateRenderFactoryOp(
            kind = kind,
            nodeId = readNodeId(context.nodeIdCount),
        )

        // The setter id alone decides how the value is encoded, looked up per renderer. The same
        // setter id can read a different value type under the Kotlin element and native view
        // renderers.
        TemplateRenderFactoryOpKind.PROPERTY_SETTER -> {
            val nodeId = readNodeId(context.nodeIdCount)
            val setterId = readU16()
            val valueKind = resolvePropertySetterId(context.renderer, setterId)
            TemplateRenderFactoryOp(
                kind = kind,
                nodeId = nodeId,
                setterId = setterId,
                // Value kinds: 1 string, 2 boolean, 3 f32, 4 u16, 5 u32.
                value = when (valueKind) {
                    // Strings carry a u32 length prefix. For booleans, only a byte of 1 is true
                    // and any other byte reads as false, unlike the refresher flag, which rejects
                    // values other than 0 and 1.
                    1 -> readString(readU32().toInt())
                    2 -> readU8() == 1
                    3 -> readF32()
                    4 -> readU16()
                    5 -> readU32().toInt()
                    else -> throw IllegalArgumentException(
                        "Unsupported template render runtime template property setter value kind."
                    )
                },
            )
        }

        // The value type id is read before the constant. Decoding the constant is left to
        // decodeTemplateRenderStyleConstValue.
        TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY -> TemplateRenderFactoryOp(
            kind = kind,
            nodeId = readNodeId(context.nodeIdCount),
            propertyId = readU16(),
            valueTypeId = readTemplateRenderStyleValueTypeId("template"),
            value = decodeTemplateRenderStyleConstValue(),
        )

        TemplateRenderFactoryOpKind.SET_ELEMENT_EXT_STYLE -> TemplateRenderFactoryOp(
            kind = kind,
            nodeId = readNodeId(context.nodeIdCount),
            value = decodeDynamicStyleDeclarations(),
        )

        // Unlike the other node ops, the node id comes last here: align mode first, then a signed
        // maxLines, then the node id.
        TemplateRenderFactoryOpKind.CREATE_TEXT_LAYOUT -> TemplateRenderFactoryOp(
            kind = kind,
            textAlignMode = readU16(),
            maxLines = readI16(),
            nodeId = readNodeId(context.nodeIdCount),
        )

        // The count read here is what nativeViewCounterHint sums for the factory.
        TemplateRenderFactoryOpKind.INCREASE_NATIVE_VIEW_COUNTER -> TemplateRenderFactoryOp(
            kind = kind,
            count = readU16(),
        )

        TemplateRenderFactoryOpKind.APPEND_NATIVE_VIEW_CHILD -> throw IllegalArgumentException(
            "Template render runtime Android native-view template does not support appendNativeViewChild."
        )

        // The payload is a node id, a flatten mode byte, then a name string. The string has a u16
        // length prefix, shorter than the u32 prefix of setter strings.
        TemplateRenderFactoryOpKind.CREATE_CUSTOM_NATIVE_ELEMENT -> TemplateRenderFactoryOp(
            kind = kind,
            nodeId = readNodeId(context.nodeIdCount),
            flattenId = readFlattenMode(),
            value = readString(readU16()),
        )

        TemplateRenderFactoryOpKind.DEFINE_STYLE_VARIABLE -> {
            val rendererName = resolveTemplateRendererName(context.renderer)
            throw IllegalArgumentException(
                "Template render runtime $rendererName template does not support defineStyleVariable."
            )
        }

        TemplateRenderFactoryOpKind.SET_STYLE_VARIABLE -> {
            val rendererName = resolveTemplateRendererName(context.renderer)
            throw IllegalArgumentException(
                "Template render runtime $rendererName template does not support setStyleVariable."
            )
        }
    }
}

/**
 * Returns mode ids 0 to 3 unchanged; any other byte makes require throw IllegalArgumentException.
 */
internal fun TemplateRenderBinaryReader.readFlattenMode(): Int {
    val modeId = readU8()
    return when (modeId) {
        0, 1, 2, 3 -> modeId

        else -> {
            require(false) {
                "Unsupported template render runtime template flatten mode id '$modeId'."
            }
            0
        }
    }
}

/**
 * Sums the count of every INCREASE_NATIVE_VIEW_COUNTER op, and an op with a null count adds 0. For
 * example, two such ops with counts 2 and 3 give 5, and a factory without them gives 0.
 */
fun TemplateRenderFactory.nativeViewCounterHint(): Int {
    var count = 0
    ops.forEach { op ->
        if (op.kind == TemplateRenderFactoryOpKind.INCREASE_NATIVE_VIEW_COUNTER) {
            count += op.count ?: 0
        }
    }
    return count
}

/**
 * Valid node ids run from 0 to nodeIdCount minus 1. With a count of 4, id 3 passes and id 4
 * throws, and a count of 0 rejects every id.
 */
private fun TemplateRenderBinaryReader.readNodeId(nodeIdCount: Int): Int {
    val nodeId = readU16()
    require(nodeId < nodeIdCount) {
        "Unsupported template render runtime template node id index '$nodeId'."
    }
    return nodeId
}

/**
 * Returns the value kind for a setter by indexing the renderer's id table with the setter id. A
 * setter id past the end of the table gives null and is rejected like a table entry of 0, through
 * error (IllegalStateException) rather than require.
 */
private fun resolvePropertySetterId(rendererId: Int, setterId: Int): Int {
    // Renderer ids: 0 element, 1 Kotlin element, 2 native view.
    val valueKind = when (rendererId) {
        0 -> {
            require(false) {
                "Template render runtime Kotlin template decoder does not support element templates."
            }
            return 0
        }
        1 -> TemplateRenderKotlinElementPropertySetterValueKindIds.IDS.getOrNull(
            setterId,
        )
        2 -> TemplateRenderNativeViewPropertySetterValueKindIds.IDS.getOrNull(
            setterId,
        )
        else -> {
            require(false) {
                "Unsupported template render runtime template renderer '$rendererId'."
            }
            return 0
        }
    }
    // A value kind of 0 marks a setter the renderer does not support.
    return valueKind?.takeUnless { it == 0 } ?: error(
        "Template render runtime ${resolveTemplateRendererName(rendererId)} template does not support " +
            "propertySetter setterId $setterId.",
    )
}

/**
 * Strict boolean: 0 and 1 are the only bytes accepted, and any other byte throws.
 */
private fun TemplateRenderBinaryReader.readRefresherEnabled(): Boolean = when (readU8()) {
    0 -> false
    1 -> true
    else -> {
        require(false) {
            "Template render runtime template createNativeScrollView.refresherEnabled must be boolean encoded as 0 or 1."
        }
        false
    }
}

/**
 * Throws unless the op kind is listed for the renderer. Renderer 1 allows element creation, child
 * appends, setters, styles and text layout. Renderer 2 allows native view creation, setters, style
 * properties and the native view counter. Any other renderer id allows nothing.
 */
private fun TemplateRenderFactoryOpKind.validateForRenderer(context: TemplateRenderFactoryReadContext) {
    val allowed = when (context.renderer) {
        1 -> when (this) {
            TemplateRenderFactoryOpKind.CREATE_VIEW_ELEMENT,
            TemplateRenderFactoryOpKind.CREATE_TEXT_ELEMENT,
            TemplateRenderFactoryOpKind.CREATE_IMAGE_ELEMENT,
            TemplateRenderFactoryOpKind.CREATE_SCROLL_VIEW_ELEMENT,
            TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW_ELEMENT,
            TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_HEADER_ELEMENT,
            TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_BODY_ELEMENT,
            TemplateRenderFactoryOpKind.CREATE_RICH_TEXT_NATIVE_ELEMENT,
            TemplateRenderFactoryOpKind.CREATE_TEXT_NODE,
            TemplateRenderFactoryOpKind.CREATE_COMMENT,
            TemplateRenderFactoryOpKind.APPEND_CHILD,
            TemplateRenderFactoryOpKind.SET_ELEMENT_EXT_VUE_COMPONENT_ID,
            TemplateRenderFactoryOpKind.PROPERTY_SETTER,
            TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY,
            TemplateRenderFactoryOpKind.SET_ELEMENT_EXT_STYLE,
            TemplateRenderFactoryOpKind.CREATE_TEXT_LAYOUT,
            TemplateRenderFactoryOpKind.CREATE_CUSTOM_NATIVE_ELEMENT,
            -> true

            else -> false
        }

        2 -> when (this) {
            TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW,
            TemplateRenderFactoryOpKind.CREATE_NATIVE_TEXT_VIEW,
            TemplateRenderFactoryOpKind.CREATE_NATIVE_IMAGE_VIEW,
            TemplateRenderFactoryOpKind.CREATE_NATIVE_SCROLL_VIEW,
            TemplateRenderFactoryOpKind.CREATE_NATIVE_CUSTOM_VIEW,
            TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_HEADER_VIEW,
            TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_BODY_VIEW,
            TemplateRenderFactoryOpKind.CREATE_NATIVE_RICH_TEXT_NATIVE_VIEW,
            TemplateRenderFactoryOpKind.PROPERTY_SETTER,
            TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY,
            TemplateRenderFactoryOpKind.INCREASE_NATIVE_VIEW_COUNTER,
            -> true

            else -> false
        }

        else -> false
    }
    if (allowed) {
        return
    }
    // appendNativeViewChild on renderer 2 gets its own message and throws
    // IllegalArgumentException. Every other rejection falls through to error below and throws
    // IllegalStateException.
    if (context.renderer == 2 && this == TemplateRenderFactoryOpKind.APPEND_NATIVE_VIEW_CHILD) {
        require(false) {
            "Template render runtime Android native-view template does not support appendNativeViewChild."
        }
        return
    }
    val rendererName = resolveTemplateRendererName(context.renderer)
    // Maps the kind to a name used only in the message. This when also has no else branch, so a
    // new kind needs a name here.
    val opName = when (this) {
        TemplateRenderFactoryOpKind.CREATE_VIEW_ELEMENT -> "createViewElement"
        TemplateRenderFactoryOpKind.CREATE_TEXT_ELEMENT -> "createTextElement"
        TemplateRenderFactoryOpKind.CREATE_IMAGE_ELEMENT -> "createImageElement"
        TemplateRenderFactoryOpKind.CREATE_SCROLL_VIEW_ELEMENT -> "createScrollViewElement"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW_ELEMENT -> "createNativeViewElement"
        TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_HEADER_ELEMENT -> "createNestedScrollHeaderElement"
        TemplateRenderFactoryOpKind.CREATE_NESTED_SCROLL_BODY_ELEMENT -> "createNestedScrollBodyElement"
        TemplateRenderFactoryOpKind.CREATE_RICH_TEXT_NATIVE_ELEMENT -> "createRichTextNativeElement"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_VIEW -> "createNativeView"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_TEXT_VIEW -> "createNativeTextView"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_IMAGE_VIEW -> "createNativeImageView"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_SCROLL_VIEW -> "createNativeScrollView"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_CUSTOM_VIEW -> "createNativeCustomView"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_HEADER_VIEW -> "createNativeNestedScrollHeaderView"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_NESTED_SCROLL_BODY_VIEW -> "createNativeNestedScrollBodyView"
        TemplateRenderFactoryOpKind.CREATE_NATIVE_RICH_TEXT_NATIVE_VIEW -> "createNativeRichTextNativeView"
        TemplateRenderFactoryOpKind.CREATE_TEXT_NODE -> "createTextNode"
        TemplateRenderFactoryOpKind.CREATE_COMMENT -> "createComment"
        TemplateRenderFactoryOpKind.APPEND_CHILD -> "appendChild"
        TemplateRenderFactoryOpKind.SET_ELEMENT_EXT_VUE_COMPONENT_ID -> "setElementExtVueComponentId"
        TemplateRenderFactoryOpKind.PROPERTY_SETTER -> "propertySetter"
        TemplateRenderFactoryOpKind.SET_STYLE_PROPERTY -> "setStyleProperty"
        TemplateRenderFactoryOpKind.SET_ELEMENT_EXT_STYLE -> "setElementExtStyle"
        TemplateRenderFactoryOpKind.CREATE_TEXT_LAYOUT -> "createTextLayout"
        TemplateRenderFactoryOpKind.INCREASE_NATIVE_VIEW_COUNTER -> "increaseNativeViewCounter"
        TemplateRenderFactoryOpKind.APPEND_NATIVE_VIEW_CHILD -> "appendNativeViewChild"
        TemplateRenderFactoryOpKind.CREATE_CUSTOM_NATIVE_ELEMENT -> "createCustomNativeElement"
        TemplateRenderFactoryOpKind.DEFINE_STYLE_VARIABLE -> "defineStyleVariable"
        TemplateRenderFactoryOpKind.SET_STYLE_VARIABLE -> "setStyleVariable"
    }
    error("Template render runtime $rendererName template does not support $opName.")
}
