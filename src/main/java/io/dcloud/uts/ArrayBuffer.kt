package io.dcloud.uts

import java.nio.ByteBuffer

/** The script's ArrayBuffer: a fixed run of bytes, kept in a ByteBuffer. */
open class ArrayBuffer private constructor(private val buffer: ByteBuffer) {

    constructor(byteLength: Number) : this(ByteBuffer.allocate(byteLength.toInt()))

    val byteLength: Number get() = buffer.capacity()

    /** The bytes, shared with this buffer. */
    fun toByteBuffer(): ByteBuffer = buffer

    fun slice(begin: Number = 0, end: Number = byteLength): ArrayBuffer {
        val len = buffer.capacity()
        fun rel(i: Number) = i.toInt().let { if (it < 0) (len + it).coerceAtLeast(0) else it.coerceAtMost(len) }
        val from = rel(begin)
        val to = rel(end).coerceAtLeast(from)
        val copy = ByteBuffer.allocate(to - from)
        val src = buffer.duplicate()
        src.clear()
        src.position(from).limit(to)
        copy.put(src)
        copy.flip()
        return ArrayBuffer(copy)
    }

    companion object {
        /** Wraps the bytes of a buffer, sharing them. */
        @JvmStatic
        fun fromByteBuffer(buffer: ByteBuffer): ArrayBuffer = ArrayBuffer(buffer)
    }
}
