package io.dcloud.uniappxv.runtime

/**
 * matrix3d: a 4x4 matrix, row by row as the engine sends it.
 */
open class UniCSSTransformMatrix3D : UniCSSTransformFunction {
    override var type: Int = 1
    val matrix: Array<DoubleArray> = Array(4) { DoubleArray(4) }
}
