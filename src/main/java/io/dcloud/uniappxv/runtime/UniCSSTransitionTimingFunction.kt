/*
 * Describes a transition timing curve as an integer type code. Companion factories build types 0
 * to 4 with no curve data, and type 5, which alone carries cubic-bezier control points.
 */
package io.dcloud.uniappxv.runtime

class UniCSSTransitionTimingFunction (
    var type: Int,
    var timingCubicBezier: UniCSSCubicBezier? = null,
) {
    companion object {
        fun Ease(): UniCSSTransitionTimingFunction {
            return UniCSSTransitionTimingFunction(type = 0)
        }
        fun EaseIn(): UniCSSTransitionTimingFunction {
            return UniCSSTransitionTimingFunction(type = 1)
        }
        fun EaseOut(): UniCSSTransitionTimingFunction {
            return UniCSSTransitionTimingFunction(type = 2)
        }
        fun EaseInOut(): UniCSSTransitionTimingFunction {
            return UniCSSTransitionTimingFunction(type = 3)
        }
        fun Linear(): UniCSSTransitionTimingFunction {
            return UniCSSTransitionTimingFunction(type = 4)
        }
        fun CubicBezier(x1: Number, y1: Number, x2: Number, y2: Number): UniCSSTransitionTimingFunction {
            // Number arguments are narrowed to Float, so a Double such as 0.1 keeps only float
            // precision.
            val bezier = UniCSSCubicBezier(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat())
            return UniCSSTransitionTimingFunction(type = 5, timingCubicBezier = bezier)
        }
    }
}
