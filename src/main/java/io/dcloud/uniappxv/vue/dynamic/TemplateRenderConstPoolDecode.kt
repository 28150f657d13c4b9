/*
 * Decodes a const-pool section: a U32 count followed by that many tagged values, each read by
 * readConstPoolValue, which recurses for nested lists. Object and unknown tags are reported and
 * decode as null, and the whole section decodes as null if bytes remain after the last value.
 */
package io.dcloud.uniappxv.vue.dynamic

import java.io.Serializable
import v2.DiagnosticLog

/**
 * Reads one tagged const-pool value from the reader.
 */
fun readConstPoolValue(reader: TemplateRenderBinaryReader): Serializable? {
    // The leading U8 tag selects the encoding; for example, tag 5 reads a U32 length and passes it
    // to readString.
    return when (reader.readU8()) {
        0 -> null
        1 -> false
        2 -> true
        3 -> reader.readI32()
        4 -> reader.readF64()
        5 -> reader.readString(reader.readU32().toInt())
        6 -> {
            val count = reader.readU32().toInt()
            val values = ArrayList<Any?>(count)
            repeat(count) {
                values.add(reader.readI32())
            }
            values
        }

        7 -> {
            val count = reader.readU32().toInt()
            val values = ArrayList<Any?>(count)
            repeat(count) {
                // Tag 7 elements carry their own tags, so nested lists decode recursively; tag 6
                // elements are untagged I32s.
                values.add(readConstPoolValue(reader))
            }
            values
        }

        8 -> {
            DiagnosticLog.report("Template render const pool object values are not supported in runtime binary decode.")
            null
        }

        9 -> Double.NaN
        10 -> Double.POSITIVE_INFINITY
        11 -> Double.NEGATIVE_INFINITY
        else -> {
            DiagnosticLog.report("Unsupported template render KT const-pool value kind.")
            null
        }
    }
}

/**
 * Decodes the runtime const-pool payload section using a caller-provided reader.
 */
fun decodeTemplateRenderConstPool(reader: TemplateRenderBinaryReader): List<Any?>? {
    val count = reader.readU32().toInt()
    val values = ArrayList<Any?>(count)
    repeat(count) {
        values.add(readConstPoolValue(reader))
    }
    // Leftover bytes mean the count did not match the payload, so the pool is discarded rather
    // than partly returned.
    if (reader.remaining() != 0) {
        DiagnosticLog.report("Template render runtime const-pool payload has trailing bytes.")
        return null
    }
    return values
}

/**
 * Decodes the runtime const-pool payload section from a byte array using the shared runtime binary reader.
 */
fun decodeTemplateRenderConstPool(bytes: ByteArray): List<Any?>? {
    return decodeTemplateRenderConstPool(TemplateRenderBinaryReader(bytes))
}
