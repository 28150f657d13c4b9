/*
 * Bundles the rich-text styling options into one immutable value with a default for every field,
 * so callers override only what they need; colors are stored as packed ARGB Longs, as in the
 * opaque 0xFF000000 default text color.
 */
package io.dcloud.uniapp.richtext

import androidx.annotation.Keep

@Keep
data class RichTextStyleConfig(
    val fontFamilies: Array<String> = arrayOf("sans-serif"),
    val monospaceFamilies: Array<String> = arrayOf("monospace"),
    val baseFontSize: Float = 16f,
    val lineHeight: Float = 1.5f,
    val lineHeightIsMultiplier: Boolean = true,
    val lineHeightOverride: Boolean = true,
    val useBusinessHtmlDefaults: Boolean = true,
    val defaultTextColor: Long = 0xFF000000,
    val backgroundColor: Long = 0x00000000,
    val defaultLinkColor: Long = 0xFF266BD8,
    val codeBackgroundColor: Long = 0xFFF0F0F0,
    val preBackgroundColor: Long = 0xFFF5F5F5,
    val padding: Float = 0f,
    val paragraphSpacing: Float = 6f,
    val listIndent: Float = 32f,
    val codeFontSizeRatio: Float = 0.9f,
    val prePadding: Float = 0f,
    val preBorderRadius: Float = 2f,
    val imageLoadFailedText: String = "图片加载失败",
    val imageAltFontSizeRatio: Float = 0.5f,
    val showImageLoadingPlaceholder: Boolean = false,
    val selectionColor: Long = 0x6633B5E5,
    val followSystemTheme: Boolean = false,
    val prefersDarkTheme: Boolean = false,
    val algorithmicDarkeningAllowed: Boolean = false
)
