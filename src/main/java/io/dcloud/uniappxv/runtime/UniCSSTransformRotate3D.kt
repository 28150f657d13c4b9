package io.dcloud.uniappxv.runtime

/**
 * rotate3d(x, y, z, a): the angle a around the axis (x, y, z).
 */
open class UniCSSTransformRotate3D : UniCSSTransformFunction {
    override var type: Int = 7
    var x: Float? = null
    var y: Float? = null
    var z: Float? = null
    var a: UniCSSUnitValue? = null
}
