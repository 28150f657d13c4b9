/*
 * Implements the script's number arithmetic, comparisons, bitwise operators, parsing and printing
 * over boxed Kotlin Numbers. Each operator extension forwards to a top-level function of the same
 * name. While both operands are Int, Long, Short or Byte and the result fits, those functions work
 * in Long, then narrow the result back to Int where it fits; otherwise they fall back to Double.
 * Parsing (toNumber, parseInt, parseFloat) and printing (jsString, toString with a radix) keep the
 * same Int, Long and Double split, and UTSNumber and Math build on these helpers.
 */
@file:JvmName("NumberKt")
package io.dcloud.uts

import java.math.BigDecimal

/*
 * Numbers with the script's semantics. Results stay Int (or Long) while both sides are whole
 * numbers and the result is one; otherwise they are Double.
 */

private fun isWhole(n: Number) = n is Int || n is Long || n is Short || n is Byte

/** The smallest whole type that holds v. */
private fun whole(v: Long): Number = if (v in Int.MIN_VALUE..Int.MAX_VALUE) v.toInt() else v

/**
 * Whole pairs compare as Long, so Long 3 equals Int 3. Mixed pairs go through Double, so 1 equals
 * 1.0 and NaN never equals itself. Everything else falls back to ==.
 */
fun numberEquals(a: Any?, b: Any?): Boolean {
    if (a is Number && b is Number) {
        if (isWhole(a) && isWhole(b)) return a.toLong() == b.toLong()
        return a.toDouble() == b.toDouble()
    }
    return a == b
}

@JvmName("numberEqualsOp")
fun Number.numberEquals(other: Any?): Boolean = numberEquals(this, other)

operator fun Number.compareTo(other: Number): Int {
    if (isWhole(this) && isWhole(other)) return toLong().compareTo(other.toLong())
    val a = toDouble()
    val b = other.toDouble()
    return a.compareTo(b)
}

@JvmName("plusOp")
operator fun Number.plus(other: Number): Number = plus(this, other)

fun plus(a: Number, b: Number): Number {
    if (isWhole(a) && isWhole(b)) {
        val x = a.toLong()
        val y = b.toLong()
        val r = x + y
        // This is the signed overflow test: r overflowed only when its sign differs from both x
        // and y. Int.MAX_VALUE + 1 gives 2147483648, returned as a Long, while Long.MAX_VALUE + 1
        // falls through to Double.
        if (((x xor r) and (y xor r)) >= 0) return whole(r)
    }
    return a.toDouble() + b.toDouble()
}

@JvmName("minusOp")
operator fun Number.minus(other: Number): Number = minus(this, other)

fun minus(a: Number, b: Number): Number {
    if (isWhole(a) && isWhole(b)) {
        val x = a.toLong()
        val y = b.toLong()
        val r = x - y
        // Subtraction overflows only when x and y differ in sign and r's sign differs from x; the
        // Double path below then gives the result.
        if (((x xor y) and (x xor r)) >= 0) return whole(r)
    }
    return a.toDouble() - b.toDouble()
}

@JvmName("timesOp")
operator fun Number.times(other: Number): Number = times(this, other)

fun times(a: Number, b: Number): Number {
    if (isWhole(a) && isWhole(b)) {
        try {
            // multiplyExact throws on Long overflow, and the empty catch turns that into the
            // Double fallback.
            return whole(java.lang.Math.multiplyExact(a.toLong(), b.toLong()))
        } catch (e: ArithmeticException) {
        }
    }
    return a.toDouble() * b.toDouble()
}

@JvmName("divOp")
operator fun Number.div(other: Number): Number = div(this, other)

fun div(a: Number, b: Number): Number {
    // The result stays whole only for an exact division by a nonzero divisor. 6 / 3 gives Int 2, 7
    // / 2 gives 3.5, and 1 / 0 gives Infinity by the Double path.
    if (isWhole(a) && isWhole(b) && b.toLong() != 0L && a.toLong() % b.toLong() == 0L) return whole(a.toLong() / b.toLong())
    return a.toDouble() / b.toDouble()
}

@JvmName("remOp")
operator fun Number.rem(other: Number): Number = rem(this, other)

fun rem(a: Number, b: Number): Number {
    // A whole remainder keeps the dividend's sign, so -7 % 2 is -1. A zero divisor goes to the
    // Double path, which gives NaN.
    if (isWhole(a) && isWhole(b) && b.toLong() != 0L) return whole(a.toLong() % b.toLong())
    return a.toDouble() % b.toDouble()
}

/**
 * Goes through plus with Int 1, so Int.MAX_VALUE incremented widens to Long instead of wrapping.
 */
operator fun Number.inc(): Number = plus(this, 1)

operator fun Number.dec(): Number = minus(this, 1)

/**
 * Zero and Long.MIN_VALUE take the Double path: negating 0 gives -0.0, and Long.MIN_VALUE has no
 * positive Long.
 */
operator fun Number.unaryMinus(): Number = if (isWhole(this) && toLong() != Long.MIN_VALUE && toLong() != 0L) whole(-toLong()) else -toDouble()

operator fun Number.unaryPlus(): Number = this

/** The 32-bit integer a bitwise operator works on, as ToInt32 gives it. */
private fun toInt32(n: Number): Int {
    // Whole values keep only their low 32 bits, so 4294967297 becomes 1.
    if (isWhole(n)) return n.toLong().toInt()
    val d = n.toDouble()
    if (d.isNaN() || d.isInfinite()) return 0
    // Fractions are truncated toward zero through BigDecimal, and BigInteger.toInt keeps the low
    // 32 bits, so 2147483648.5 becomes -2147483648.
    return BigDecimal(d).toBigInteger().toInt()
}

fun and(a: Number, b: Number): Number = toInt32(a) and toInt32(b)

@JvmName("andOp")
infix fun Number.and(other: Number): Number = and(this, other)

fun or(a: Number, b: Number): Number = toInt32(a) or toInt32(b)

@JvmName("orOp")
infix fun Number.or(other: Number): Number = or(this, other)

fun xor(a: Number, b: Number): Number = toInt32(a) xor toInt32(b)

fun inv(a: Number): Number = toInt32(a).inv()

@JvmName("invOp")
fun Number.inv(): Number = inv(this)

/**
 * The shift count uses only its low five bits, so a shift by 33 shifts by 1.
 */
fun shl(a: Number, b: Number): Number = toInt32(a) shl (toInt32(b) and 31)

fun shr(a: Number, b: Number): Number = toInt32(a) shr (toInt32(b) and 31)

@JvmName("shrOp")
infix fun Number.shr(other: Number): Number = shr(this, other)

/**
 * Widens to Long and masks to 32 bits before shifting, so the result reads as unsigned: -1 ushr 0
 * gives 4294967295 as a Long.
 */
fun ushr(a: Number, b: Number): Number = (toInt32(a).toLong() and 0xFFFFFFFFL).ushr(toInt32(b) and 31)

val Infinity: Number = Double.POSITIVE_INFINITY

val NaN: Number = Double.NaN

fun isNaN(value: Any?): Boolean = when (value) {
    null -> true
    is Number -> value.toDouble().isNaN()
    is String -> toNumber(value).toDouble().isNaN()
    else -> false
}

fun isFinite(value: Number): Boolean = value.toDouble().isFinite()

/** The script's number type. */
typealias number = Number

/** The script's Number(value). */
private fun toNumber(value: Any?): Number = when (value) {
    null -> 0
    is Number -> value
    is Boolean -> if (value) 1 else 0
    is String -> {
        val s = value.trim()
        // Tries Int, then Long, then Double: "5" gives Int 5, "5000000000" gives a Long and "1.5"
        // gives a Double. Text ending in d or f is refused because Java's double parser accepts
        // those suffixes, so "1f" gives NaN.
        if (s.isEmpty()) 0 else s.toIntOrNull() ?: s.toLongOrNull() ?: s.toDoubleOrNull()?.takeIf { !s.endsWith("d", true) && !s.endsWith("f", true) } ?: Double.NaN
    }
    else -> Double.NaN
}

/** Reads the leading whole number of a string, as parseInt does. */
fun parseInt(string: String?, radix: Number? = null): Number {
    if (string == null) return Double.NaN
    var s = string.trim()
    var sign = 1
    if (s.startsWith("-")) { sign = -1; s = s.substring(1) } else if (s.startsWith("+")) s = s.substring(1)
    var r = radix?.toInt() ?: 0
    // A 0x prefix is taken only when no radix or radix 16 is given, so parseInt("0x1F") reads "1F"
    // in radix 16 and gives 31.
    if ((r == 0 || r == 16) && (s.startsWith("0x") || s.startsWith("0X"))) { s = s.substring(2); r = 16 }
    if (r == 0) r = 10
    if (r < 2 || r > 36) return Double.NaN
    // Reading stops at the first character that is not a digit in radix r, so "-42px" keeps the
    // digits "42" and gives -42.
    val digits = s.takeWhile { Character.digit(it, r) >= 0 }
    if (digits.isEmpty()) return Double.NaN
    // A digit run too long for a Long is read as a BigInteger and returned as a Double.
    val value = digits.toLongOrNull(r) ?: return sign * java.math.BigInteger(digits, r).toDouble()
    return whole(sign * value)
}

fun parseInt(value: Any?): Number = parseInt(value?.let { jsString(it) })

private val floatPrefix = Regex("^[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)")

/** Reads the leading decimal number of a string, as parseFloat does. */
fun parseFloat(string: String?): Number {
    if (string == null) return Double.NaN
    val m = floatPrefix.find(string.trim()) ?: return Double.NaN
    val text = m.value
    if (text.endsWith("Infinity")) return if (text.startsWith("-")) Double.NEGATIVE_INFINITY else Double.POSITIVE_INFINITY
    val d = text.toDouble()
    // Only a plain integer literal under 1e15 comes back whole: "3" gives Int 3, while "3.0" and
    // "1e3" stay Doubles.
    if (d == java.lang.Math.rint(d) && java.lang.Math.abs(d) < 1e15 && !text.contains('.') && !text.contains('e', true)) return whole(d.toLong())
    return d
}

/** The script's toString(radix): numbers in that radix, other values as String(value) gives them. */
fun Any?.toString(radix: Number): String {
    if (this !is Number) return jsString(this)
    val r = radix.toInt()
    // Whole values print directly in radix r, so 255 with radix 16 gives "ff".
    if (isWhole(this)) return java.lang.Long.toString(toLong(), r)
    val d = toDouble()
    if (d == java.lang.Math.rint(d) && !d.isInfinite() && java.lang.Math.abs(d) < 1e21) return java.lang.Long.toString(d.toLong(), r)
    if (r == 10) return jsString(d)
    return if (d.isFinite()) fractionToString(d, r) else d.toString()
}

/** Digits of a fractional double in radix r, rounded to the shortest that reads back the same. */
private fun fractionToString(d: Double, r: Int): String {
    val v = kotlin.math.abs(d)
    var intPart = kotlin.math.floor(v)
    var fraction = v - intPart
    // delta is half the gap to the next larger double, the error the digits may leave while still
    // reading back as v. It is multiplied by r along with fraction, so both stay on the same
    // scale.
    var delta = maxOf(0.5 * (java.lang.Math.nextUp(v) - v), java.lang.Double.MIN_VALUE)
    val digits = StringBuilder()
    // Emits one digit per pass while the remaining fraction is larger than delta. For 0.5 in radix
    // 2, fraction becomes 1.0 and digit 1 is appended. The fraction then drops to 0 and the loop
    // ends with "0.1".
    digits@ while (fraction >= delta) {
        fraction *= r
        delta *= r
        val digit = fraction.toInt()
        digits.append(Character.forDigit(digit, r))
        fraction -= digit
        // Rounds up when the remainder is over half a digit (a tie rounds up only after an odd
        // digit) and the rounded value is within delta. The carry loop drops trailing digits equal
        // to r-1; if every digit goes, the carry lands in intPart.
        if ((fraction > 0.5 || (fraction == 0.5 && digit % 2 == 1)) && fraction + delta > 1) {
            while (true) {
                if (digits.isEmpty()) { intPart += 1; break }
                val last = Character.digit(digits[digits.length - 1], r)
                digits.setLength(digits.length - 1)
                if (last + 1 < r) { digits.append(Character.forDigit(last + 1, r)); break }
            }
            break@digits
        }
    }
    val sign = if (d < 0) "-" else ""
    return sign + BigDecimal(intPart).toBigInteger().toString(r) + (if (digits.isEmpty()) "" else ".$digits")
}

@JvmName("toStringRadix")
fun toString(value: Any?, radix: Number): String = value.toString(radix)

/** The script's String(value), with "null" for null. */
fun Any?.toString_number_nullable(): String = if (this == null) "null" else jsString(this)

/** The string the script shows for a value: whole doubles without ".0". */
fun jsString(value: Any?): String = when (value) {
    null -> "null"
    is Double -> doubleString(value)
    is Float -> doubleString(value.toDouble())
    is String -> value
    else -> value.toString()
}

private fun doubleString(d: Double): String {
    if (d.isNaN()) return "NaN"
    if (d.isInfinite()) return if (d > 0) "Infinity" else "-Infinity"
    // Integral values under 1e21 print with no fraction or exponent: 3.0 gives "3" and 1e20 gives
    // all 21 digits.
    if (d == java.lang.Math.rint(d) && java.lang.Math.abs(d) < 1e21) return BigDecimal(d).toPlainString()
    val s = d.toString()
    // Between 1e-6 and 1e21, Java's exponent form is expanded, so 1.0E-5 gives "0.00001".
    if (java.lang.Math.abs(d) >= 1e-6 && java.lang.Math.abs(d) < 1e21) return BigDecimal(s).stripTrailingZeros().toPlainString()
    val e = s.indexOf('E')
    if (e < 0) return s
    val mantissa = s.substring(0, e).removeSuffix(".0")
    val exponent = s.substring(e + 1)
    // Outside that range, Java's form is reshaped: 1.0E-7 gives "1e-7" and 1.5E22 gives "1.5e+22".
    return mantissa + "e" + (if (exponent.startsWith("-")) exponent else "+$exponent")
}

/** The number helpers scripts reach as UTSNumber. */
object UTSNumber {
    @JvmStatic
    fun from(value: Any?): Number = toNumber(value)

    @JvmStatic
    fun isInteger(value: Any?): Boolean = value is Number && (isWhole(value) || value.toDouble().let { it == java.lang.Math.rint(it) && it.isFinite() })

    const val MAX_SAFE_INTEGER: Long = 9007199254740991L
}

/** The script's Math. */
object Math {
    const val PI: Double = kotlin.math.PI

    const val E: Double = kotlin.math.E

    @JvmStatic
    fun max(vararg values: Number): Number {
        // Starts from -Infinity, so max() with no arguments gives -Infinity, and any NaN argument
        // returns NaN at once. The strict > keeps the first of equal values, so max(1, 1.0) gives
        // Int 1.
        var best: Number = Double.NEGATIVE_INFINITY
        for (v in values) {
            if (v.toDouble().isNaN()) return Double.NaN
            if (v > best) best = v
        }
        return best
    }

    @JvmStatic
    fun min(vararg values: Number): Number {
        var best: Number = Double.POSITIVE_INFINITY
        for (v in values) {
            if (v.toDouble().isNaN()) return Double.NaN
            if (v < best) best = v
        }
        return best
    }

    @JvmStatic
    fun abs(x: Number): Number = if (x < 0) -x else x

    @JvmStatic
    fun floor(x: Number): Number = roundWith(x, kotlin.math.floor(x.toDouble()))

    @JvmStatic
    fun ceil(x: Number): Number = roundWith(x, kotlin.math.ceil(x.toDouble()))

    /**
     * Adds 0.5 and floors, so 2.5 rounds to 3 and -2.5 rounds to -2.
     */
    @JvmStatic
    fun round(x: Number): Number = roundWith(x, kotlin.math.floor(x.toDouble() + 0.5))

    @JvmStatic
    fun sqrt(x: Number): Number = kotlin.math.sqrt(x.toDouble())

    @JvmStatic
    fun pow(x: Number, y: Number): Number = java.lang.Math.pow(x.toDouble(), y.toDouble())

    @JvmStatic
    fun random(): Number = java.lang.Math.random()

    /**
     * Whole inputs come back unchanged. A finite rounded value below 2^53 in magnitude is narrowed
     * to Int or Long, and NaN or infinite results stay Double.
     */
    private fun roundWith(x: Number, d: Double): Number =
        if (isWhole(x)) x else if (d.isFinite() && kotlin.math.abs(d) < 9.007199254740992E15) whole(d.toLong()) else d
}
