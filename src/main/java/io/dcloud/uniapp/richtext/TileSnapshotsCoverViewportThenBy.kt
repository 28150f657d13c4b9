/*
 * Wraps a snapshot comparator and breaks its ties by tileIndex. For example, with the y
 * comparator, two snapshots at y 0 with tileIndex 3 and 1 sort with 1 first.
 */
package io.dcloud.uniapp.richtext

import java.util.Comparator

internal class TileSnapshotsCoverViewportThenBy(
    private val thisThenBy: Comparator<RichTextTileSnapshot>
) : Comparator<RichTextTileSnapshot> {
    override fun compare(
        a: RichTextTileSnapshot,
        b: RichTextTileSnapshot
    ): Int {
        val ret = thisThenBy.compare(a, b)
        if (ret != 0) {
            return ret
        }
        return a.tileIndex.compareTo(b.tileIndex)
    }
}
