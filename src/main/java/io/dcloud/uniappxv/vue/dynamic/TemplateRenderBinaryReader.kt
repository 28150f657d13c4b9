/*
 * Reads little-endian integers, floats, UTF-8 strings and raw bytes from a window of a shared byte
 * array, advancing a cursor after each read. Every read first calls ensureAvailable, which throws
 * IllegalArgumentException and leaves the cursor unmoved when the window lacks enough bytes.
 * readSlice returns a nested reader over the next bytes of the same array and skips them in the
 * parent.
 */
package io.dcloud.uniappxv.vue.dynamic

class TemplateRenderBinaryReader(
    private val bytes: ByteArray,
    startOffset: Int = 0,
    endOffset: Int = bytes.size,
) {
    private var position = startOffset
    private val limit = endOffset

    fun remaining(): Int = limit - position

    fun readU8(): Int {
        ensureAvailable(1, "readU8")
        return bytes[position++].toInt() and 0xFF
    }

    fun readU16(): Int {
        ensureAvailable(2, "readU16")
        val b0 = bytes[position++].toInt() and 0xFF
        val b1 = bytes[position++].toInt() and 0xFF
        // Little-endian: bytes 0x34 then 0x12 give 0x1234.
        return b0 or (b1 shl 8)
    }

    /**
     * Sign-extends through Short, so 0xFFFF becomes -1.
     */
    fun readI16(): Int = readU16().toShort().toInt()

    fun readU32(): Long {
        ensureAvailable(4, "readU32")
        val b0 = bytes[position++].toLong() and 0xFF
        val b1 = bytes[position++].toLong() and 0xFF
        val b2 = bytes[position++].toLong() and 0xFF
        val b3 = bytes[position++].toLong() and 0xFF
        // Using Long keeps b3 shl 24 from turning negative, so results stay within 0..4294967295.
        return b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
    }

    fun readI32(): Int = readU32().toInt()

    fun readF32(): Float = Float.fromBits(readI32())

    fun readF64(): Double {
        ensureAvailable(8, "readF64")
        var bits = 0L
        repeat(8) {
            bits = bits or ((bytes[position++].toLong() and 0xFF) shl (it * 8))
        }
        return Double.fromBits(bits)
    }

    fun readString(length: Int): String {
        ensureAvailable(length, "readString")
        // decodeToString reads UTF-8, so length counts bytes, not characters.
        val value = bytes.decodeToString(position, position + length)
        position += length
        return value
    }

    fun readBytes(length: Int): ByteArray {
        ensureAvailable(length, "readBytes")
        val value = bytes.copyOfRange(position, position + length)
        position += length
        return value
    }

    fun readSlice(length: Int): TemplateRenderBinaryReader {
        ensureAvailable(length, "readSlice")
        // The slice's limit is its own end, so reads past it fail even when the parent has more
        // bytes.
        val slice = TemplateRenderBinaryReader(bytes, position, position + length)
        position += length
        return slice
    }

    private fun ensureAvailable(length: Int, site: String) {
        // A negative length also fails here.
        require(length >= 0 && length <= remaining()) {
            "Template render reader is out of range in $site."
        }
    }
}
