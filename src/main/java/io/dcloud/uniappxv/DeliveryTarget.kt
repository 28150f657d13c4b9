package io.dcloud.uniappxv

/**
 * Where the touch gesture in progress goes besides the page's elements: nowhere else (NoneState),
 * straight to a native view (DirectDeliveryTarget), or nowhere at all (BlockState).
 */
internal sealed interface DeliveryTarget

/** The gesture goes through normal view dispatch. */
internal object NoneState : DeliveryTarget {
    override fun toString(): String = "None"
}

/** The gesture is swallowed: an overlay or a captured target holds it. */
internal object BlockState : DeliveryTarget {
    override fun toString(): String = "Block"
}
