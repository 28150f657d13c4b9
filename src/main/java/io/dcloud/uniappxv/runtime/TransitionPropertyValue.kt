/*
 * Holds one animated property's transition timing and target value; delay and duration default to
 * zero.
 */
package io.dcloud.uniappxv.runtime

data class TransitionPropertyValue(
    val property: Int,
    val delay: Number = 0,
    val duration: Number = 0,
    val timingFunction: UniCSSTransitionTimingFunction = UniCSSTransitionTimingFunction(0),
    val value: Any
)
