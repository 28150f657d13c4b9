/*
 * Converts color strings and gradient descriptions into Android color ints and LinearGradient
 * shaders. parseColor tries each ColorParser entry in turn and stores successes in a 64-entry LRU
 * cache keyed by the trimmed text. Both gradient builders reduce a direction to a vector and pass
 * it to computeGradientPoints for the start and end points. The text form takes exactly two
 * colors, while the structured form takes any number of stops whose offsets are normalized first.
 * The remaining helpers parse alpha text, write a bitmap as PNG, and read an application meta-data
 * key once.
 */
package io.dcloud.uniappxv

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.TextUtils
import androidx.collection.LruCache
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient
import io.dcloud.uniappxv.runtime.UniNativeLinearGradientColorStop
import io.dcloud.uniappxv.utils.UniLog
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.abs

object ColorParser2 {
	var appMetaData: Bundle? = null
	var packageName: String? = null
	@Suppress("UNCHECKED_CAST")
	val colorNames:kotlin.collections.Map<String?,Int?> = NamedColors.namedColors as kotlin.collections.Map<String?,Int?>

	fun createLinearGradient(origin: String, boundWidth: Float, boundHeight: Float): LinearGradient? {
		val parseLinearGradient = parseLinearGradient(origin)
		// Exactly three parts are required: a direction and two colors. "linear-gradient(red,
		// blue)" yields two parts and returns null, and so does a three-color gradient.
		if (parseLinearGradient == null || parseLinearGradient.size != 3 || boundWidth.isNaN() || boundHeight.isNaN()) {
			return null
		}
		// Whitespace is stripped and the text lowercased, so "to top right" matches "totopright".
		// Angles such as "45deg" fall to the top-to-bottom default.
		var angle = parseLinearGradient[0]?.replace("\\s*".toRegex(), "")?.lowercase(Locale.ROOT)
		val rect = when (angle) {
			"totop" -> computeGradientPoints(boundWidth, boundHeight, 0f, -1f)
			"totopright" -> computeGradientPoints(boundWidth, boundHeight, 1f, -1f)
			"toright" -> computeGradientPoints(boundWidth, boundHeight, 1f, 0f)
			"torightbottom" -> computeGradientPoints(
				boundWidth, boundHeight, 1f, 1f
			)

			"tobottom" -> computeGradientPoints(
				boundWidth, boundHeight, 0f, 1f
			)

			"tobottomleft" -> computeGradientPoints(
				boundWidth, boundHeight, -1f, 1f
			)

			"toleft" -> computeGradientPoints(
				boundWidth, boundHeight, -1f, 0f
			)

			"tolefttop", "totopleft" -> computeGradientPoints(
				boundWidth, boundHeight, -1f, -1f
			)

			"tobottomright" -> computeGradientPoints(
				boundWidth, boundHeight, 1f, 1f
			)

			"torighttop" -> computeGradientPoints(boundWidth, boundHeight, 1f, -1f)
			"toleftbottom" -> computeGradientPoints(
				boundWidth, boundHeight, -1f, 1f
			)

			else -> computeGradientPoints(boundWidth, boundHeight, 0f, 1f)
		}
		// A color that cannot be parsed becomes white.
		return LinearGradient(
			rect[0], rect[1], rect[2], rect[3],
			parseColor(parseLinearGradient[1], Color.WHITE),
			parseColor(parseLinearGradient[2], Color.WHITE),
			Shader.TileMode.CLAMP
		)
	}

	/**
	 * Failed lookups are not cached, so bad input is parsed again on every call. A parser that
	 * throws is logged and the next one is tried.
	 */
	fun parseColor(actualTextOrColor: String?, def: Int): Int {
		if (actualTextOrColor.isNullOrEmpty()) {
			return def
		}
		val normColor = actualTextOrColor.trim()
		val cacheInt = colorCache.get(normColor)
		if (cacheInt != null) {
			return cacheInt
		}
		val fns = ColorParser.entries
		for (fn in fns) {
			try {
				val result = fn.parse(normColor)
				if (result.first) {
					val color: Int = result.second.toInt()
					colorCache.put(normColor, color)
					return color
				}
			} catch (e: Exception) {
				UniLog.e("Color_Parser", normColor + "  " + UniLog.getStackTraceString(e))
			}
		}
		return def
	}

	/**
	 * A Number is taken as an already packed color int, for example 0xFFFF0000.
	 */
	fun parseColorValue(colorValue: Any?, def: Int): Int {
		return when (colorValue) {
			is Number -> colorValue.toInt()
			is String -> parseColor(colorValue, def)
			else -> def
		}
	}

	fun createNativeLinearGradient(gradient: UniNativeLinearGradient, w: Float, h: Float): LinearGradient? {
		if (gradient.colorStops.size < 2 || w.isNaN() || h.isNaN()) {
			return null
		}
		// Codes 0 to 7 select the eight directions. Any other code draws top to bottom, the same
		// as 0.
		var rect = when (gradient.direction) {
			0 -> computeGradientPoints(w, h, 0f, 1f)
			1 -> computeGradientPoints(w, h, -1f, 0f)
			2 -> computeGradientPoints(w, h, 1f, 0f)
			3 -> computeGradientPoints(w, h, 0f, -1f)
			4 -> computeGradientPoints(w, h, -1f, 1f)
			5 -> computeGradientPoints(w, h, 1f, 1f)
			6 -> computeGradientPoints(w, h, -1f, -1f)
			7 -> computeGradientPoints(w, h, 1f, -1f)
			else -> computeGradientPoints(w, h, 0f, 1f)
		}
		val colors = gradient.colorStops.map { it.parseColor() }.toIntArray()
		// This may be null, and Android's LinearGradient then spreads the colors evenly.
		val positions = normalizedStopPositions(gradient.colorStops)

		return LinearGradient(
			rect[0], rect[1], rect[2], rect[3],
			colors, positions, Shader.TileMode.CLAMP
		)
	}

	fun UniNativeLinearGradientColorStop.parseColor(): Int {
		return parseColorValue(this.color, Color.WHITE)
	}

	fun parseLinearGradient(origin: String?): List<String>? {
		if (TextUtils.isEmpty(origin)) {
			return null
		}
		val trim = origin!!.trim()
		if (!trim.startsWith("linear-gradient")) {
			return null
		}
		// "linear-gradient()" passes this check with an empty body. The match list is then empty,
		// and createLinearGradient rejects it.
		if (trim.lastIndexOf(")") < trim.indexOf("(") + 1) {
			return null
		}
		// Splits on commas, but keeps rgb()/rgba() arguments together
		val colors =
			Regex("\\s*rgba?\\([^)]+\\)|[^,]+").findAll(trim.substring(trim.indexOf("(") + 1, trim.lastIndexOf(")")))
				.map { trimmedMatch(it) }
				.toList()
		return colors
	}

	fun trimmedMatch(match: MatchResult): String {
		return match.value.trim()
	}

	// Start and end points of a gradient along the direction vector, centred in the bounds
	fun computeGradientPoints(
		w: Float,
		h: Float,
		vectorX: Float,
		vectorY: Float,
	): FloatArray {
		val vecLengthSquared = vectorX * vectorX + vectorY * vectorY
		if (vecLengthSquared == 0f) {
			return floatArrayOf(0f, 0f, 0f, h)
		}
		val centerX = w / 2f
		val centerY = h / 2f
		// The line's length equals the box projected onto the direction, so its end perpendiculars
		// pass through opposite corners. With w=100, h=50 and (1,1), halfSpan=150/4=37.5, giving
		// (12.5,-12.5) to (87.5,62.5). With (0,1), the line runs from (50,0) to (50,50).
		val halfSpan = (w * abs(vectorX) + h * abs(vectorY)) / (2f * vecLengthSquared)
		val dx = vectorX * halfSpan
		val dy = vectorY * halfSpan
		return floatArrayOf(centerX - dx, centerY - dy, centerX + dx, centerY + dy)
	}

	// Clamps stop offsets to [0, 1], fills missing ones by linear interpolation and keeps them
	// non-decreasing; null when no stop has a valid offset
	private fun normalizedStopPositions(colorStops: List<UniNativeLinearGradientColorStop>): FloatArray? {
		val count = colorStops.size
		val norm = FloatArray(count)
		for (i in 0 until count) {
			val offset = colorStops[i].length.toFloat()
			// Negative, infinite or NaN offsets are marked NaN as missing, and offsets above 1
			// become 1.
			norm[i] = if (abs(offset) <= Float.Companion.MAX_VALUE && offset >= 0f) offset.coerceIn(
				0f,
				1f
			) else Float.Companion.NaN
		}
		return if (norm.all { it.isNaN() }) {
			null
		} else {
			// For offsets [NaN,0.4,NaN,NaN,NaN], the ends become 0 and 1. The gap of 3 from 0.4 to
			// 1 then fills steps of 0.2, giving [0,0.4,0.6,0.8,1].
			if (norm[0].isNaN()) norm[0] = 0f
			val lastIndex = count - 1
			if (norm[lastIndex].isNaN()) norm[lastIndex] = 1f
			var lastDefined = 0
			for (i in 1 until count) {
				if (!norm[i].isNaN()) {
					val prev = norm[lastDefined]
					// An offset below the last defined one is raised to it, so [0.5,0.2] becomes
					// [0.5,0.5].
					val current = norm[i].coerceAtLeast(prev)
					norm[i] = current
					val gap = i - lastDefined
					if (gap > 1) {
						val step = (current - prev) / gap
						for (j in 1 until gap) {
							norm[lastDefined + j] = prev + step * j
						}
					}
					lastDefined = i
				}
			}
			// This pass keeps the whole array non-decreasing once every slot is filled.
			for (i in 1 until count) {
				norm[i] = norm[i].coerceAtLeast(norm[i - 1])
			}
			norm
		}
	}

	/**
	 * "50%" gives 127, "300" is clamped to 255, "0.5" truncates to 0, and unparseable text gives
	 * 0.
	 */
	fun parseAlpha(a: String?): Int {
		if (a == null) {
			return 0
		}
		val alphaText = a.trim()
		val alphaInt = if (alphaText.endsWith("%")) {
			val alphaNumber = alphaText.substring(0, alphaText.length - 1).toFloatOrNull() ?: 0f
			(alphaNumber * 255f / 100f).toInt()
		} else {
			alphaText.toFloatOrNull()?.toInt() ?: 0
		}
		return alphaInt.coerceIn(0, 255)
	}

	/**
	 * A path with no parent directory throws inside the try and returns false.
	 */
	fun saveBitmap(bitmap: Bitmap, filePath: String): Boolean {
		try {
			val file = File(filePath)
			if (!file.parentFile.exists()) {
				file.parentFile.mkdirs()
			}
			if (file.exists()) {
				file.delete()
			}
			file.createNewFile()
			if (!FileOutputStream(file).use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }) {
				return false
			}
			// The bitmap is recycled only after a successful write, so callers must not draw it
			// after a true result.
			bitmap.recycle()
		} catch (e: Exception) {
			e.printStackTrace()
			return false
		}
		return true
	}

	@JvmStatic
	fun getSecureNetAppKey(): String? {
		// The meta-data is loaded once and kept. If the lookup fails or the app has no meta-data,
		// appMetaData stays null and the next call retries.
		if (appMetaData == null) {
			try {
				if (packageName == null) {
					packageName = HostEngine.application.packageName
				}
				appMetaData = HostEngine.application.packageManager.getApplicationInfo(
					packageName!!,
					PackageManager.GET_META_DATA
				).metaData
			} catch (e: Exception) {
				e.printStackTrace()
				return null
			}
		}
		// An empty value is reported as null, the same as a missing key.
		if (appMetaData != null && !TextUtils.isEmpty(appMetaData!!.getString("DCLOUD_SECURENET_APPKEY"))) {
			return appMetaData!!.getString("DCLOUD_SECURENET_APPKEY")
		}
		return null
	}


	val colorCache = LruCache<Any, Int>(64)
}
