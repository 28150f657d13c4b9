/*
 * Holds two page profiling timings as floats, each defaulting to zero.
 */
package io.dcloud.uniappxv.bridge

data class PageProfileInfo(
    val flexNodeCreateTime: Float = 0f,
    val layoutTime: Float = 0f
)
