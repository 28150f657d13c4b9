/*
 * Data class with the tab bar's current style; every field is mutable except iconFontSrc, and four
 * fields may be null.
 */
package io.dcloud.uniappxv

data class TabBarStyleState(
    var color: String,
    var selectedColor: String,
    var backgroundColor: String,
    var backgroundImage: String?,
    var backgroundRepeat: String?,
    var borderColor: String,
    var heightDp: Float,
    var fontSizeSp: Float,
    var iconWidthDp: Float,
    var spacingDp: Float,
    var redDotColor: String,
    val iconFontSrc: String?,
    var midButton: TabBarMidButtonState?
)
