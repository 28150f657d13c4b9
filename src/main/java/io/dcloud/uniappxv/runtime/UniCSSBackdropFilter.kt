package io.dcloud.uniappxv.runtime

/**
 * A backdrop-filter value; type 0 is none, 1 blur.
 */
interface UniCSSBackdropFilter {
    val type: Int
}
