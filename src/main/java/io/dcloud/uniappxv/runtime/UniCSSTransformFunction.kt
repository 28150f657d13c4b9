package io.dcloud.uniappxv.runtime

/**
 * One function of a CSS transform list; type is its code (0 matrix, 1 matrix3d, 2 perspective,
 * 3-7 rotate, 8-12 scale, 13-15 skew, 16-20 translate).
 */
interface UniCSSTransformFunction {
    var type: Int
}
