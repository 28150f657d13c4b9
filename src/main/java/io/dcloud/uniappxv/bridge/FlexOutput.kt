package io.dcloud.uniappxv.bridge

/**
 * A measured size handed back to the engine's layout as one Long: the float bits of the width in
 * the high 32 bits, those of the height in the low 32.
 */
object FlexOutput {
    @JvmStatic
    fun make(width: Float, height: Float): Long =
        (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
}
