/*
 * Turns binary template-render payloads into a TemplateRenderBinaryPayloadCode holding a constant
 * pool, render instructions and callbacks. One reader consumes the code stream in a fixed order:
 * the header's render instructions first, then each callback's instructions in callback-meta
 * order, so the meta list must describe the code bytes in that same sequence. One overload wraps
 * raw byte arrays in new readers, and the other takes readers from a blob view. Size mismatches
 * and trailing bytes are only logged, while an unknown callback kind throws.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.logError

internal fun parseTemplateRenderBinaryCallbackMeta(
    bytes: ByteArray,
    expectedCount: Int
): List<TemplateRenderBinaryCallbackMeta> =
    readCallbackMetas(TemplateRenderBinaryReader(bytes), expectedCount)

internal fun decodeTemplateRenderInstructionStream(
    bytes: ByteArray,
    expectedCount: Int
): List<TemplateRenderInstruction> {
    // Each instruction is a fixed 8 bytes (u8 op, u8 flags, then 16-bit a, b and c), so for
    // example 3 instructions need exactly 24 bytes.
    val expectedByteSize = expectedCount * 8
    // A mismatch is only logged; decoding still goes on with the full expected count.
    if (bytes.size != expectedByteSize) {
        logError("Template render runtime instruction stream byte length does not match instruction count.")
    }
    val reader = TemplateRenderBinaryReader(bytes)
    return readInstructions(reader, expectedCount)
}

/**
 * A const pool that decodes to null becomes an empty list, and the callback meta bytes are parsed
 * using the header's callback count.
 */
internal fun decodeTemplateRenderBinaryPayloadCode(payload: TemplateRenderBinaryPayloadBlob): TemplateRenderBinaryPayloadCode = buildPayloadCode(
    header = payload.header,
    constPool = decodeTemplateRenderConstPool(payload.constPoolBytes) ?: emptyList(),
    callbackMetas = parseTemplateRenderBinaryCallbackMeta(payload.callbackMetaBytes, payload.header.callbackCount),
    reader = TemplateRenderBinaryReader(payload.codeBytes)
)

internal fun decodeTemplateRenderBinaryPayloadCode(payload: TemplateRenderBinaryPayloadBlobView): TemplateRenderBinaryPayloadCode = buildPayloadCode(
    header = payload.header,
    constPool = decodeTemplateRenderConstPool(payload.constPoolReader) ?: emptyList(),
    callbackMetas = readCallbackMetas(payload.callbackMetaReader, payload.header.callbackCount),
    reader = payload.codeReader
)

private fun buildPayloadCode(
    header: TemplateRenderBinaryPayloadHeader,
    constPool: List<Any?>,
    callbackMetas: List<TemplateRenderBinaryCallbackMeta>,
    reader: TemplateRenderBinaryReader
): TemplateRenderBinaryPayloadCode {
    // Render instructions sit at the start of the code bytes, and callback instructions follow
    // directly after them with no stored offsets.
    val renderInstructions = readInstructions(reader, header.renderInstructionCount)
    val callbacks = ArrayList<TemplateRenderCallback>(callbackMetas.size)
    // Callbacks are rebuilt in meta order, and each one reads exactly its instructionCount
    // entries, so changing this order or any count misaligns every later callback.
    callbackMetas.forEach { callbackMeta ->
        callbacks.add(
            TemplateRenderCallback(
                id = callbackMeta.id,
                parentId = callbackMeta.parentId,
                kind = callbackMeta.kind,
                paramStartReg = callbackMeta.paramStartReg,
                paramCount = callbackMeta.paramCount,
                sharedDataParamIndex = callbackMeta.sharedDataParamIndex,
                effectGuards = callbackMeta.effectGuards,
                instructions = readInstructions(reader, callbackMeta.instructionCount)
            )
        )
    }
    // Leftover code bytes mean the header and meta counts cover less than the stream; this is
    // logged, not rejected.
    if (reader.remaining() != 0) {
        logError("Template render runtime callback payload code has trailing bytes.")
    }
    return TemplateRenderBinaryPayloadCode(
        constPool = constPool,
        renderInstructions = renderInstructions,
        callbacks = callbacks
    )
}

/**
 * Each meta record has 11 fixed bytes: u16 parentId, u8 kind, u16 instructionCount, u16
 * paramStartReg, u16 paramCount and u16 sharedDataParamIndex. RENDER_EFFECT records then add a u16
 * guard count and, for each guard, a u8 group count followed by groups of u16 flagGroup and i32
 * mask.
 */
private fun readCallbackMetas(
    reader: TemplateRenderBinaryReader,
    expectedCount: Int
): List<TemplateRenderBinaryCallbackMeta> {
    val out = ArrayList<TemplateRenderBinaryCallbackMeta>(expectedCount)
    // The id is not stored in the bytes; it is the record's position, starting at 0.
    for (callbackId in 0 until expectedCount) {
        val parentId = reader.readU16()
        val kind = toCallbackKind(reader.readU8())
        val instructionCount = reader.readU16()
        val paramStartReg = reader.readU16()
        val paramCount = reader.readU16()
        val sharedDataParamIndex = reader.readU16()
        // Only RENDER_EFFECT records carry guard data; every other kind reads nothing more and
        // gets an empty list.
        val effectGuards =
            if (kind == TemplateRenderCallbackKind.RENDER_EFFECT) {
                val guardCount = reader.readU16()
                val guards = ArrayList<TemplateRenderEffectGuard>(guardCount)
                for (guardIndex in 0 until guardCount) {
                    val groupCount = reader.readU8()
                    val groups = ArrayList<TemplateRenderEffectGuardGroup>(groupCount)
                    for (groupIndex in 0 until groupCount) {
                        groups.add(
                            TemplateRenderEffectGuardGroup(
                                flagGroup = reader.readU16(),
                                mask = reader.readI32()
                            )
                        )
                    }
                    guards.add(TemplateRenderEffectGuard(groups = groups))
                }
                guards
            } else {
                emptyList()
            }
        // A value of 0xFFFF in parentId or sharedDataParamIndex means absent and becomes null, so
        // neither field can hold 65535.
        out.add(
            TemplateRenderBinaryCallbackMeta(
                id = callbackId,
                parentId = if (parentId == 0xFFFF) null else parentId,
                kind = kind,
                instructionCount = instructionCount,
                paramStartReg = paramStartReg,
                paramCount = paramCount,
                sharedDataParamIndex = if (sharedDataParamIndex == 0xFFFF) null else sharedDataParamIndex,
                effectGuards = effectGuards
            )
        )
    }
    // The check assumes this reader holds only meta bytes; any extra data is logged, not rejected.
    if (reader.remaining() != 0) {
        logError("Template render runtime callback meta payload has trailing bytes.")
    }
    return out
}

private fun readInstructions(
    reader: TemplateRenderBinaryReader,
    count: Int
): List<TemplateRenderInstruction> {
    val out = ArrayList<TemplateRenderInstruction>(count)
    for (index in 0 until count) {
        val op = reader.readU8()
        val flags = reader.readU8()
        val a = reader.readI16()
        // b 的读法由 flags 的 bit0 决定：
        // - bit0=0 → 按 i16 读，b 是有符号立即数
        // - bit0=1 → 按 u16 读，b 编码为 -(值 + 100000)
        val isBindingRef = (flags and 1) != 0
        val bRaw = if (isBindingRef) reader.readU16() else reader.readI16()
        // For example, bRaw 5 gives b = -100005. Results span -100000 to -165535, so they never
        // overlap the i16 range -32768 to 32767 used by plain immediates.
        val b = if (isBindingRef) (-(100000) - bRaw) else bRaw
        val c = reader.readI16()
        out.add(TemplateRenderInstruction(op, a, b, c))
    }
    return out
}

/**
 * Codes 0 through 7 map to kinds; any other value throws through error() and aborts the whole
 * decode.
 */
private fun toCallbackKind(value: Int): TemplateRenderCallbackKind =
    when (value) {
        0 -> TemplateRenderCallbackKind.RENDER_EFFECT
        1 -> TemplateRenderCallbackKind.IF
        2 -> TemplateRenderCallbackKind.FOR
        3 -> TemplateRenderCallbackKind.RECYCLE_FOR
        4 -> TemplateRenderCallbackKind.SLOT
        5 -> TemplateRenderCallbackKind.DYNAMIC_SLOT
        6 -> TemplateRenderCallbackKind.FOR_SLOTS
        7 -> TemplateRenderCallbackKind.KEYED_FRAGMENT
        else -> error("Unsupported template render KT callback kind: $value")
    }
