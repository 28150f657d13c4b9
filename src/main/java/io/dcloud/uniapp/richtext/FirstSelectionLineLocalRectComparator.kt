/*
 * Orders rects by top edge only, so rects with equal tops tie and need a further key.
 */
package io.dcloud.uniapp.richtext

import java.util.Comparator

internal class FirstSelectionLineLocalRectComparator : Comparator<android.graphics.Rect> {
    override fun compare(
        a: android.graphics.Rect,
        b: android.graphics.Rect
    ): Int = a.top.compareTo(b.top)
}
