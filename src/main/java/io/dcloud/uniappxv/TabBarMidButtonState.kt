/*
 * Holds the sizes, text, icon and background of a tab bar middle button, where withIconFont
 * returns a copy with only the icon font changed.
 */
package io.dcloud.uniappxv

data class TabBarMidButtonState(
    val widthDp: Float,
    val heightDp: Float,
    val text: String,
    val iconPath: String?,
    val iconWidthDp: Float,
    val backgroundImage: String?,
    val iconFont: TabBarIconFontState?
) {
    fun withIconFont(iconFont: TabBarIconFontState?): TabBarMidButtonState = copy(iconFont = iconFont)
}
