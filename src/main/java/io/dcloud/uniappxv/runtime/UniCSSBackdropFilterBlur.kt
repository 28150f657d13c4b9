/*
 * A blur backdrop filter with a radius as a unit value; its filter type code is 1.
 */
package io.dcloud.uniappxv.runtime

data class UniCSSBackdropFilterBlur(val radius: UniCSSUnitValue) : UniCSSBackdropFilter {
    override val type: Int
        get() = 1
}
