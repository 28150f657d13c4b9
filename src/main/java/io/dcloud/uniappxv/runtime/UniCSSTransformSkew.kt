/*
 * Builds skew transform functions tagged with type 13 for skew, 14 for skewx and 15 for skewy,
 * holding angles in x and y. Each factory constructs a default instance, overwrites type, and sets
 * just the axes it receives. The Number overloads convert to Float and wrap the value with the
 * given unit.
 */
package io.dcloud.uniappxv.runtime

open class UniCSSTransformSkew : UniCSSTransformFunction {
	override var type: Int = 13
	var x: UniCSSUnitValue? = null
	var y: UniCSSUnitValue? = null

	constructor()

	companion object {
		fun Skewx(skewx: Number, unit: Int): UniCSSTransformSkew {
			val t = UniCSSTransformSkew()
			t.type = 14
			t.x = UniCSSUnitValue(skewx.toFloat(), unit)
			return t;
		}

		fun Skewy(skewy: Number, unit: Int): UniCSSTransformSkew {
			val t = UniCSSTransformSkew()
			t.type = 15
			t.y = UniCSSUnitValue(skewy.toFloat(), unit)
			return t;
		}

		fun Skewx(skewx: UniCSSUnitValue): UniCSSTransformSkew {
			val t = UniCSSTransformSkew()
			t.type = 14
			t.x = skewx
			return t;
		}

		fun Skewy(skewy: UniCSSUnitValue): UniCSSTransformSkew {
			val t = UniCSSTransformSkew()
			t.type = 15
			t.y = skewy
			return t;
		}

		// Only x is set here and y stays null, unlike the single-argument Scale, which copies its
		// value to both axes.
		fun Skew(skewxAndSkewy: Number, unit: Int): UniCSSTransformSkew {
			val t = UniCSSTransformSkew()
			t.type = 13
			t.x = UniCSSUnitValue(skewxAndSkewy.toFloat(), unit)
			return t;
		}

		fun Skew(x: Number, unitX: Int, y: Number, unitY: Int): UniCSSTransformSkew {
			val t = UniCSSTransformSkew()
			t.type = 13
			t.x = UniCSSUnitValue(x.toFloat(), unitX)
			t.y = UniCSSUnitValue(y.toFloat(), unitY)
			return t;
		}

		fun Skew(x: UniCSSUnitValue, y: UniCSSUnitValue): UniCSSTransformSkew {
			val t = UniCSSTransformSkew()
			t.type = 13
			t.x = x
			t.y = y
			return t;
		}

		fun Skew(x: UniCSSUnitValue): UniCSSTransformSkew {
			val t = UniCSSTransformSkew()
			t.type = 13
			t.x = x
			return t;
		}
	}
}
