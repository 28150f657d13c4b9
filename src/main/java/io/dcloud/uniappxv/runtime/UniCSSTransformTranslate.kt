/*
 * Builds translate transform functions carrying type 16 for translate, 17 to 19 for the x, y and z
 * variants, or 20 for translate3d, with offsets in x, y and z. The Number overloads convert to
 * Float, wrap the value with its unit, and delegate to the UniCSSUnitValue overloads. Those
 * overloads construct a default instance, overwrite type, and set only the axes they are given.
 */
package io.dcloud.uniappxv.runtime

open class UniCSSTransformTranslate : UniCSSTransform3DBase {
	override var type: Int = 16
	override var x: UniCSSUnitValue? = null
	override var y: UniCSSUnitValue? = null
	override var z: UniCSSUnitValue? = null

	constructor()

	companion object {
		fun Translatex(translatex: Number, unit: Int): UniCSSTransformTranslate {
			return Translatex(UniCSSUnitValue(translatex.toFloat(), unit))
		}

		fun Translatey(translatey: Number, unit: Int): UniCSSTransformTranslate {
			return Translatey(UniCSSUnitValue(translatey.toFloat(), unit))
		}

		fun Translatez(translatez: Number, unit: Int): UniCSSTransformTranslate {
			return Translatez(UniCSSUnitValue(translatez.toFloat(), unit))
		}

		fun Translate(translate: Number, unit: Int): UniCSSTransformTranslate {
			return Translate(UniCSSUnitValue(translate.toFloat(), unit))
		}

		fun Translatex(x: UniCSSUnitValue): UniCSSTransformTranslate {
			val t = UniCSSTransformTranslate()
			t.type = 17
			t.x = x
			return t;
		}

		fun Translatey(y: UniCSSUnitValue): UniCSSTransformTranslate {
			val t = UniCSSTransformTranslate()
			t.type = 18
			t.y = y
			return t;
		}

		fun Translatez(z: UniCSSUnitValue): UniCSSTransformTranslate {
			val t = UniCSSTransformTranslate()
			t.type = 19
			t.z = z;
			return t;
		}

		fun Translate3d(x: UniCSSUnitValue, y: UniCSSUnitValue, z: UniCSSUnitValue): UniCSSTransformTranslate {
			val t = UniCSSTransformTranslate()
			t.type = 20
			t.x = x
			t.y = y
			t.z = z
			return t;
		}

		// Each axis keeps its own unit, so x and y may use different units.
		fun Translate(x: Number, unitX: Int, y: Number, unitY: Int): UniCSSTransformTranslate {
			return Translate(UniCSSUnitValue(x.toFloat(), unitX), UniCSSUnitValue(y.toFloat(), unitY))
		}

		fun Translate(x: UniCSSUnitValue, y: UniCSSUnitValue): UniCSSTransformTranslate {
			val t = UniCSSTransformTranslate()
			t.type = 16
			t.x = x
			t.y = y
			return t;
		}

		// A single value fills only x with type 16, so Translate(5, u) leaves y and z null.
		fun Translate(x: UniCSSUnitValue): UniCSSTransformTranslate {
			val t = UniCSSTransformTranslate()
			t.type = 16
			t.x = x
			return t;
		}
	}
}
