/*
 * Data class pairing a UniElement with an order number, a fixed-subtree flag and a z-index path.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniElement

data class HitCandidate(
    val element: UniElement,
    val order: Int,
    val inFixedSubtree: Boolean,
    val zIndexPath: IntArray
)
