package io.dcloud.uniappxv

/**
 * A copy of the layout with the given parts replaced (UniNativeLayout.copy with its mask, for
 * Kotlin callers).
 */
fun UniNativeLayout.copy(
    left: Int = this.left,
    top: Int = this.top,
    width: Int = this.width,
    height: Int = this.height,
): UniNativeLayout = UniNativeLayout.copy(this, left, top, width, height, 0)
