/*
 * Describes a delivery that goes straight to one view, with its hierarchy mode and an optional
 * intercepting scrollable ancestor.
 */
package io.dcloud.uniappxv

import android.view.View

internal data class DirectDeliveryTarget(
    val target: View,
    val delivery: HierarchyMode,
    val interceptingAncestor: ScrollableView?,
) : DeliveryTarget {
    override fun toString(): String {
        return "Direct(target=$target, delivery=$delivery, interceptingAncestor=$interceptingAncestor)"
    }
}
