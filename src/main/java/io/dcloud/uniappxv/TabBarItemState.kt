package io.dcloud.uniappxv

/**
 * Mutable per-item values: page path, label, icon paths, icon font, visibility and badge.
 */
data class TabBarItemState(
    var pagePath: String?,
    var text: String,
    var iconPath: String?,
    var selectedIconPath: String?,
    var iconFont: TabBarIconFontState?,
    var visible: Boolean,
    var badge: Marker
)
