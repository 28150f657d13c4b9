/*
 * Holds a gesture routing result: native target, target to cancel, DOM capture.
 */
package io.dcloud.uniappxv

internal data class GestureDispatchDecision(
    val nativeRoute: DeliveryTarget,
    val nativeRouteToCancel: DeliveryTarget?,
    val domCaptured: Boolean
)
