package io.dcloud.uniappxv.ui.scrollview

/** A sticky header as the scroll container sees it: the host of a sticky view. */
typealias StickyHeader = io.dcloud.uniappxv.StickyViewHost
