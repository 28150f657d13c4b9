/*
 * Holds optional x, y and z values of a transform origin.
 */
package io.dcloud.uniappxv.runtime

class UniCSSTransformOrigin(
    var x : UniCSSUnitValue? = null,
    var y : UniCSSUnitValue? = null,
    var z : UniCSSUnitValue? = null) {

}
