/*
 * Parses a binary template render bundle in one forward pass over a shared reader: a header, then
 * sectionCount sections, each with a kind, a length and bytes, then programCount renderer payload
 * blobs. Input with leftover bytes is rejected. Each payload blob has a compat byte and three U16
 * fields, followed by three U32-length-prefixed byte runs for event, value and frame data. Because
 * every read advances the same reader, fields must be read in exactly this order.
 */
package io.dcloud.uniappxv.vue.dynamic

import v2.DiagnosticLog
import java.util.ArrayList

private fun parseTemplateRenderCallbackPayloadBlob(reader: TemplateRenderBinaryReader): TemplateRenderBinaryPayloadBlob {
    val compat = reader.readU8()
    val renderer = reader.readU16()
    val program = reader.readU16()
    val sharedField = reader.readU16()
    // Each U32 length goes through toInt(), so a length of 2^31 or more becomes negative before it
    // reaches readBytes.
    val eventPayloadU = reader.readU32().toInt()
    val eventPayload = reader.readBytes(eventPayloadU)
    val valuePayloadU = reader.readU32().toInt()
    val valuePayload = reader.readBytes(valuePayloadU)
    val framePayloadU = reader.readU32().toInt()
    val framePayload = reader.readBytes(framePayloadU)
    return TemplateRenderBinaryPayloadBlob(
        TemplateRenderBinaryPayloadHeader(
            compat, renderer, program, sharedField, eventPayloadU, valuePayloadU, framePayloadU
        ), eventPayload, valuePayload, framePayload
    )
}

/**
 * Same layout as the private blob parser, but each run is taken with readSlice instead of
 * readBytes; the header values are identical.
 */
fun parseTemplateRenderCallbackPayloadBlobView(reader: TemplateRenderBinaryReader): TemplateRenderBinaryPayloadBlobView {
    val compat = reader.readU8()
    val renderer = reader.readU16()
    val program = reader.readU16()
    val sharedField = reader.readU16()
    val eventPayloadU = reader.readU32().toInt()
    val eventPayload = reader.readSlice(eventPayloadU)
    val valuePayloadU = reader.readU32().toInt()
    val valuePayload = reader.readSlice(valuePayloadU)
    val framePayloadU = reader.readU32().toInt()
    val framePayload = reader.readSlice(framePayloadU)
    return TemplateRenderBinaryPayloadBlobView(
        TemplateRenderBinaryPayloadHeader(
            compat, renderer, program, sharedField, eventPayloadU, valuePayloadU, framePayloadU
        ), eventPayload, valuePayload, framePayload
    )
}

fun parseTemplateRenderBinaryBundle(input: ByteArray): TemplateRenderBinaryBundle? {
    val reader = TemplateRenderBinaryReader(input)
    val header = parseTemplateRenderBundleHeader(reader) ?: return null
    // A header rejected for magic or version makes this function return null after its
    // log line.
    val sections: MutableList<TemplateRenderBinarySection> = ArrayList(header.sectionCount)
    // Sections are read before any program, in a fixed order; a bad section length shifts every
    // later read.
    for (i in 0..<header.sectionCount) {
        val kind = reader.readU16()
        val length = reader.readU32().toInt()
        sections.add(TemplateRenderBinarySection(kind, length, reader.readBytes(length)))
    }
    val programs: MutableList<TemplateRenderBinaryPayloadBlob> = ArrayList(header.programCount)
    for (i in 0..<header.programCount) {
        programs.add(parseTemplateRenderCallbackPayloadBlob(reader))
    }
    // After the counted sections and programs, any leftover byte makes the whole bundle null.
    if (reader.remaining() != 0) {
        DiagnosticLog.diagRuntimeLine("Template render bundle has trailing bytes after renderer payloads.")
        return null
    }
    return TemplateRenderBinaryBundle(header, sections, programs)
}

fun parseTemplateRenderBundleHeader(reader: TemplateRenderBinaryReader): TemplateRenderBinaryBundleHeader? {
    // Reads one U32 and then three U16 values, passed to the header constructor in that order.
    val header = TemplateRenderBinaryBundleHeader(
        reader.readU32(), reader.readU16(), reader.readU16(), reader.readU16()
    )
    // The magic is checked before the version, so a foreign file logs only the magic mismatch.
    if (header.magic != 861291090L) {
        DiagnosticLog.diagRuntimeLine("Invalid template render KT binary magic: ${header.magic}")
        return null
    }
    if (header.version != 5) {
        DiagnosticLog.diagRuntimeLine(
            "Unsupported template render KT schema version: ${header.version}"
        )
        return null
    }
    return header
}
