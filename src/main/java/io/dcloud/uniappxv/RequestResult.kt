/*
 * Data class carrying a request id, an optional URL and an isNewRequest flag.
 */
package io.dcloud.uniappxv

data class RequestResult(
    val requestId: Long,
    val url: String?,
    val isNewRequest: Boolean
)
