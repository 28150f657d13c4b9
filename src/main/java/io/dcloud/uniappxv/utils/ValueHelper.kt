/*
 * Converts loosely typed style values (numbers, unit strings, parsed unit objects) into floats,
 * ints, longs, booleans, colors, pixel sizes and formatted strings, and also carries small URL and
 * path helpers. Parsing goes through stripUnit or through suffix matching on the lowercased text.
 * Sizes then go either to rpx2px, which scales by the current screen width, or to value2px, which
 * multiplies by HostEngine.scale. value2px keeps its results in a shared 64-entry LRU cache that
 * resetCache empties. Loading the object registers a runtime adapter with UTSPlatform once, before
 * any helper runs.
 */
package io.dcloud.uniappxv.utils

import android.content.Context
import android.graphics.Color
import android.webkit.URLUtil
import androidx.collection.LruCache
import io.dcloud.uniappxv.ColorParser2
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.RuntimeAdapterImpl
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uts.utslib.UTSPlatform
import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.abs

object ValueHelper {
    /**
     * Viewport width that rpx strings and rpx unit values are scaled against in value2px.
     */
    const val DEFAULT_VIEWPORT = 750f

    const val RPX = "rpx"

    const val REM = "rem"

    const val PX = "px"

    const val PCT = "%"

    const val EM = "em"

    const val DEG = "deg"

    const val RAD = "rad"

    const val MS = "ms"

    const val S = "s"

    const val AUTO = "auto"

    // px results keyed by the raw bits of the input float
    private val valueCache = LruCache<Any, Float>(64)

    /**
     * Runs once, on first access of the object, so the adapter is set before any helper is used.
     */
    init {
        UTSPlatform.setRuntimeAdapter(RuntimeAdapterImpl())
    }
    /**
     * rpx is checked before px because "rpx" also ends in "px". Only one suffix is removed and the
     * rest is not validated, so the get helpers catch NumberFormatException.
     */
    internal fun stripUnit(s:String): String {
        val trimmed = s.trim()
        return when {
            trimmed.endsWith(RPX) -> trimmed.dropLast(3)
            trimmed.endsWith(PX) -> trimmed.dropLast(2)
            trimmed.endsWith(EM) -> trimmed.dropLast(2)
            else -> trimmed
        }
    }

    fun calculateAnimationTime(
        distance: Float,
        minTime: Int = 100,
        maxTime: Int = 500
    ): Long {
        // Scales distance by 0.3, then clamps. 1000 gives 300; 100 gives 30, which is raised to
        // 100; 5000 gives 1500, which is capped at 500.
        val time = (distance * 0.3f).toLong()
        return time.coerceIn(minTime.toLong(), maxTime.toLong())
    }

    fun colorToString(color: Int): String {
        val alpha = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // Opaque colors print as rgb, all others as rgba with alpha as a fraction of 255.
        if (alpha == 255) {
            return "rgb" + "($red" + ", $green" + ", $blue)"
        } else {
            val alphaStr = if (alpha > 0) {
                // Rounds alpha/255 to two significant digits, then to three decimals, then drops
                // trailing zeros. Alpha 128 gives 0.50196, then 0.50, then "0.5"; alpha 1 gives
                // 0.0039, then "0.004".
                val rounded = BigDecimal.valueOf(alpha / 255.0).round(MathContext(2, RoundingMode.HALF_UP)).setScale(3, RoundingMode.HALF_UP)
                (if (rounded.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else rounded.stripTrailingZeros()).toPlainString()
            } else {
                "0"
            }
            return "rgba" + "($red" + ", $green" + ", $blue" + ", $alphaStr)"
        }
    }

    /**
     * 将 CSS 数值统一格式化为字符串：
     * - 避免科学计数法
     * - 去除无意义的末尾零和小数点
     * - 绝对值小于 1 的非零值会自动提高精度（最多额外 6 位小数），避免 0.00002px => 0px 等丢失精度
     * - NaN/Infinity 直接返回其字符串形式
     */
    fun formatCssNumber(value: Number, fractionDigits: Int = 2): String {
        val num = value.toDouble()
        if (num.isNaN() || num.isInfinite()) return num.toString()
        if (num == 0.0) return "0"

        val absVal = abs(num)
        // For 0.00002 with two fraction digits, the loop lifts 0.00002 to 0.2 in four steps, so
        // digits is 6. "%.6f" yields "0.000020", and trimming leaves "0.00002".
        val extra = if (absVal >= 1.0) 0 else {
            // 根据数量级适当提高精度，避免被固定小数位数裁剪为 0
            var extra = 0
            var tmp = absVal
            while (tmp > 0.0 && tmp < 0.1 && extra < 6) {
                tmp *= 10
                extra++
            }
            extra
        }
        val digits = (fractionDigits + extra).coerceAtLeast(0)
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(java.util.Locale.US, "%.${digits}f", num)
            .trimEnd('0').trimEnd('.').ifEmpty { "0" }
    }

    /**
     * Numbers convert directly. Strings lose one unit suffix and must then parse fully; otherwise
     * def is returned, as it is for null, empty strings and other types.
     */
    fun getFloat(value: Any?, def: Float = 0f): Float {
        if (value is Number) return value.toFloat()
        if (value is String && value.isNotEmpty()) {
            return try {
                stripUnit(value).toFloat()
            } catch (e: NumberFormatException) {
                def
            }
        }
        return def
    }

    /**
     * Same rules as getFloat but with String.toInt, so the string "12.5px" falls back to def while
     * the number 12.5 truncates to 12.
     */
    fun getInt(value: Any?, def: Int = 0): Int {
        if (value is Number) return value.toInt()
        if (value is String && value.isNotEmpty()) {
            return try {
                stripUnit(value).toInt()
            } catch (e: NumberFormatException) {
                def
            }
        }
        return def
    }

    /**
     * Same rules as getInt, using Long parsing and truncation.
     */
    fun getLong(value: Any?, def: Long = 0L): Long {
        if (value is Number) return value.toLong()
        if (value is String && value.isNotEmpty()) {
            return try {
                stripUnit(value).toLong()
            } catch (e: NumberFormatException) {
                def
            }
        }
        return def
    }

    /**
     * Falls back to the host application when no context is given and returns 0 if neither exists;
     * rpx2px multiplies by this width.
     */
    fun getScreenWidth(context: Context? = null): Int {
        val ctx = context ?: HostEngine.application ?: return 0
        return ctx.resources.displayMetrics.widthPixels
    }

    fun getUniAppPackage(appid: String): String {
        // "__UNI__" becomes "UNI", so "__UNI__ABC" yields "uni.UNIABC"; any other id is only
        // prefixed.
        return "uni." + if (appid.startsWith("__UNI__")) appid.replace("__UNI__", "UNI") else appid;
    }

    @JvmStatic
    fun isEmpty(pObj: Any?): Boolean {
        // Besides null and "", any value whose text is "null" in any letter case counts as empty;
        // the length check avoids lowercasing texts of other lengths.
        val isEmpty = (pObj == null || pObj == "")
        if (isEmpty) {
            return true
        }
        if (pObj.toString().length == 4) {
            return pObj.toString().lowercase(Locale.ROOT) == "null"
        }
        return false
    }

    fun isNetPath(url: String?): Boolean {
        if (null != url) {
            val fixedPath = url.lowercase(Locale.US);
            // The scheme check ignores case, and any URL containing "://localhost" counts as not a
            // network path.
            return !fixedPath.contains("://localhost") && (fixedPath.startsWith("http://")
                    || fixedPath.startsWith("https://")
                    || fixedPath.startsWith("rtmp://")
                    || fixedPath.startsWith("rtsp://"));
        }
        return false;
    }

    fun normalizeExplicitScrollAnimationDuration(duration: Number): Long {
        val numeric = duration.toDouble()
        // NaN, infinities, zero and negatives give 0. Other values are capped at Int.MAX_VALUE and
        // truncated, with a floor of 1, so 0.4 becomes 1 and 250.9 becomes 250.
        if (!abs(numeric).isFinite() || numeric <= 0.0) {
            return 0L
        }
        return numeric.coerceAtMost(Int.MAX_VALUE.toDouble()).toLong().coerceAtLeast(1L)
    }

    // unit codes: 0 unitless, 1 auto, 2 px, 3 rpx, 4 %, 5 em, 6 rem, 7 deg, 8 rad, 9 s, 10 ms
    fun parseUniCSSUnitValue(value: Any?, defaultValue: Float = 0f): UniCSSUnitValue {
        return when (value) {
            null -> UniCSSUnitValue(defaultValue, 0)
            is UniCSSUnitValue -> value
            is Number -> UniCSSUnitValue(value.toFloat(), 2)
            is String -> {
                val input = value.trim()
                if (input.isEmpty()) {
                    return UniCSSUnitValue(defaultValue, 0)
                }
                if (input.equals(AUTO, ignoreCase = true)) {
                    return UniCSSUnitValue(Float.NaN, 1)
                }
                val lower = input.lowercase(Locale.US)
                // Overlapping suffixes are tested longer first: rpx before px, rem before em, ms
                // before s. This way "10ms" is not read as seconds. If the number part does not
                // parse, the detected unit is kept but the value becomes defaultValue, so "abcpx"
                // gives (defaultValue, 2).
                val (numberStr, unit) = when {
                    lower.endsWith(RPX) -> Pair(input.dropLast(3), 3)
                    lower.endsWith(REM) -> Pair(input.dropLast(3), 6)
                    lower.endsWith(PX) -> Pair(input.dropLast(2), 2)
                    lower.endsWith(PCT) -> Pair(input.dropLast(1), 4)
                    lower.endsWith(EM) -> Pair(input.dropLast(2), 5)
                    lower.endsWith(DEG) -> Pair(input.dropLast(3), 7)
                    lower.endsWith(RAD) -> Pair(input.dropLast(3), 8)
                    lower.endsWith(MS) -> Pair(input.dropLast(2), 10)
                    lower.endsWith(S) -> Pair(input.dropLast(1), 9)
                    else -> Pair(input, 0)
                }
                val number = numberStr.trim().toFloatOrNull() ?: defaultValue
                UniCSSUnitValue(number, unit)
            }
            else -> UniCSSUnitValue(defaultValue, 0)
        }
    }

    fun resetCache() {
        // A negative target size evicts every entry, so value2px recomputes each value with the
        // current scale.
        valueCache.trimToSize(-1);
    }

    fun rpx2px(value: Number, viewport: Float): Float {
        // 375 on a 1080-pixel screen with viewport 750 gives 540. A result between 0.005 and 1 is
        // raised to 1: 0.5 on that screen gives 0.72, which becomes 1. A zero screen width gives
        // 0.
        val ret = value.toFloat() * getScreenWidth() / viewport;
        if (ret > 0.005f && ret < 1) {
            return 1f;
        }
        return ret;
    }

    fun standardizedURL(basePath: String, pPath: String): String {
        // The query and the anchor are removed from the base before joining.
        var basePath = stripQuery(stripAnchor(basePath))
        var path = pPath
        // "./" replaces everything after the last '/' of the base, so "a/b/c.html" with "./d.html"
        // gives "a/b/d.html". A base without '/' returns the bare path.
        if (path.startsWith("./")) {
            path = path.substring(2);
            var dir = -1;
            val di = basePath.lastIndexOf('/');
            if (di >= 0) {
                dir = di;
                dir++;
            }
            if (dir >= 0) {
                return basePath.substring(0, dir) + path;
            }
            return path;
        }
        // Each "../" cuts the base at its last '/'; a base with no '/' is left unchanged.
        while (path.startsWith("../")) {
            path = path.substring(3);
            val di = basePath.lastIndexOf('/');
            if (di > -1) {
                basePath = basePath.substring(0, di)
            }
        }
        // Base and path are joined with '/' only if the remaining base still contains a '/';
        // otherwise the path is returned alone.
        if (basePath.isNotEmpty() && basePath.lastIndexOf('/') > -1) {
            return "$basePath/$path"
        } else {
            return path
        };
    }

    fun stripAnchor(url: String): String {
        return URLUtil.stripAnchor(url)
    }

    fun stripQuery(url: String): String {
        // Drops everything from the first '?' onward.
        val queryIndex = url.indexOf('?', 0)
        return if (queryIndex != -1) url.substring(0, queryIndex) else url
    }

    fun toBoolean(value: Any?, defaultValue: Boolean = false): Boolean {
        // Strings accept only true, false, 1 and 0, in any letter case. Numbers count as true when
        // their Int value is non-zero, so 0.5 counts as false.
        return when (value) {
            is Boolean -> value
            is String -> when (value.lowercase(Locale.US)) {
                "true", "1" -> true
                "false", "0" -> false
                else -> defaultValue
            }

            is Number -> value.toInt() != 0
            else -> defaultValue
        }
    }

    fun value2String(value: Any?, defaultValue: String = ""): String {
        return value?.toString() ?: defaultValue
    }

    /**
     * Reverses the scaling in value2px, without rounding or caching. A non-positive scale returns
     * the input unchanged.
     */
    fun value2dip(value: Number): Float {
        val scale = HostEngine.scale
        if (scale > 0) {
            return value.toFloat() / scale
        }
        return value.toFloat()
    }

    fun value2px(value: Number): Float {
        // The key is the Int bit pattern of the float, so 1, 1.0 and 1L share one entry. An entry
        // keeps the scale that was in effect when it was stored, until resetCache runs.
        val bits = value.toFloat().toBits()
        val cached = valueCache.get(bits)
        if (cached != null) {
            return cached
        }
        var ret = value.toFloat() * HostEngine.scale
        // Positive results between 0.005 and 1 become 1, and the raised value is what gets cached:
        // 0.3 at scale 3 gives 0.9, stored as 1.
        if (ret > 0.005f && ret < 1) {
            ret = 1f
        }
        valueCache.put(bits, ret)
        return ret
    }

    fun value2px(value: Any?, defaultValue: Float = 0f): Float {

        // Parsed unit values convert only for rpx (3) and px (2); any other unit returns its raw
        // number. A string converts if it ends in rpx or px or has no unit. Anything else, such as
        // "50%", fails to parse and gives defaultValue.
        return when (value) {
            null -> defaultValue
            is Number -> value2px(value)
            is UniCSSUnitValue -> when (value.unit) {
                3 -> rpx2px(value.value, DEFAULT_VIEWPORT)
                2 -> value2px(value.value)
                else -> value.value
            }

            is String -> {
                val input = value.trim()
                if (input.isEmpty()) defaultValue
                else {
                    val lower = input.lowercase(Locale.US)
                    when {
                        lower.endsWith(RPX) -> {
                            input.dropLast(3).toFloatOrNull()
                                ?.let { num -> rpx2px(num, DEFAULT_VIEWPORT) }
                                ?: defaultValue
                        }

                        lower.endsWith(PX) -> {
                            input.dropLast(2).toFloatOrNull()
                                ?.let { num -> value2px(num) }
                                ?: defaultValue
                        }

                        else -> {
                            input.toFloatOrNull()
                                ?.let { num -> value2px(num) }
                                ?: defaultValue
                        }
                    }
                }
            }

            else -> defaultValue
        }
    }
    fun valueToColor(value: Any?, defaultValue: Int = Color.TRANSPARENT) : Int {
        // All parsing and fallback handling is done by ColorParser2.
        return ColorParser2.parseColorValue(value,defaultValue)
    }

}
