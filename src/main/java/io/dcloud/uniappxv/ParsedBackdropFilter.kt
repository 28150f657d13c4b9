/*
 * Pairs backdrop-filter CSS text with its parsed radius, which may be null.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniCSSUnitValue

internal data class ParsedBackdropFilter(
    val cssText: String,
    val radius: UniCSSUnitValue?
)
