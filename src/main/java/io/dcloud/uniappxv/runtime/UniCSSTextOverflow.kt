/*
 * Maps the text-overflow value between its integer codes and names; anything unrecognized,
 * including null, falls back to clip.
 */
package io.dcloud.uniappxv.runtime

object UniCSSTextOverflow{
    const val Clip = 0
    const val Ellipsis = 1

    fun toName(value: Int?): String {
        return when (value) {
            Ellipsis -> "ellipsis"
            else -> "clip"
        }
    }

    /**
     * An Int outside 0..1 becomes 0 (Clip). Strings match case-insensitively, so "ELLIPSIS" gives
     * 1.
     */
    fun from(value: Any?): Int {
        return when(value){
            is Int -> if(value in 0..1) value as Int else 0
            is String -> if(value.equals("ellipsis", true)) Ellipsis else Clip
            else -> Clip
        }
    }
}
