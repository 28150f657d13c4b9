package io.dcloud.uniappxv.runtime

/**
 * A transform function with a value per axis (scale, translate); an axis not given is null.
 */
interface UniCSSTransform3DBase : UniCSSTransformFunction {
    var x: UniCSSUnitValue?
    var y: UniCSSUnitValue?
    var z: UniCSSUnitValue?
}
