/*
 * Assigns a fixed integer ID to each supported CSS property name and translates between names and
 * IDs. The constants give the numeric IDs, which run from 0 to 113 in declaration order.
 * buildPropertyIdMap pairs each ID with its dash-case name. Two lazily built caches hold that map
 * and its inverse, so the lookups fromPropertyName and toPropertyName build them only on first
 * use. fromPropertyName also accepts a capitalised or camelCase spelling before giving up with
 * null.
 */
package io.dcloud.uniappxv.runtime

object UniCSSPropertyID {

    /**
     * Invalid and Variable are ordinary entries in the name map, so fromPropertyName("invalid")
     * returns 0, which is distinct from the null returned for an unknown name.
     */
    const val Invalid: Int = 0
    const val Variable: Int = 1

    /**
     * The IDs are consecutive, with no gaps between groups. A new property needs the next unused
     * number and an entry in buildPropertyIdMap, or the name lookups will not find it.
     */
    const val Top: Int = 2
    const val Right: Int = 3
    const val Bottom: Int = 4
    const val Left: Int = 5

    const val Width: Int = 6
    const val Height: Int = 7
    const val MinWidth: Int = 8
    const val MinHeight: Int = 9
    const val MaxWidth: Int = 10
    const val MaxHeight: Int = 11

    const val BoxSizing: Int = 12

    const val Margin: Int = 13
    const val MarginTop: Int = 14
    const val MarginRight: Int = 15
    const val MarginBottom: Int = 16
    const val MarginLeft: Int = 17
    const val Padding: Int = 18
    const val PaddingTop: Int = 19
    const val PaddingRight: Int = 20
    const val PaddingBottom: Int = 21
    const val PaddingLeft: Int = 22

    const val Border: Int = 23
    const val BorderWidth: Int = 24
    const val BorderStyle: Int = 25
    const val BorderTop: Int = 26
    const val BorderTopWidth: Int = 27
    const val BorderTopStyle: Int = 28
    const val BorderRight: Int = 29
    const val BorderRightWidth: Int = 30
    const val BorderRightStyle: Int = 31
    const val BorderBottom: Int = 32
    const val BorderBottomWidth: Int = 33
    const val BorderBottomStyle: Int = 34
    const val BorderLeft: Int = 35
    const val BorderLeftWidth: Int = 36
    const val BorderLeftStyle: Int = 37

    const val Flex: Int = 38
    const val FlexDirection: Int = 39
    const val FlexWrap: Int = 40
    const val FlexFlow: Int = 41
    const val FlexGrow: Int = 42
    const val FlexShrink: Int = 43
    const val FlexBasis: Int = 44
    const val JustifyContent: Int = 45

    const val AlignItems: Int = 46
    const val AlignSelf: Int = 47
    const val AlignContent: Int = 48
    const val ZIndex: Int = 49
    const val Display: Int = 50
    const val Position: Int = 51
    const val Visibility: Int = 52
    const val Overflow: Int = 53
    /**
     * The radius and per-side color IDs are not ordered by side. Code should use the named
     * constants rather than assume that the four sides sit at neighbouring numbers.
     */
    const val BorderBottomLeftRadius: Int = 54
    const val BorderBottomRightRadius: Int = 55
    const val BorderTopColor: Int = 56
    const val BorderRadius: Int = 57
    const val BorderColor: Int = 58
    const val BorderTopLeftRadius: Int = 59
    const val BorderTopRightRadius: Int = 60
    const val BorderLeftColor: Int = 61
    const val BorderBottomColor: Int = 62
    const val BorderRightColor: Int = 63
    const val Background: Int = 64

    const val BackgroundColor: Int = 65
    const val BackgroundImage: Int = 66
    const val BackgroundClip: Int = 67
    const val FontFamily: Int = 68
    const val FontSize: Int = 69
    const val FontStyle: Int = 70
    const val FontWeight: Int = 71
    const val LineHeight: Int = 72
    const val LetterSpacing: Int = 73
    const val Lines: Int = 74

    const val Color: Int = 75
    const val TextAlign: Int = 76
    const val TextDecoration: Int = 77
    const val TextDecorationColor: Int = 78
    const val TextDecorationLine: Int = 79
    const val TextDecorationStyle: Int = 80
    const val TextDecorationThickness: Int = 81
    const val TextOverflow: Int = 82
    const val TextShadow: Int = 83
    const val WhiteSpace: Int = 84

    const val Transform: Int = 85
    const val TransformOrigin: Int = 86
    const val TransformInternal: Int = 87
    const val Transition: Int = 88
    const val TransitionProperty: Int = 89
    const val TransitionDuration: Int = 90
    const val TransitionDelay: Int = 91
    const val TransitionTimingFunction: Int = 92

    const val Opacity: Int = 93
    const val BoxShadow: Int = 94
    const val PointerEvents: Int = 95
    /**
     * All and None are mapped from the names "all" and "none" like any other property, so they
     * resolve through the same lookups.
     */
    const val All: Int = 96
    const val None: Int = 97

    const val Animation: Int = 98
    const val AnimationComposition: Int = 99
    const val AnimationDelay: Int = 100
    const val AnimationDirection: Int = 101
    const val AnimationDuration: Int = 102
    const val AnimationFillMode: Int = 103
    const val AnimationIterationCount: Int = 104
    const val AnimationName: Int = 105
    const val AnimationPlayState: Int = 106
    const val AnimationRange: Int = 107
    const val AnimationRangeEnd: Int = 108
    const val AnimationRangeStart: Int = 109
    const val AnimationTimeline: Int = 110
    const val AnimationTimingFunction: Int = 111

    const val BackdropFilter: Int = 112
    const val Direction: Int = 113;

    /**
     * Each call returns a newly built map rather than the cached one. mapOf keeps insertion order,
     * so iterating the result follows the ID order. If a name were ever listed twice, the later
     * pair would silently replace the earlier one.
     */
    @JvmStatic
    fun buildPropertyIdMap(): Map<String, Int> {
        return mapOf(
            "invalid" to Invalid,
            "variable" to Variable,
            "top" to Top,
            "right" to Right,
            "bottom" to Bottom,
            "left" to Left,
            "width" to Width,
            "height" to Height,
            "min-width" to MinWidth,
            "min-height" to MinHeight,
            "max-width" to MaxWidth,
            "max-height" to MaxHeight,
            "box-sizing" to BoxSizing,
            "margin" to Margin,
            "margin-top" to MarginTop,
            "margin-right" to MarginRight,
            "margin-bottom" to MarginBottom,
            "margin-left" to MarginLeft,
            "padding" to Padding,
            "padding-top" to PaddingTop,
            "padding-right" to PaddingRight,
            "padding-bottom" to PaddingBottom,
            "padding-left" to PaddingLeft,
            "border" to Border,
            "border-width" to BorderWidth,
            "border-style" to BorderStyle,
            "border-top" to BorderTop,
            "border-top-width" to BorderTopWidth,
            "border-top-style" to BorderTopStyle,
            "border-right" to BorderRight,
            "border-right-width" to BorderRightWidth,
            "border-right-style" to BorderRightStyle,
            "border-bottom" to BorderBottom,
            "border-bottom-width" to BorderBottomWidth,
            "border-bottom-style" to BorderBottomStyle,
            "border-left" to BorderLeft,
            "border-left-width" to BorderLeftWidth,
            "border-left-style" to BorderLeftStyle,
            "flex" to Flex,
            "flex-direction" to FlexDirection,
            "flex-wrap" to FlexWrap,
            "flex-flow" to FlexFlow,
            "flex-grow" to FlexGrow,
            "flex-shrink" to FlexShrink,
            "flex-basis" to FlexBasis,
            "justify-content" to JustifyContent,
            "align-items" to AlignItems,
            "align-self" to AlignSelf,
            "align-content" to AlignContent,
            "z-index" to ZIndex,
            "display" to Display,
            "position" to Position,
            "visibility" to Visibility,
            "overflow" to Overflow,
            "border-bottom-left-radius" to BorderBottomLeftRadius,
            "border-bottom-right-radius" to BorderBottomRightRadius,
            "border-top-color" to BorderTopColor,
            "border-radius" to BorderRadius,
            "border-color" to BorderColor,
            "border-top-left-radius" to BorderTopLeftRadius,
            "border-top-right-radius" to BorderTopRightRadius,
            "border-left-color" to BorderLeftColor,
            "border-bottom-color" to BorderBottomColor,
            "border-right-color" to BorderRightColor,
            "background" to Background,
            "background-color" to BackgroundColor,
            "background-image" to BackgroundImage,
            "background-clip" to BackgroundClip,
            "font-family" to FontFamily,
            "font-size" to FontSize,
            "font-style" to FontStyle,
            "font-weight" to FontWeight,
            "line-height" to LineHeight,
            "letter-spacing" to LetterSpacing,
            "lines" to Lines,
            "color" to Color,
            "text-align" to TextAlign,
            "text-decoration" to TextDecoration,
            "text-decoration-color" to TextDecorationColor,
            "text-decoration-line" to TextDecorationLine,
            "text-decoration-style" to TextDecorationStyle,
            "text-decoration-thickness" to TextDecorationThickness,
            "text-overflow" to TextOverflow,
            "text-shadow" to TextShadow,
            "white-space" to WhiteSpace,
            "transform" to Transform,
            "transform-origin" to TransformOrigin,
            "transform-internal" to TransformInternal,
            "transition" to Transition,
            "transition-property" to TransitionProperty,
            "transition-duration" to TransitionDuration,
            "transition-delay" to TransitionDelay,
            "transition-timing-function" to TransitionTimingFunction,
            "opacity" to Opacity,
            "box-shadow" to BoxShadow,
            "pointer-events" to PointerEvents,
            "all" to All,
            "none" to None,
            "animation" to Animation,
            "animation-composition" to AnimationComposition,
            "animation-delay" to AnimationDelay,
            "animation-direction" to AnimationDirection,
            "animation-duration" to AnimationDuration,
            "animation-fill-mode" to AnimationFillMode,
            "animation-iteration-count" to AnimationIterationCount,
            "animation-name" to AnimationName,
            "animation-play-state" to AnimationPlayState,
            "animation-range" to AnimationRange,
            "animation-range-end" to AnimationRangeEnd,
            "animation-range-start" to AnimationRangeStart,
            "animation-timeline" to AnimationTimeline,
            "animation-timing-function" to AnimationTimingFunction,
            "backdrop-filter" to BackdropFilter,
            "direction" to Direction,
        )
    }

    /**
     * The forward map is built once, on the first read of propertyNameMap. Kotlin's default lazy
     * is synchronized, so concurrent first reads still produce a single instance.
     */
    private val propertyNameMapLazy: Lazy<Map<String, Int>> = lazy {
        buildPropertyIdMap()
    }

    /**
     * The inverse is computed afresh on every call by swapping each entry's key and value.
     * associate keeps the last pair for a repeated key, so two names sharing one ID would leave
     * only the later name. Prefer toPropertyName for repeated lookups.
     */
    @JvmStatic
    fun invertPropertyNameMap(): Map<Int, String> =
        propertyNameMap.entries.associate { (key, value) -> value to key }

    /**
     * This caches the inverse built by invertPropertyNameMap. That in turn forces
     * propertyNameMapLazy, so the first toPropertyName call builds both maps.
     */
    private val propertyIdMapLazy: Lazy<Map<Int, String>> = lazy {
        invertPropertyNameMap()
    }

    /**
     * This is the shared read path for the forward cache. fromPropertyName and
     * invertPropertyNameMap both go through it.
     */
    val propertyNameMap: Map<String, Int>
        get() = propertyNameMapLazy.value

    /**
     * Lookup runs in three stages and returns the first hit: the exact name, then the name with
     * its first character lowercased, then a camelCase-to-dash-case conversion. It returns null
     * only when all three miss.
     */
    fun fromPropertyName(name: String): Int? {
        // Dash-case input such as "font-size" is found here without any conversion.
        if (this.propertyNameMap.contains(name)) {
            return this.propertyNameMap[name]
        }
        // Try lowercasing the first character.
        val uncapitalizePropertyName = name.replaceFirstChar { it.lowercase() }
        // This catches a leading capital on a name with no other capitals. For example, "Color"
        // becomes "color" and resolves to 75.
        if (this.propertyNameMap.contains(uncapitalizePropertyName)) {
            return this.propertyNameMap[uncapitalizePropertyName]
        }
        // Finally, try translating camelCase to dash-case.
        val convertedPropertyName = uncapitalizePropertyName
            .replace(Regex("(?<=[a-z0-9])[A-Z]")) { mr -> mr.groupValues[0].let {
                "-${it[0].lowercase()}"
            } }
            .lowercase()
        // A plain map lookup, so a converted name that is still not a key yields null.
        return this.propertyNameMap[convertedPropertyName]
    }

    /**
     * This is a direct lookup in the cached inverse. An ID outside 0 to 113 returns null. For
     * example, toPropertyName(69) returns "font-size".
     */
    fun toPropertyName(id: Int): String? = propertyIdMapLazy.value[id]
}
