/*
 * Decodes a template render bundle, given either as one byte array or as a structure with sections
 * and programs already split out, into a TemplateRenderDecodedBundle. Both entry points choose one
 * section per kind, require a shared schema, and turn each program into a RendererPayload whose
 * renderer kind goes through validateRendererKind. The byte-array path reads the header, the
 * sections and then the programs in that order from one sequential reader, and it rejects leftover
 * bytes. Failures are reported to DiagnosticLog and returned as null rather than thrown.
 */
package io.dcloud.uniappxv.vue.dynamic

import diagnostics.DiagnosticLog

/**
 * Reads two u16 counts and then fixed-size records: 8 bytes per class (u16, u8, u8, u32) and 9
 * bytes per field (u16, u16, u8, u32). For example, 1 class and 2 fields take exactly 4 + 8 + 18 =
 * 30 bytes.
 */
fun decodeTemplateRenderSharedSchema(reader: TemplateRenderBinaryReader): TemplateRenderSharedSchema? {
    val classCount = reader.readU16()
    val fieldCount = reader.readU16()
    val classDefinitions = ArrayList<DynamicSharedDataClassDefinition>(classCount)
    repeat(classCount) {
        val sharedDataClassId = reader.readU16()
        val firstU8 = reader.readU8()
        val secondU8 = reader.readU8()
        // The u32 is read after both u8 values but passed as the third argument.
        classDefinitions.add(
            DynamicSharedDataClassDefinition(sharedDataClassId, firstU8, reader.readU32(), secondU8)
        )
    }
    val fieldDefinitions = ArrayList<TemplateRenderSharedField>(fieldCount)
    repeat(fieldCount) {
        // Kotlin evaluates arguments left to right, so the four reads happen in record order.
        fieldDefinitions.add(
            TemplateRenderSharedField(
                reader.readU16(),
                reader.readU16(),
                reader.readU8(),
                reader.readU32()
            )
        )
    }
    // The reader must end exactly at the section end, and any extra byte rejects the whole schema.
    if (reader.remaining() != 0) {
        DiagnosticLog.report("Template render runtime shared schema section has trailing bytes.")
        return null
    }
    return TemplateRenderSharedSchema(classCount, fieldCount, classDefinitions, fieldDefinitions)
}

/**
 * The sections arrive already separated, so this path has no bundle-level trailing-byte check.
 */
fun decodeTemplateRenderBinaryBundle(bundle: TemplateRenderBinaryBundle): TemplateRenderDecodedBundle? {
    var sharedSchemaBytes: ByteArray? = null
    var templateFactoryBytes: ByteArray? = null
    var textLayoutBytes: ByteArray? = null
    for (section in bundle.sections) {
        // Section kinds: 1 = shared schema, 2 = template factories, 3 = text layout; the first of each wins.
        when (section.kind) {
            1 -> {
                if (sharedSchemaBytes == null) {
                    sharedSchemaBytes = section.bytes
                }
            }

            2 -> {
                if (templateFactoryBytes == null) {
                    templateFactoryBytes = section.bytes
                }
            }

            3 -> {
                if (textLayoutBytes == null) {
                    textLayoutBytes = section.bytes
                }
            }
        }
        // Once all three kinds are found, later sections are not examined.
        if (sharedSchemaBytes != null && templateFactoryBytes != null && textLayoutBytes != null) {
            break
        }
    }
    val sections = TemplateRenderBundleSections(
        sharedSchemaBytes = sharedSchemaBytes,
        templateFactoryBytes = templateFactoryBytes,
        textLayoutBytes = textLayoutBytes
    )
    // Only the shared schema is required; factory and text layout sections may be absent, which
    // leaves them null.
    val schemaBytes = sections.sharedSchemaBytes ?: run {
        DiagnosticLog.report("Template render bundle is missing shared schema section.")
        return null
    }
    // A schema section that fails to decode fails the whole bundle.
    val sharedSchema = decodeTemplateRenderSharedSchema(TemplateRenderBinaryReader(schemaBytes)) ?: return null
    val factories = sections.templateFactoryBytes?.let {
        decodeTemplateRenderFactorySectionBytes(it)
    }
    val textLayouts = sections.textLayoutBytes?.let {
        decodeTemplateRenderTextLayoutSectionBytes(it)
    }
    val programs = ArrayList<RendererPayload>(bundle.programs.size)
    for (program in bundle.programs) {
        val payloadCode = decodeTemplateRenderBinaryPayloadCode(program!!)
        programs.add(
            RendererPayload(
                validateRendererKind(program.header.renderer),
                program.header.regCount,
                payloadCode.constPool,
                payloadCode.renderInstructions,
                payloadCode.callbacks
            )
        )
    }
    return TemplateRenderDecodedBundle(sharedSchema, factories, textLayouts, programs)
}

/**
 * Only renderer kinds 1 and 2 pass through unchanged. Kind 0 and any other value, for example 5,
 * are reported and mapped to 0, and the payload is still kept.
 */
fun validateRendererKind(renderer: Int): Int =
    when (renderer) {
        0 -> {
            DiagnosticLog.report("Template render runtime Kotlin bundle decoder does not support element renderer payloads.")
            0
        }
        1, 2 -> renderer
        else -> {
            DiagnosticLog.report("Template render runtime Kotlin bundle decoder does not support renderer $renderer payloads.")
            0
        }
    }

fun decodeTemplateRenderBinaryBundle(bytes: ByteArray): TemplateRenderDecodedBundle? {
    val reader = TemplateRenderBinaryReader(bytes)
    val header = parseTemplateRenderBundleHeader(reader) ?: return null
    var sharedSchema: TemplateRenderSharedSchema? = null
    var factories: List<TemplateRenderFactory>? = null
    var textLayouts: List<TemplateRenderTextLayoutEntry>? = null
    // Each section is stored as a u16 kind followed by a u32 byte length and its body.
    repeat(header.sectionCount) {
        val kind = reader.readU16()
        // The section decoders receive only this slice. Unknown kinds are skipped after their
        // slice is taken.
        val sectionReader = reader.readSlice(reader.readU32().toInt())
        // Section kinds: 1 = shared schema, 2 = template factories, 3 = text layout; the first of each wins.
        when (kind) {
            1 -> {
                if (sharedSchema == null) {
                    // If this returns null, sharedSchema stays null, so a later kind-1 section is
                    // decoded in its place.
                    sharedSchema = decodeTemplateRenderSharedSchema(sectionReader)
                }
            }
            2 -> {
                if (factories == null) {
                    factories = decodeTemplateRenderFactorySection(sectionReader)
                }
            }
            3 -> {
                if (textLayouts == null) {
                    textLayouts = decodeTemplateRenderTextLayoutSection(sectionReader)
                }
            }
        }
    }
    val sharedLayout = sharedSchema ?: run {
        DiagnosticLog.report("Template render bundle is missing shared schema section.")
        return null
    }
    // Program blobs follow the last section in the same reader, so the sections must be fully read
    // first.
    val programs = ArrayList<RendererPayload>(header.programCount)
    repeat(header.programCount) {
        val program = parseTemplateRenderCallbackPayloadBlobView(reader)
        val payloadCode = decodeTemplateRenderBinaryPayloadCode(program!!)
        programs.add(
            RendererPayload(
                validateRendererKind(program.header.renderer),
                program.header.regCount,
                payloadCode.constPool,
                payloadCode.renderInstructions,
                payloadCode.callbacks
            )
        )
    }
    // Leftover bytes after the last program reject the whole bundle.
    if (reader.remaining() != 0) {
        DiagnosticLog.report("Template render bundle has trailing bytes after renderer payloads.")
        return null
    }
    return TemplateRenderDecodedBundle(
        sharedLayout,
        factories,
        textLayouts,
        programs
    )
}
