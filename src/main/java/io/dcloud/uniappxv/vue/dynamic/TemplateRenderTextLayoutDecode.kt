/*
 * Decodes the text layout section of a template render binary into entries, and runs an entry to
 * create one text layout node and configure it. Decoding reads one TemplateRenderBinaryReader
 * front to back and fails unless the whole buffer is used. Running an entry first asks the factory
 * adapter for the node, then applies the ops in order through the property or style adapter. Style
 * constants are turned into host objects through the style host factory each time an entry runs.
 * Entries can also be compiled once into plans, which are found by (fid, eid) and keep each op as
 * an integer code.
 */
package io.dcloud.uniappxv.vue.dynamic

/**
 * Layout: u16 entry count; per entry u16 fid, u16 eid, u16 op count and the ops. An op is a u8
 * kind: 0 property setter (u16 setterId and a value encoded as for kotlin-element property
 * setters), 1 style property (u16 propertyId, u8 valueTypeId, tagged style constant).
 */
fun decodeTemplateRenderTextLayoutSection(reader: TemplateRenderBinaryReader): List<TemplateRenderTextLayoutEntry> {
    // The count is a u16, so 0..65535 entries; it also sets the list's starting capacity.
    val entryCount = reader.readU16()
    val entries = ArrayList<TemplateRenderTextLayoutEntry>(entryCount)
    repeat(entryCount) {
        val fid = reader.readU16()
        val eid = reader.readU16()
        val opCount = reader.readU16()
        val ops = ArrayList<TemplateRenderTextLayoutOp>(opCount)
        repeat(opCount) {
            ops.add(
                when (val kindId = reader.readU8()) {
                    // Kind 0: the setter's value kind comes from
                    // TemplateRenderKotlinElementPropertySetterValueKindIds.IDS at index setterId.
                    // A setterId beyond that table gives null and falls to the error branch.
                    0 -> {
                        val setterId = reader.readU16()
                        TemplateRenderTextLayoutOp(
                            kind = TemplateRenderTextLayoutOpKind.PROPERTY_SETTER,
                            setterId = setterId,
                            value = when (TemplateRenderKotlinElementPropertySetterValueKindIds.IDS.getOrNull(setterId)) {
                                // The u32 length is read before the string bytes, because the
                                // argument is evaluated before readString runs.
                                1 -> reader.readString(reader.readU32().toInt())
                                // Only the byte 1 is true; every other byte is false.
                                2 -> reader.readU8() == 1
                                3 -> reader.readF32()
                                4 -> reader.readU16()
                                // The u32 is reinterpreted as an Int, so 0xFFFFFFFF becomes -1.
                                5 -> reader.readU32().toInt()
                                else -> throw IllegalArgumentException(
                                    "Template render runtime textLayout property setterId $setterId is unsupported."
                                )
                            },
                        )
                    }

                    // Named arguments are evaluated in the order written, so the propertyId, the
                    // value type id and then the tagged constant are read in wire order.
                    1 -> TemplateRenderTextLayoutOp(
                        kind = TemplateRenderTextLayoutOpKind.SET_STYLE_PROPERTY,
                        propertyId = reader.readU16(),
                        valueTypeId = reader.readTemplateRenderStyleValueTypeId("textLayout"),
                        value = reader.decodeTemplateRenderStyleConstValue(),
                    )

                    else -> throw IllegalArgumentException(
                        "Unsupported template render runtime textLayout op kind id '$kindId'."
                    )
                }
            )
        }
        entries.add(TemplateRenderTextLayoutEntry(fid, eid, ops))
    }
    // The section must end exactly after the last op of the last entry, so an entry count smaller
    // than the data fails here.
    require(reader.remaining() == 0) {
        "Template render runtime textLayout section has trailing bytes."
    }
    return entries
}

/**
 * Wraps the raw section bytes in a new reader that starts at offset 0.
 */
fun decodeTemplateRenderTextLayoutSectionBytes(bytes: ByteArray): List<TemplateRenderTextLayoutEntry> =
    decodeTemplateRenderTextLayoutSection(TemplateRenderBinaryReader(bytes))

/**
 * One key per (fid, eid) pair.
 */
internal fun templateRenderTextLayoutEntryKey(fid: Int, eid: Int): Any = (fid.toLong() shl 32) or (eid.toLong() and 0xFFFFFFFFL)

/**
 * Creates the text layout of nodeId and applies the entry's ops to it in order; returns the
 * created layout.
 */
fun executeTemplateRenderTextLayout(
    entry: TemplateRenderTextLayoutEntry,
    nodeId: Int,
    factoryAdapter: ITemplateRenderTextLayoutFactoryHostAdapter,
    propertyAdapter: ITemplateRenderTextLayoutPropertyHostAdapter,
    styleAdapter: ITemplateRenderTextLayoutStyleHostAdapter,
    styleHostFactory: ITemplateRenderStyleHostFactory
): Any? {
    // The node is created before any op runs, and the same opaque node is then passed to every
    // adapter call.
    val node = factoryAdapter.createTextLayout(nodeId)
    for (op in entry.ops) {
        when (op.kind) {
            // setterId is set only on decoded kind-0 ops; an op without it throws on the !!.
            TemplateRenderTextLayoutOpKind.PROPERTY_SETTER ->
                applyTemplateRenderTextLayoutPropertySetter(propertyAdapter, node, op.setterId!!, op.value)

            // The style value is materialized on every run, each time through the given
            // styleHostFactory.
            TemplateRenderTextLayoutOpKind.SET_STYLE_PROPERTY ->
                applyTemplateRenderTextLayoutStyleSetter(
                    styleAdapter,
                    node,
                    op.propertyId!!,
                    op.valueTypeId!!,
                    materializeTemplateRenderStyleConstValue(op.value, styleHostFactory)
                )
        }
    }
    return node
}

/**
 * An entry compiled once: property ops keep their setter id as code, style ops get code
 * 1000 + propertyId with the value type id in intValue.
 */
class TemplateRenderTextLayoutPlan internal constructor(
    private val ops: Array<TemplateRenderTextLayoutCompiledOp>
) {
    /**
     * Does the same as executeTemplateRenderTextLayout, but chooses between property and style by
     * code rather than by op kind.
     */
    fun execute(
        nodeId: Int,
        factoryAdapter: ITemplateRenderTextLayoutFactoryHostAdapter,
        propertyAdapter: ITemplateRenderTextLayoutPropertyHostAdapter,
        styleAdapter: ITemplateRenderTextLayoutStyleHostAdapter,
        styleHostFactory: ITemplateRenderStyleHostFactory
    ): Any? {
        val node = factoryAdapter.createTextLayout(nodeId)
        for (op in ops) {
            // A style op compiled from propertyId 12 has code 1012, so here it goes back to 12,
            // with its value type id taken from intValue. This split holds only while property
            // setter ids stay below 1000.
            if (op.code >= 1000) {
                applyTemplateRenderTextLayoutStyleSetter(
                    styleAdapter,
                    node,
                    op.code - 1000,
                    op.intValue,
                    materializeTemplateRenderStyleConstValue(op.objectValue, styleHostFactory)
                )
            } else {
                applyTemplateRenderTextLayoutPropertySetter(propertyAdapter, node, op.code, op.objectValue)
            }
        }
        return node
    }
}

class TemplateRenderTextLayoutPlanLookup internal constructor(
    private val plans: Map<Any, TemplateRenderTextLayoutPlan>
) {
    /**
     * Returns null when no plan was stored for the pair. The key puts fid in the high 32 bits and
     * eid in the low 32 bits, so fid 1 and eid 2 give 0x1_00000002.
     */
    fun find(fid: Int, eid: Int): TemplateRenderTextLayoutPlan? = plans[templateRenderTextLayoutEntryKey(fid, eid)]
}

/**
 * Null without text layouts; a later entry for the same (fid, eid) replaces an earlier one.
 */
internal fun createTemplateRenderTextLayoutPlanLookup(entries: List<TemplateRenderTextLayoutEntry>?): TemplateRenderTextLayoutPlanLookup? {
    // Only null returns null; an empty list gives a lookup that finds nothing.
    if (entries == null) {
        return null
    }
    val plans = HashMap<Any, TemplateRenderTextLayoutPlan>(entries.size)
    for (entry in entries) {
        // The compiled ops keep the entry's order, so a plan applies them as the entry would.
        val ops = Array(entry.ops.size) { i ->
            val op = entry.ops[i]
            when (op.kind) {
                TemplateRenderTextLayoutOpKind.PROPERTY_SETTER ->
                    TemplateRenderTextLayoutCompiledOp(code = op.setterId!!, objectValue = op.value)

                TemplateRenderTextLayoutOpKind.SET_STYLE_PROPERTY ->
                    TemplateRenderTextLayoutCompiledOp(
                        code = 1000 + op.propertyId!!,
                        objectValue = op.value,
                        intValue = op.valueTypeId!!
                    )
            }
        }
        // The key is a boxed Long, so equal pairs are equal keys and a later entry overwrites the
        // earlier one.
        plans[templateRenderTextLayoutEntryKey(entry.fid, entry.eid)] = TemplateRenderTextLayoutPlan(ops)
    }
    return TemplateRenderTextLayoutPlanLookup(plans)
}
