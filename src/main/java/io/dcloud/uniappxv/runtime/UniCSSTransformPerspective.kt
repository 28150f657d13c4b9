/*
 * Carries the distance of a perspective() transform; the distance stays null until it is set.
 */
package io.dcloud.uniappxv.runtime

/**
 * perspective(distance).
 */
open class UniCSSTransformPerspective : UniCSSTransformFunction {
    override var type: Int = 2
    var distance: UniCSSUnitValue? = null
}
