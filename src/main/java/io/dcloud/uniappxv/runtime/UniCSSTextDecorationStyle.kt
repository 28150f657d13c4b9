/*
 * Groups the line, color, style and thickness describing one text decoration.
 */
package io.dcloud.uniappxv.runtime

data class UniCSSTextDecorationStyle(
    var line : UniCSSTextDecorationLineType,
    var color : Int,
    var style : UniCSSTextDecorationStyleType,
    var thickness: UniCSSTextDecorationThicknessType,
    )
