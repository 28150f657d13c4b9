package io.dcloud.uniappxv

/**
 * Builds tab bar settings from the flat arrays the engine passes to initTabBarInKotlin.
 */
internal object TabBarValueParser {
    private const val HAS_MID_BUTTON = 1
    private const val HAS_ICON_FONT = 2

    /**
     * Null unless flag 1 is set. values: text, iconPath, backgroundImage, then the icon font's
     * text, selectedText, color, selectedColor. sizesDp: width, height, iconWidth, icon font size;
     * a missing or negative size takes the default (80, 50, 24).
     */
    fun parseMidButton(flags: Int, values: Array<String>, sizesDp: FloatArray): TabBarMidButtonState? {
        if (flags and HAS_MID_BUTTON == 0) return null
        fun size(index: Int, default: Float): Float = sizesDp.getOrNull(index)?.takeIf { it >= 0f } ?: default
        val iconFont = parseIconFont(
            flags and HAS_ICON_FONT != 0,
            values.getOrNull(3),
            values.getOrNull(4),
            sizesDp.getOrNull(3) ?: -1f,
            values.getOrNull(5),
            values.getOrNull(6),
        )
        return TabBarMidButtonState(
            widthDp = size(0, 80f),
            heightDp = size(1, 50f),
            text = values.getOrNull(0) ?: "",
            iconPath = values.getOrNull(1)?.takeIf { it.isNotEmpty() },
            iconWidthDp = size(2, 24f),
            backgroundImage = values.getOrNull(2)?.takeIf { it.isNotEmpty() },
            iconFont = iconFont,
        )
    }

    fun hasFlag(mask: Int, flag: Int): Boolean = mask and flag != 0

    /** The value when its bit is set in the mask (null as ""), or null to leave the field as it is. */
    fun maskedString(value: String?, mask: Int, flag: Int): String? = if (hasFlag(mask, flag)) value ?: "" else null

    /** The style value under key as text; null when absent or not a string or number. */
    fun getString(style: Map<*, *>?, key: String): String? = when (val value = style?.get(key)) {
        is String -> value
        is Number -> value.toString()
        else -> null
    }

    /** The style value under key as a number (a string like "24px" counts); null otherwise. */
    fun getFloat(style: Map<*, *>?, key: String): Float? = when (val value = style?.get(key)) {
        is Number -> value.toFloat()
        is String -> value.trim().removeSuffix("px").toFloatOrNull()
        else -> null
    }

    /** Null when disabled or without text; a negative size means none given. */
    fun parseIconFont(
        enabled: Boolean,
        text: String?,
        selectedText: String?,
        fontSizeDp: Float,
        color: String?,
        selectedColor: String?,
    ): TabBarIconFontState? {
        if (!enabled || text.isNullOrEmpty()) return null
        return TabBarIconFontState(
            text = text,
            selectedText = selectedText?.takeIf { it.isNotEmpty() },
            fontSizeDp = fontSizeDp.takeIf { it >= 0f },
            color = color?.takeIf { it.isNotEmpty() },
            selectedColor = selectedColor?.takeIf { it.isNotEmpty() },
        )
    }
}
