/*
 * Parses CSS transform and transform-origin text into UniCSS transform objects, prints them back
 * as CSS, and folds a transform list into one TransformSpec for a box of given width and height.
 * The parser tags each function with a numeric type code (rotate 3–6, scale 8–12, skew 13–15,
 * translate 16–20). resolveTransform and formatFunction branch on those same codes, so all three
 * must agree on them. resolveTransform handles each TransformSpec field on its own: translations,
 * rotations and skews are summed, and scales are multiplied. The box size matters only for
 * percentage lengths.
 */
package io.dcloud.uniappxv

import io.dcloud.uniappxv.runtime.UniCSSTransform3DBase
import io.dcloud.uniappxv.runtime.UniCSSTransformFunction
import io.dcloud.uniappxv.runtime.UniCSSTransformMatrix
import io.dcloud.uniappxv.runtime.UniCSSTransformOrigin
import io.dcloud.uniappxv.runtime.UniCSSTransformRotate
import io.dcloud.uniappxv.runtime.UniCSSTransformRotate3D
import io.dcloud.uniappxv.runtime.UniCSSTransformScale
import io.dcloud.uniappxv.runtime.UniCSSTransformSkew
import io.dcloud.uniappxv.runtime.UniCSSTransformTranslate
import io.dcloud.uniappxv.runtime.UniCSSUnitType
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.utils.ValueHelper
import io.dcloud.uts.UTSArray
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * CSS transform lists and origins: parsing and printing them, and resolving them against a box
 * into the TransformSpec a view draws with. Lengths resolve to px (a percentage of the box side),
 * angles to degrees.
 */
object TransformUtils {
    /** A length against a box side in px; null gives the default. */
    fun resolveUnitValue(value: UniCSSUnitValue?, size: Int, default: Float): Float {
        // A NaN value falls back to the default just as null does.
        if (value == null || value.value.isNaN()) return default
        return when (value.unit) {
            // A percentage is taken of the side passed in: 50% of a 200 px width gives 100 px.
            UniCSSUnitType.PERCENT -> value.value * size / 100f
            // A bare number goes through the number overload of value2px; every other unit goes
            // through the unit-aware overload.
            UniCSSUnitType.NUMBER -> ValueHelper.value2px(value.value)
            else -> ValueHelper.value2px(value)
        }
    }

    /**
     * Only RAD is converted, so 1.5708rad gives about 90; any other unit keeps its number as
     * degrees, and null gives 0.
     */
    private fun degrees(value: UniCSSUnitValue?): Float {
        if (value == null) return 0f
        return if (value.unit == UniCSSUnitType.RAD) Math.toDegrees(value.value.toDouble()).toFloat() else value.value
    }

    /**
     * A missing factor means no scaling (1), and a percentage becomes a fraction, so 150% gives
     * 1.5.
     */
    private fun factor(value: UniCSSUnitValue?): Float {
        if (value == null) return 1f
        return if (value.unit == UniCSSUnitType.PERCENT) value.value / 100f else value.value
    }

    /** Composes the functions in order; perspective and 3D rotations other than around x/y/z are left out. */
    fun resolveTransform(functions: List<*>, width: Int, height: Int): TransformSpec {
        val spec = TransformSpec()
        for (fn in functions) {
            when (fn) {
                is UniCSSTransformTranslate -> {
                    when (fn.type) {
                        17 -> spec.translateX += resolveUnitValue(fn.x, width, 0f)
                        // The parser stores translateY's argument in y, and x is read only when y
                        // is null.
                        18 -> spec.translateY += resolveUnitValue(fn.y ?: fn.x, height, 0f)
                        // translateZ has no field in the spec and is ignored.
                        19 -> {}
                        else -> {
                            // translate (16) and translate3d (20) use x and y; a missing y
                            // resolves to 0 px, and translate3d's z is dropped.
                            spec.translateX += resolveUnitValue(fn.x, width, 0f)
                            spec.translateY += resolveUnitValue(fn.y, height, 0f)
                        }
                    }
                }
                is UniCSSTransformScale -> {
                    when (fn.type) {
                        9 -> spec.scaleX *= factor(fn.x)
                        10 -> spec.scaleY *= factor(fn.y ?: fn.x)
                        // scaleZ has no field in the spec and is ignored.
                        11 -> {}
                        else -> {
                            val x = factor(fn.x)
                            spec.scaleX *= x
                            // A one-argument scale(2) scales both axes by 2.
                            spec.scaleY *= if (fn.y != null) factor(fn.y) else x
                        }
                    }
                }
                is UniCSSTransformRotate -> {
                    val angle = degrees(fn.a)
                    // rotate (3) and rotateZ (6) both fall to the else branch and add to rotation.
                    when (fn.type) {
                        4 -> spec.rotationX += angle
                        5 -> spec.rotationY += angle
                        else -> spec.rotation += angle
                    }
                }
                is UniCSSTransformRotate3D -> {
                    val angle = degrees(fn.a)
                    val x = fn.x ?: 0f
                    val y = fn.y ?: 0f
                    val z = fn.z ?: 0f
                    // Only axis-aligned vectors are applied, and the component's sign picks the
                    // direction: rotate3d(0, 0, -1, 30deg) adds -30 to rotation, while a mixed
                    // vector such as (1, 1, 0) adds nothing.
                    when {
                        x != 0f && y == 0f && z == 0f -> spec.rotationX += if (x > 0f) angle else -angle
                        x == 0f && y != 0f && z == 0f -> spec.rotationY += if (y > 0f) angle else -angle
                        x == 0f && y == 0f && z != 0f -> spec.rotation += if (z > 0f) angle else -angle
                        else -> {}
                    }
                }
                is UniCSSTransformSkew -> {
                    when (fn.type) {
                        14 -> spec.skewX += degrees(fn.x)
                        // skewY's argument sits in y, as stored by the parser.
                        15 -> spec.skewY += degrees(fn.y ?: fn.x)
                        else -> {
                            spec.skewX += degrees(fn.x)
                            spec.skewY += degrees(fn.y)
                        }
                    }
                }
                is UniCSSTransformMatrix -> {
                    // tx and ty are converted to px; each scale is the length of a column, and the
                    // rotation is atan2(b, a). For matrix(0, 1, -1, 0, 0, 0) this gives scaleX 1,
                    // scaleY 1 and rotation 90.
                    spec.translateX += ValueHelper.value2px(fn.tx)
                    spec.translateY += ValueHelper.value2px(fn.ty)
                    spec.scaleX *= sqrt(fn.a * fn.a + fn.b * fn.b)
                    spec.scaleY *= sqrt(fn.c * fn.c + fn.d * fn.d)
                    spec.rotation += Math.toDegrees(atan2(fn.b, fn.a).toDouble()).toFloat()
                }
            }
        }
        return spec
    }

    /**
     * Appending at the end keeps the functions in the order they were given.
     */
    fun appendTransform(list: MutableList<UniCSSTransformFunction>, fn: UniCSSTransformFunction) {
        list.add(fn)
    }

    /**
     * A name is letters and digits, and its arguments run up to the first closing parenthesis;
     * text outside a match is ignored.
     */
    private val functionPattern = Regex("([a-zA-Z0-9]+)\\s*\\(([^)]*)\\)")

    private fun unitValue(text: String): UniCSSUnitValue = ValueHelper.parseUniCSSUnitValue(text.trim(), 0f)

    /** Parses "translate(10px, 20%) rotate(45deg) ..."; unknown functions are skipped. */
    fun parseTransformList(text: String): UTSArray<UniCSSTransformFunction> {
        val list = UTSArray<UniCSSTransformFunction>()
        for (match in functionPattern.findAll(text)) {
            val name = match.groupValues[1].lowercase()
            // Arguments must be comma-separated: empty pieces are dropped, and "translate(10px
            // 20px)" yields the single argument "10px 20px".
            val args = match.groupValues[2].split(',').map { it.trim() }.filter { it.isNotEmpty() }
            val first = args.getOrNull(0)?.let(::unitValue)
            val second = args.getOrNull(1)?.let(::unitValue)
            val third = args.getOrNull(2)?.let(::unitValue)
            val fn: UniCSSTransformFunction? = when (name) {
                "translate", "translatex", "translatey", "translatez", "translate3d" -> UniCSSTransformTranslate().apply {
                    // The lookup cannot miss, because name has already matched one of these five
                    // keys.
                    type = mapOf("translate" to 16, "translatex" to 17, "translatey" to 18, "translatez" to 19, "translate3d" to 20)[name]!!
                    when (type) {
                        // translateY and translateZ store their one argument on their own axis;
                        // the other types fill x, y and z in order.
                        18 -> y = first
                        19 -> z = first
                        else -> { x = first; y = second; z = third }
                    }
                }
                "scale", "scalex", "scaley", "scalez", "scale3d" -> UniCSSTransformScale().apply {
                    type = mapOf("scale" to 8, "scalex" to 9, "scaley" to 10, "scalez" to 11, "scale3d" to 12)[name]!!
                    when (type) {
                        10 -> y = first
                        11 -> z = first
                        else -> { x = first; y = second; z = third }
                    }
                }
                "rotate", "rotatex", "rotatey", "rotatez" -> UniCSSTransformRotate().apply {
                    type = mapOf("rotate" to 3, "rotatex" to 4, "rotatey" to 5, "rotatez" to 6)[name]!!
                    a = first
                }
                "skew", "skewx", "skewy" -> UniCSSTransformSkew().apply {
                    type = mapOf("skew" to 13, "skewx" to 14, "skewy" to 15)[name]!!
                    // skewY (15) stores its argument in y, and skew and skewX fill x then y.
                    if (type == 15) y = first else { x = first; y = second }
                }
                "matrix" -> if (args.size == 6) {
                    val v = args.map { it.toFloatOrNull() ?: 0f }
                    UniCSSTransformMatrix(v[0], v[1], v[2], v[3], v[4], v[5])
                } else null
                else -> null
            }
            // Unknown names yield null and are skipped without error.
            if (fn != null) list.add(fn)
        }
        return list
    }

    private fun format(value: UniCSSUnitValue?): String {
        // A missing value prints as "0" with no unit.
        if (value == null) return "0"
        // The number is formatted to at most two decimals by formatCssNumber, followed by the
        // unit's name.
        return ValueHelper.formatCssNumber(value.value, 2) + UniCSSUnitType.toName(value.unit)
    }

    private fun formatFunction(fn: Any?): String? = when (fn) {
        is UniCSSTransformTranslate -> when (fn.type) {
            17 -> "translateX(${format(fn.x)})"
            18 -> "translateY(${format(fn.y)})"
            19 -> "translateZ(${format(fn.z)})"
            20 -> "translate3d(${format(fn.x)}, ${format(fn.y)}, ${format(fn.z)})"
            else -> "translate(${format(fn.x)}, ${format(fn.y)})"
        }
        is UniCSSTransformScale -> when (fn.type) {
            9 -> "scaleX(${format(fn.x)})"
            10 -> "scaleY(${format(fn.y)})"
            11 -> "scaleZ(${format(fn.z)})"
            12 -> "scale3d(${format(fn.x)}, ${format(fn.y)}, ${format(fn.z)})"
            else -> if (fn.y == null) "scale(${format(fn.x)})" else "scale(${format(fn.x)}, ${format(fn.y)})"
        }
        is UniCSSTransformRotate -> when (fn.type) {
            4 -> "rotateX(${format(fn.a)})"
            5 -> "rotateY(${format(fn.a)})"
            6 -> "rotateZ(${format(fn.a)})"
            else -> "rotate(${format(fn.a)})"
        }
        is UniCSSTransformSkew -> when (fn.type) {
            14 -> "skewX(${format(fn.x)})"
            15 -> "skewY(${format(fn.y)})"
            else -> "skew(${format(fn.x)}, ${format(fn.y)})"
        }
        is UniCSSTransformMatrix -> "matrix(${fn.a}, ${fn.b}, ${fn.c}, ${fn.d}, ${fn.tx}, ${fn.ty})"
        is UniCSSTransform3DBase -> null
        else -> null
    }

    /** A transform list as CSS text; "none" when there is none. */
    fun formatTransformList(value: Any?): String {
        // A value that is not a list yields "none", and so does a list in which no function
        // prints.
        val list = (value as? List<*>) ?: return "none"
        val parts = list.mapNotNull { formatFunction(it) }
        return if (parts.isEmpty()) "none" else parts.joinToString(" ")
    }

    private fun originValue(word: String, horizontal: Boolean): UniCSSUnitValue = when (word.lowercase()) {
        "left", "top" -> UniCSSUnitValue(0f, UniCSSUnitType.PERCENT)
        "center" -> UniCSSUnitValue(50f, UniCSSUnitType.PERCENT)
        "right", "bottom" -> UniCSSUnitValue(100f, UniCSSUnitType.PERCENT)
        else -> unitValue(word)
    }

    /** Parses "left top", "50% 20px" ...; a single value leaves the other axis centred. */
    fun parseTransformOrigin(text: String): UniCSSTransformOrigin? {
        // Words are split on runs of whitespace, so extra spaces do not add empty words.
        val words = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return null
        var x = words[0]
        // A single word leaves y at center: "top" becomes x "center", y "top" after the swap,
        // giving 50% 0%.
        var y = words.getOrNull(1) ?: "center"
        // "top left" names the vertical side first.
        if (x.lowercase() in setOf("top", "bottom") || y.lowercase() in setOf("left", "right")) {
            val swap = x
            x = y
            y = swap
        }
        // A third word, if present, is the z length.
        return UniCSSTransformOrigin(originValue(x, true), originValue(y, false), words.getOrNull(2)?.let(::unitValue))
    }

    fun formatTransformOrigin(value: UniCSSTransformOrigin?): String {
        // A null origin prints as 50% 50%; a missing x or y prints as 50%, and z is appended only
        // when it is present.
        if (value == null) return "50% 50%"
        return listOfNotNull(format(value.x ?: UniCSSUnitValue(50f, UniCSSUnitType.PERCENT)),
            format(value.y ?: UniCSSUnitValue(50f, UniCSSUnitType.PERCENT)), value.z?.let(::format)).joinToString(" ")
    }
}
