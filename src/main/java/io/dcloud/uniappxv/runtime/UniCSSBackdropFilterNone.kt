/*
 * One shared instance stands for every backdrop-filter: none value.
 */
package io.dcloud.uniappxv.runtime

/**
 * backdrop-filter: none.
 */
object UniCSSBackdropFilterNone : UniCSSBackdropFilter {
    override val type: Int
        get() = 0
}
