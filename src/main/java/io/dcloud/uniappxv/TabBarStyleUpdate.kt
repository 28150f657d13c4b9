/*
 * Immutable counterpart of TabBarStyleState in which every style field is nullable and iconFontSrc
 * is absent, plus a midButtonSpecified flag.
 */
package io.dcloud.uniappxv

data class TabBarStyleUpdate(
    val color: String?,
    val selectedColor: String?,
    val backgroundColor: String?,
    val backgroundImage: String?,
    val backgroundRepeat: String?,
    val borderColor: String?,
    val heightDp: Float?,
    val fontSizeSp: Float?,
    val iconWidthDp: Float?,
    val spacingDp: Float?,
    val redDotColor: String?,
    val midButton: TabBarMidButtonState?,
    val midButtonSpecified: Boolean
)
