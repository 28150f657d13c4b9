/*
 * Builds scale transform functions that carry a type code and per-axis values. Each factory starts
 * from a default instance and sets type to 8 for scale, 9 to 11 for the x, y and z variants, or 12
 * for scale3d. It fills only the axes that variant uses and leaves the rest null. The Number
 * overloads convert to Float, wrap the value with its unit, and then either delegate or assign it
 * directly.
 */
package io.dcloud.uniappxv.runtime

open class UniCSSTransformScale : UniCSSTransform3DBase {
	override var type: Int = 8
	override var x: UniCSSUnitValue? = null
	override var y: UniCSSUnitValue? = null
	override var z: UniCSSUnitValue? = null

	constructor()

	companion object {
		fun Scalex(scalex: Number, unit: Int): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 9
			t.x = UniCSSUnitValue(scalex.toFloat(), unit)
			return t;
		}

		fun Scaley(scaley: Number, unit: Int): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 10
			t.y = UniCSSUnitValue(scaley.toFloat(), unit)
			return t;
		}

		fun Scalez(scalez: Number, unit: Int): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 11
			t.z = UniCSSUnitValue(scalez.toFloat(), unit)
			return t;
		}

		fun Scalex(scalex: UniCSSUnitValue): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 9
			t.x = scalex
			return t;
		}

		fun Scaley(scaley: UniCSSUnitValue): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 10
			t.y = scaley
			return t;
		}

		fun Scalez(scalez: UniCSSUnitValue): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 11
			t.z = scalez
			return t;
		}

		fun Scale3d(x: UniCSSUnitValue, y: UniCSSUnitValue, z: UniCSSUnitValue): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 12
			t.x = x
			t.y = y
			t.z = z
			return t;
		}

		// Scale(2, u) becomes Scale(value), so x and y both hold that value and z stays null.
		fun Scale(scale: Number, unit: Int): UniCSSTransformScale {
			return Scale(UniCSSUnitValue(scale.toFloat(), unit))
		}

		fun Scale(scaleX: Number, unitX: Int, scaleY: Number, unitY: Int): UniCSSTransformScale {
			return Scale(UniCSSUnitValue(scaleX.toFloat(), unitX), UniCSSUnitValue(scaleY.toFloat(), unitY))
		}

		fun Scale(scaleX: UniCSSUnitValue, scaleY: UniCSSUnitValue): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 8
			t.x = scaleX;
			t.y = scaleY;
			return t;
		}

		// The same object is stored in both x and y, so a uniform scale shares one value between
		// the two axes.
		fun Scale(scale: UniCSSUnitValue): UniCSSTransformScale {
			val t = UniCSSTransformScale()
			t.type = 8
			t.x = scale;
			t.y = scale;
			return t;
		}
	}
}
