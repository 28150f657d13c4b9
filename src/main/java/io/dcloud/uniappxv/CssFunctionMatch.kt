/*
 * Records matched content with its start index and its exclusive end index.
 */
package io.dcloud.uniappxv

data class CssFunctionMatch(
    val content: String,
    val start: Int,
    val endExclusive: Int,
)
