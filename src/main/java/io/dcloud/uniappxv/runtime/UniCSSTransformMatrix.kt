package io.dcloud.uniappxv.runtime

/**
 * matrix(a, b, c, d, tx, ty): the 2D affine matrix [a c tx; b d ty].
 */
open class UniCSSTransformMatrix(
    var a: Float,
    var b: Float,
    var c: Float,
    var d: Float,
    var tx: Float,
    var ty: Float,
) : UniCSSTransformFunction {
    override var type: Int = 0
}
