package io.dcloud.uniappxv

/**
 * traversal is mutable but still part of equals and hashCode.
 */
data class Callback(
    val block: zb.l_2,
    val continuous: Boolean,
    var traversal: Boolean = false
)
