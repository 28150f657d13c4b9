package io.dcloud.uniappxv

/**
 * A sticky-section element as its sticky headers see it: its position among the sections (later
 * sections draw above earlier ones), whether a header pinned by a later section pushes this one's
 * out, and its last sticky header.
 */
interface StickySection {
    val index: Int
    val pushPinnedHeader: Boolean
    val lastStickyHeader: StickyViewHost?
}
