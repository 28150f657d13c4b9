package io.dcloud.uniappxv.runtime

/**
 * The keyword values of line-height; normal leaves the line height to the font.
 */
enum class UniCSSLineHeightType {
    Normal,
}
