/*
 * Wraps a rect comparator and uses the left edge only to break its ties; with the top-edge
 * comparator, rects sort top to bottom, then left to right.
 */
package io.dcloud.uniapp.richtext

import java.util.Comparator

internal class FirstSelectionLineLocalRectThenBy<T>(
    private val thisThenBy: Comparator<android.graphics.Rect>
) : Comparator<android.graphics.Rect> {
    override fun compare(
        a: android.graphics.Rect,
        b: android.graphics.Rect
    ): Int {
        val ret = thisThenBy.compare(a, b)
        if (ret != 0) return ret
        return a.left.compareTo(b.left)
    }
}
