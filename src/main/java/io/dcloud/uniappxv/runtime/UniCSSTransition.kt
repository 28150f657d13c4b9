/*
 * Holds one transition's duration, delay, optional property code and timing function.
 */
package io.dcloud.uniappxv.runtime

class UniCSSTransition(
    var duration: Number = 0,
    var delay: Number = 0,
    var property: Int? = null,
    var timingFunction: UniCSSTransitionTimingFunction = UniCSSTransitionTimingFunction(0) // Ease
)
