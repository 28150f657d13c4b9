/*
 * Pairs a block taking WindowInsetsCompat with a continuous flag and a mutable traversal flag.
 */
package io.dcloud.uniappxv

data class Callback(
    val block: (androidx.core.view.WindowInsetsCompat) -> Unit,
    val continuous: Boolean,
    var traversal: Boolean = false
)
