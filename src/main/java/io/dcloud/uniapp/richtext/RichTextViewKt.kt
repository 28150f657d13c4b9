/*
 * Shared helpers for the rich text view: default and dark palette constants, color bit arithmetic,
 * reading colors and dimensions from styled attributes, and building the style config that is
 * actually applied. resolveThemeStyleConfig swaps light default colors for dark ones and clears
 * prefersDarkTheme. deepCopy and styleConfigsEqual handle the array fields that data class copy
 * and equality treat by reference. Colors are kept as Long ARGB values masked to 32 bits, so they
 * compare equal with the Long constants here.
 */
@file:JvmName("RichTextViewKt")

package io.dcloud.uniapp.richtext

import android.content.Context
import android.content.res.TypedArray
import android.view.MenuItem

private const val LOG_TAG = "RichTextView"

private const val RECYCLE_TRACE_PROPERTY = "debug.uniapp.richtext.recycle_trace"
private const val VISIBLE_RESUME_ON_DRAW_PROPERTY = "debug.uniapp.richtext.visible_resume_on_draw"
private const val INCOMPLETE_TILE_FRAME_LOG_INTERVAL_MS = 1_000L
private const val RECYCLE_TRACE_PROPERTY_CHECK_INTERVAL_MS = 500L
private const val SLOW_ENGINE_RELEASE_MS = 250L
private const val SLOW_DETACH_OPERATION_MS = 16L

private const val IMAGE_BATCH_FLUSH_DELAY_MS = 32L
private const val IMAGE_REQUEST_VISIBILITY_VISIBLE = 1
private const val RASTER_PHASE_EPSILON = 0.001f
private const val RASTER_PHASE_STABLE_FRAMES = 2
private const val RECYCLE_RESUME_RETRY_INITIAL_DELAY_MS = 16L
private const val RECYCLE_RESUME_RETRY_MAX_DELAY_MS = 256L
private const val SELECTION_AUTO_SCROLL_FRAME_MS = 16L
private const val SELECTION_SCROLL_SETTLE_DELAY_MS = 120L

private const val DEFAULT_TEXT_COLOR = 0xFF000000L
private const val DEFAULT_LINK_COLOR = 0xFF266BD8L
private const val DEFAULT_CODE_BACKGROUND_COLOR = 0xFFF0F0F0L
private const val DEFAULT_PRE_BACKGROUND_COLOR = 0xFFF5F5F5L
private const val DEFAULT_SELECTION_COLOR = 0x6633B5E5L
private const val DARK_TEXT_COLOR = 0xFFEDEDEDL
private const val DARK_BACKGROUND_COLOR = 0xFF121212L
private const val DARK_LINK_COLOR = 0xFF8AB4F8L
private const val DARK_CODE_BACKGROUND_COLOR = 0xFF1E1E1EL
private const val DARK_PRE_BACKGROUND_COLOR = 0xFF242424L
private const val DARK_SELECTION_COLOR = 0x668AB4F8L
private const val DARK_SELECTION_HANDLE_COLOR = 0xFF8AB4F8L
private const val WEBVIEW_DEFAULT_SELECTION_ACCENT_COLOR = 0xFF33B5E5L

private const val SELECTION_HANDLE_LIGHT_LUMA_THRESHOLD = 0.5
private const val SELECTION_HANDLE_OUTLINE_ALPHA = 102
private const val SELECTION_HANDLE_OUTLINE_DARK_COLOR = -16777216
private const val SELECTION_HANDLE_OUTLINE_LIGHT_COLOR = -1
private const val SELECTION_HANDLE_OUTLINE_WIDTH_DP = 1f
private const val WEBVIEW_SELECTION_END_HANDLE_HOTSPOT_RATIO = 0.25f
private const val WEBVIEW_SELECTION_HANDLE_FALLBACK_HEIGHT_DP = 22f
private const val WEBVIEW_SELECTION_HANDLE_FALLBACK_WIDTH_DP = 44f
private const val WEBVIEW_SELECTION_HANDLE_MIN_TOUCH_SIZE_DP = 40f
private const val WEBVIEW_SELECTION_START_HANDLE_HOTSPOT_RATIO = 0.75f

/**
 * Readers of a TypedArray built from this array get the left handle drawable at index 0 and the
 * right one at index 1.
 */
internal val WEBVIEW_SELECTION_HANDLE_ATTRS =
    intArrayOf(android.R.attr.textSelectHandleLeft, android.R.attr.textSelectHandleRight)

/**
 * Read once from a default-constructed config when this file's class initializes, so it holds the
 * built-in default and not any caller's setting.
 */
internal val builtInImageLoadFailedText = RichTextStyleConfig().imageLoadFailedText

private const val CLIP_LABEL = "RichText"

internal val SELECTION_MENU_SHOW_AS_PRIMARY_ACTION =
    MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_WITH_TEXT

/**
 * Data class copy is shallow, so without copyOf the new config would share the font family arrays
 * with this one, and a change to either array would show in both.
 */
internal fun RichTextStyleConfig.deepCopy(): RichTextStyleConfig =
    copy(
        fontFamilies = fontFamilies.copyOf(),
        monospaceFamilies = monospaceFamilies.copyOf(),
    )

/**
 * Keeps the low 24 RGB bits and forces the alpha byte to full; for example 0x6633B5E5 becomes
 * 0xFF33B5E5.
 */
internal fun opaqueSelectionColor(color: Long): Long = 0xFF000000L or (color and 0xFFFFFFL)
private fun colorRed(color: Long): Int = ((color ushr 16) and 0xFF).toInt()
private fun colorGreen(color: Long): Int = ((color ushr 8) and 0xFF).toInt()
private fun colorBlue(color: Long): Int = (color and 0xFF).toInt()

/**
 * Weighted sum of the RGB channels scaled to 0..1, with alpha ignored; a pure red of 255 gives
 * 0.299 and a pure green of 255 gives 0.587.
 */
internal fun perceivedLuma(color: Long): Double =
    (colorRed(color) * 0.299 + colorGreen(color) * 0.587 + colorBlue(color) * 0.114) / 255.0

/**
 * Calls SystemProperties.get(key, default) through reflection; a missing class or method, a thrown
 * exception or a non-string result all give an empty string, the same as an unset property.
 */
internal fun readAndroidSystemProperty(key: String): String =
    runCatching {
        val systemProperties = Class.forName("android.os.SystemProperties")
        val getMethod = systemProperties.getMethod("get", String::class.java, String::class.java)
        getMethod.invoke(null, key, "") as? String ?: ""
    }.getOrDefault("")

internal fun TypedArray.readColorLong(
    index: Int,
    fallback: Long,
): Long = if (hasValue(index)) {
    // getColor returns a signed Int, so a color with alpha at or above 0x80 would sign-extend in
    // toLong; the mask keeps only the 32 ARGB bits.
    getColor(index, fallback.toInt()).toLong() and 0xFFFFFFFFL
} else {
    fallback
}

internal fun TypedArray.readLogicalDimension(
    index: Int,
    fallback: Float,
    density: Float,
): Float = if (hasValue(index)) {
    // getDimension returns pixels, and dividing by density converts them to logical units: 48 px
    // at density 3 gives 16. density must be nonzero.
    getDimension(index, 0f) / density
} else {
    fallback
}

internal fun resolveSelectionHandleColor(
    config: RichTextStyleConfig,
    color: Long,
): Long {
    val normalizedColor = color and 0xFFFFFFFFL
    return if (config.prefersDarkTheme && normalizedColor == WEBVIEW_DEFAULT_SELECTION_ACCENT_COLOR) {
        DARK_SELECTION_HANDLE_COLOR
    } else {
        normalizedColor
    }
}

internal fun resolveThemeAccentColor(context: Context): Long {
    val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent))
    return try {
        // A theme without colorAccent falls back to the built-in accent; recycle in finally
        // releases the TypedArray even if getColor throws.
        attrs.getColor(0, WEBVIEW_DEFAULT_SELECTION_ACCENT_COLOR.toInt()).toLong() and 0xFFFFFFFFL
    } finally {
        attrs.recycle()
    }
}

internal fun resolveThemeStyleConfig(config: RichTextStyleConfig): RichTextStyleConfig {
    val shouldUseDarkTheme = config.prefersDarkTheme
    // The result always has prefersDarkTheme = false, so passing it in again returns it unchanged
    // instead of converting it a second time.
    val effectiveConfig = config.copy(prefersDarkTheme = false)
    if (!shouldUseDarkTheme) return effectiveConfig

    // Only colors still at their light defaults are swapped for the dark variants.
    return effectiveConfig.copy(
        defaultTextColor = if (config.defaultTextColor == DEFAULT_TEXT_COLOR) {
            DARK_TEXT_COLOR
        } else {
            effectiveConfig.defaultTextColor
        },
        backgroundColor = if (config.backgroundColor == 0L) {
            DARK_BACKGROUND_COLOR
        } else {
            config.backgroundColor
        },
        defaultLinkColor = if (config.defaultLinkColor == DEFAULT_LINK_COLOR) {
            DARK_LINK_COLOR
        } else {
            effectiveConfig.defaultLinkColor
        },
        codeBackgroundColor = if (config.codeBackgroundColor == DEFAULT_CODE_BACKGROUND_COLOR) {
            DARK_CODE_BACKGROUND_COLOR
        } else {
            effectiveConfig.codeBackgroundColor
        },
        preBackgroundColor = if (config.preBackgroundColor == DEFAULT_PRE_BACKGROUND_COLOR) {
            DARK_PRE_BACKGROUND_COLOR
        } else {
            effectiveConfig.preBackgroundColor
        },
        selectionColor = if (config.selectionColor == DEFAULT_SELECTION_COLOR) {
            DARK_SELECTION_COLOR
        } else {
            effectiveConfig.selectionColor
        },
    )
}

internal fun styleConfigsEqual(
    first: RichTextStyleConfig,
    second: RichTextStyleConfig,
): Boolean =
    first.fontFamilies.contentEquals(second.fontFamilies) &&
        first.monospaceFamilies.contentEquals(second.monospaceFamilies) &&
        first.copy(
            fontFamilies = second.fontFamilies,
            monospaceFamilies = second.monospaceFamilies,
        ) == second
