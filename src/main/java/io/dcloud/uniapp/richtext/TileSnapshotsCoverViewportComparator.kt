/*
 * Orders tile snapshots by y alone, so tiles at equal y tie and need another key.
 */
package io.dcloud.uniapp.richtext

import java.util.Comparator

internal class TileSnapshotsCoverViewportComparator : Comparator<RichTextTileSnapshot> {
    override fun compare(
        a: RichTextTileSnapshot,
        b: RichTextTileSnapshot
    ): Int = a.y.compareTo(b.y)
}
