/*
 * Builds rotate transform functions, each tagged with a type code and holding one angle in a.
 * Every factory creates a default instance, overwrites type with 3 for rotate or with 4, 5 or 6
 * for the x, y and z axes, and then stores the angle. The Number overloads first convert the angle
 * to Float and wrap it with the given unit.
 */
package io.dcloud.uniappxv.runtime

open class UniCSSTransformRotate : UniCSSTransformFunction {
	/**
	 * The no-argument constructor keeps the default code 3; the factories replace it after
	 * construction.
	 */
	override var type: Int = 3
	var a: UniCSSUnitValue? = null

	constructor()


	companion object {
		fun Rotatex(angle: Number, unit: Int): UniCSSTransformRotate {
			val t = UniCSSTransformRotate()
			t.type = 4
			t.a = UniCSSUnitValue(angle.toFloat(), unit)
			return t;
		}

		fun Rotatey(angle: Number, unit: Int): UniCSSTransformRotate {
			val t = UniCSSTransformRotate()
			t.type = 5
			t.a = UniCSSUnitValue(angle.toFloat(), unit)
			return t;
		}

		fun Rotatez(angle: Number, unit: Int): UniCSSTransformRotate {
			val t = UniCSSTransformRotate()
			t.type = 6
			t.a = UniCSSUnitValue(angle.toFloat(), unit)
			return t;
		}

		fun Rotatex(angle: UniCSSUnitValue): UniCSSTransformRotate {
			val t = UniCSSTransformRotate()
			t.type = 4
			t.a = angle;
			return t;
		}

		fun Rotatey(angle: UniCSSUnitValue): UniCSSTransformRotate {
			val t = UniCSSTransformRotate()
			t.type = 5
			t.a = angle;
			return t;
		}

		fun Rotatez(angle: UniCSSUnitValue): UniCSSTransformRotate {
			val t = UniCSSTransformRotate()
			t.type = 6
			t.a = angle;
			return t;
		}

		fun Rotate(angle: Number, unit: Int): UniCSSTransformRotate {
			val t = UniCSSTransformRotate()
			t.type = 3
			t.a = UniCSSUnitValue(angle.toFloat(), unit)
			return t;
		}

		fun Rotate(angle: UniCSSUnitValue): UniCSSTransformRotate {
			val t = UniCSSTransformRotate()
			t.type = 3
			t.a = angle
			return t;
		}
	}
}
