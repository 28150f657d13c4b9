/*
 * Builds index tables over decoded bundle data: renderer payloads by renderer id, template
 * factories by slot, and shared-schema classes and fields by class id and field id. Each table is
 * an array exposed through asList or an unmodifiable list, and null marks an id with no entry so
 * that positions line up with ids. The createTemplateRenderBundle overloads wrap a decoded bundle,
 * first decoding bytes or a section structure and throwing IllegalStateException when the decoder
 * returns null.
 */
package io.dcloud.uniappxv.vue.dynamic

import java.util.Collections

// Renderer ids 0..2 index the payload table; a later payload for the same renderer replaces
// the earlier one, while the list of present renderers keeps first-seen order.
internal fun buildRendererPayloadIndexes(payloadList: List<RendererPayload>): RendererPayloadIndexes {
    val payloads = arrayOfNulls<RendererPayload>(3)
    val renderers = ArrayList<Int>(payloadList.size)
    for (i in 0 until payloadList.size) {
        val payload = payloadList[i]
        // Renderers outside 0..2 are dropped without a report. For example, payloads for renderers
        // 1, 2 and then 1 again give the table [null, second 1, 2] and the renderer list [1, 2].
        if (payload.renderer >= 0 && payload.renderer <= 2) {
            if (payloads[payload.renderer] == null) {
                renderers.add(payload.renderer)
            }
            payloads[payload.renderer] = payload
        }
    }
    return RendererPayloadIndexes(payloads.asList(), Collections.unmodifiableList(renderers))
}

/**
 * Grouping factories into slots and building the lookups is left to the two helpers. This method
 * only makes read-only copies of each slot and records which slots exist.
 */
internal fun buildTemplateRenderFactoryIndexes(factories: List<TemplateRenderFactory>): TemplateRenderFactoryIndexes {
    val slots = createRendererScopedTemplateRenderFactorySlots(factories)
    val lookups = createRendererScopedTemplateRenderFactoryLookupsFromSlots(slots)
    val factoriesBySlot = arrayOfNulls<List<TemplateRenderFactory>>(slots.size)
    val idsBySlot = arrayOfNulls<List<Int>>(slots.size)
    val presentSlots = ArrayList<Int>(slots.size)
    for (i in 0 until slots.size) {
        val slot = slots[i]
        var factoryList: List<TemplateRenderFactory>? = null
        var idList: List<Int>? = null
        // Absent slots stay null; present ones get an immutable copy and an id list of the same size.
        if (slot != null) {
            presentSlots.add(i)
            factoryList = if (slot.isEmpty()) {
                emptyList()
            } else {
                val copy = ArrayList<TemplateRenderFactory>(slot.size)
                for (j in 0 until slot.size) {
                    copy.add(slot[j]!!)
                }
                Collections.unmodifiableList(copy)
            }
            // The id list is built from the slot size alone.
            idList = if (slot.isEmpty()) emptyList() else TemplateRenderFactoryIdList(slot.size)
        }
        factoriesBySlot[i] = factoryList
        idsBySlot[i] = idList
    }
    return TemplateRenderFactoryIndexes(
        lookups,
        factoriesBySlot.asList(),
        idsBySlot.asList(),
        Collections.unmodifiableList(presentSlots)
    )
}

internal fun buildTemplateRenderSharedSchemaIndexes(schema: TemplateRenderSharedSchema): TemplateRenderSharedSchemaIndexes {
    // With no classes every table is empty, even if the schema lists fields.
    if (schema.classes.isEmpty()) {
        return TemplateRenderSharedSchemaIndexes(emptyList(), emptyList(), emptyList(), emptyList(), emptyList())
    }
    // For example, class ids 0 and 3 give slotCount 4, and slots 1 and 2 stay null.
    var maxClassId = -1
    for (i in 0 until schema.classes.size) {
        val sharedDataClassId = schema.classes[i].sharedDataClassId
        if (sharedDataClassId > maxClassId) {
            maxClassId = sharedDataClassId
        }
    }
    // Tables are indexed directly by shared data class id.
    val slotCount = maxClassId + 1
    val definitions = arrayOfNulls<DynamicSharedDataClassDefinition>(slotCount)
    val fieldLists = arrayOfNulls<MutableList<TemplateRenderSharedField>>(slotCount)
    val fieldSlots = arrayOfNulls<Array<TemplateRenderSharedField?>>(slotCount)
    for (i in 0 until schema.classes.size) {
        val definition = schema.classes[i]
        // A duplicate class id overwrites the earlier definition and resets its field list and
        // slots, so fields are indexed against the last definition.
        definitions[definition.sharedDataClassId] = definition
        fieldLists[definition.sharedDataClassId] = ArrayList()
        // A class with fieldCount 2 gets two field slots, and a negative count gives none.
        fieldSlots[definition.sharedDataClassId] = arrayOfNulls(definition.fieldCount.toInt().coerceAtLeast(0))
    }
    // Fields are only indexed when their class is defined and their id lies within the class field count.
    for (i in 0 until schema.fields.size) {
        val field = schema.fields[i]
        val classId = field.sharedDataClassId
        if (classId < 0 || classId >= slotCount) {
            continue
        }
        val slotsForClass = fieldSlots[classId] ?: continue
        if (field.fieldId < 0 || field.fieldId >= slotsForClass.size) {
            continue
        }
        // For a duplicate field id the per-class list keeps both fields, while the id slot keeps
        // the later one.
        fieldLists[classId]!!.add(field)
        slotsForClass[field.fieldId] = field
    }
    val fieldsByClass = arrayOfNulls<List<TemplateRenderSharedField>>(slotCount)
    val fieldsById = arrayOfNulls<List<TemplateRenderSharedField?>>(slotCount)
    // Only defined classes get read-only views; every other id stays null in both tables.
    for (i in 0 until slotCount) {
        if (definitions[i] != null) {
            fieldsByClass[i] = Collections.unmodifiableList(fieldLists[i]!!)
            fieldsById[i] = Collections.unmodifiableList(fieldSlots[i]!!.asList())
        }
    }
    // The raw class and field lists pass through unchanged alongside the id-indexed tables.
    return TemplateRenderSharedSchemaIndexes(
        schema.classes,
        definitions.asList(),
        schema.fields,
        fieldsByClass.asList(),
        fieldsById.asList()
    )
}

/**
 * error throws IllegalStateException. The decoder has usually already logged the specific cause.
 */
fun createTemplateRenderBundle(bytes: ByteArray): TemplateRenderBundle =
    TemplateRenderBundle(decodeTemplateRenderBinaryBundle(bytes) ?: error("Template render bundle could not be decoded."))

fun createTemplateRenderBundle(bundle: TemplateRenderBinaryBundle): TemplateRenderBundle =
    TemplateRenderBundle(decodeTemplateRenderBinaryBundle(bundle) ?: error("Template render bundle could not be decoded."))

fun createTemplateRenderBundle(bundle: TemplateRenderDecodedBundle): TemplateRenderBundle =
    TemplateRenderBundle(bundle)
