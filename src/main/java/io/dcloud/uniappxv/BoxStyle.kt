/*
 * Holds the background, border, corner-radius and box-shadow state of one native view, builds the
 * Android drawables that paint it, and formats that state back into CSS text. Setters write into
 * either a plain ColorDrawable or a lazily created RoundedBorderDrawable, and they set the shared
 * dirty flag. applyTo then installs either the bare color drawable or a layer stack of outset
 * shadow, fill and inset shadow. The class starts in a color-only mode and switches once, through
 * enableLayeredMode, to carrying the color on the border drawable. Percentage radii and outset
 * shadows need the layout size, so applyTo keeps the state dirty until it gets a layout, while
 * toCssValue reads the same drawable state to answer queries by numeric property code.
 */
package io.dcloud.uniappxv

import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.SparseIntArray
import io.dcloud.uniappxv.runtime.UniCSSUnitValue
import io.dcloud.uniappxv.runtime.UniNativeBorderStyle
import io.dcloud.uniappxv.runtime.UniNativeBoxShadow
import io.dcloud.uniappxv.runtime.UniNativeLinearGradient
import io.dcloud.uniappxv.runtime.UniNativeLinearGradientColorStop
import io.dcloud.uniappxv.runtime.UniNativeLinearGradientDirectionType
import io.dcloud.uniappxv.utils.ValueHelper
import kotlin.math.roundToInt

/**
 * Compact layered box decorations and resolved stylebox longhand state.
 */
class BoxStyle {
    /**
     * Holds the solid background only while colorOnly is true. enableLayeredMode drops it, and
     * applyTo's fast path hands it to the view as it is, even when it is still null.
     */
    var colorDrawable: ColorDrawable? = null
    /**
     * Created on first need by ensureBorderDrawable and then shared by every border, radius,
     * gradient and layered-color write, so all of them paint through this one drawable.
     */
    var borderDrawable: RoundedBorderDrawable? = null
    /**
     * The drawable last passed to the view. applyTo compares by identity, so setBackground is only
     * called when a different drawable object is produced.
     */
    var appliedBackground: Drawable? = null
    /**
     * Reused across applyTo calls for outset shadows, so each pass redraws into the same drawable
     * instead of creating a new one.
     */
    var shadowDrawable: BoxShadowDrawable? = null
    /**
     * Reused for inset shadows. applyTo rewrites its shadow, corner radii and paint color on every
     * pass that has an inset shadow.
     */
    var insetShadowDrawable: BoxShadowDrawable3? = null
    /**
     * Last color given to setBackgroundColor. It is kept so enableLayeredMode can replay it onto
     * the border drawable after the color drawable is discarded.
     */
    var pendingColor: Int? = null
    /**
     * Starts true, and only enableLayeredMode sets it to false. Nothing sets it back, so once
     * layered, the color always lives on the border drawable.
     */
    var colorOnly = true
    var gradient: UniNativeLinearGradient? = null
    /**
     * The four corner radii are kept as raw CSS values and are only turned into pixels inside
     * applyTo, because percentage values need the layout size.
     */
    var topLeftRadius: UniCSSUnitValue? = null
    var topRightRadius: UniCSSUnitValue? = null
    var bottomLeftRadius: UniCSSUnitValue? = null
    var bottomRightRadius: UniCSSUnitValue? = null
    /**
     * Box size used the last time percentage radii were resolved. Only applyTo writes it, and only
     * when a layout was present.
     */
    var cachedWidth: Int? = null
    var cachedHeight: Int? = null
    /**
     * Only one shadow is held. applyTo sorts it into the outset or the inset layer by its isInset
     * flag.
     */
    var boxShadow: UniNativeBoxShadow? = null
    /**
     * Layout size the outset shadow was last drawn for. It is written only when applyTo had a
     * layout.
     */
    var shadowCachedWidth: Int? = null
    var shadowCachedHeight: Int? = null

    /**
     * Set by every setter and cleared by applyTo. applyTo returns at once while it is false, so a
     * field changed directly without setting this flag is not shown until some setter runs.
     */
    var dirty = true

    /**
     * Returns null for any property code not handled here, and otherwise the formatted value.
     * Colors come from the border drawable: with no drawable the color is 0, and with a drawable
     * but no entry for that side it is Color.BLACK.
     */
    fun toCssValue(property: Int): String? {
        when (property) {
            // background-image
            66 -> return getGradientCss()
            // box-shadow
            94 -> return boxShadow?.let { shadow ->
                val parts = mutableListOf<String>()
                // inset is written first, ahead of the lengths and the color.
                if (shadow.isInset) parts += "inset"
                parts += formatPx(ValueHelper.value2dip(shadow.offsetX))
                parts += formatPx(ValueHelper.value2dip(shadow.offsetY))
                val blurRadius = ValueHelper.value2dip(shadow.blurRadius)
                val spreadRadius = ValueHelper.value2dip(shadow.spreadRadius)
                // Blur is printed whenever spread is printed, so spread always lands as the fourth
                // length. For example, offsets 2 and 4 with blur 0 and spread 3 give four lengths,
                // while blur 0 and spread 0 give only the two offsets before the color.
                if (blurRadius != 0f || spreadRadius != 0f) {
                    parts += formatPx(blurRadius)
                }
                if (spreadRadius != 0f) {
                    parts += formatPx(spreadRadius)
                }
                parts += ValueHelper.colorToString(shadow.color)
                parts.joinToString(" ")
            } ?: "none"
            // border shorthand, only when all four sides are the same
            23 -> {
                // The border shorthand is only produced when all four sides share width, style and
                // color, the width is above zero and the style is non-zero. Otherwise control
                // falls through to the empty string at the end.
                val widthPx = getBorderWidthPx(EdgeSet.TOP)
                val style = getBorderStyle(EdgeSet.TOP)
                // Color slots are read by literal index: 1 for top, 2 for right, 3 for bottom and
                // 0 for left. The per-side cases below use the same mapping, so it must agree with
                // the EdgeSet ordinals that setBorderColor writes under.
                val color = borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 1, Color.BLACK) } ?: 0
                if (widthPx == getBorderWidthPx(EdgeSet.RIGHT) && widthPx == getBorderWidthPx(EdgeSet.BOTTOM)
                    && widthPx == getBorderWidthPx(EdgeSet.LEFT) && style == getBorderStyle(EdgeSet.RIGHT)
                    && style == getBorderStyle(EdgeSet.BOTTOM) && style == getBorderStyle(EdgeSet.LEFT)
                    && color == (borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 2, Color.BLACK) } ?: 0)
                    && color == (borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 3, Color.BLACK) } ?: 0)
                    && color == (borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 0, Color.BLACK) } ?: 0)
                    && widthPx > 0 && style != 0
                ) {
                    val styleName = UniNativeBorderStyle.toName(style)
                    val colorString = ValueHelper.colorToString(color)
                    return "${formatPx(widthPx)} $styleName $colorString"
                }
            }
            24 -> return ""
            // border-style of all four sides
            25 -> {
                val top = UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.TOP))
                val right = UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.RIGHT))
                val bottom = UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.BOTTOM))
                val left = UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.LEFT))
                // One name is printed when all four styles match; otherwise the full four-value
                // form is printed in top, right, bottom, left order.
                return when {
                    top == right && top == bottom && top == left -> top
                    else -> "$top $right $bottom $left"
                }
            }
            // top border: width style color
            26 -> {
                val widthPx = getBorderWidthPx(EdgeSet.TOP)
                // A side whose width truncates to 0 prints nothing here and falls through to the
                // empty string at the end.
                if (widthPx > 0) {
                    val styleStr = UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.TOP))
                    val colorStr = ValueHelper.colorToString(borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 1, Color.BLACK) } ?: 0)
                    return "${formatPx(widthPx)} $styleStr $colorStr"
                }
            }
            27 -> return formatPx(getBorderWidthPx(EdgeSet.TOP))
            28 -> return UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.TOP))
            // right border: width style color
            29 -> {
                val widthPx = getBorderWidthPx(EdgeSet.RIGHT)
                if (widthPx > 0) {
                    val styleStr = UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.RIGHT))
                    val colorStr = ValueHelper.colorToString(borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 2, Color.BLACK) } ?: 0)
                    return "${formatPx(widthPx)} $styleStr $colorStr"
                }
            }
            30 -> return formatPx(getBorderWidthPx(EdgeSet.RIGHT))
            31 -> return UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.RIGHT))
            // bottom border: width style color
            32 -> {
                val widthPx = getBorderWidthPx(EdgeSet.BOTTOM)
                if (widthPx > 0) {
                    val styleStr = UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.BOTTOM))
                    val colorStr = ValueHelper.colorToString(borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 3, Color.BLACK) } ?: 0)
                    return "${formatPx(widthPx)} $styleStr $colorStr"
                }
            }
            33 -> return formatPx(getBorderWidthPx(EdgeSet.BOTTOM))
            34 -> return UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.BOTTOM))
            // left border: width style color
            35 -> {
                val widthPx = getBorderWidthPx(EdgeSet.LEFT)
                if (widthPx > 0) {
                    val styleStr = UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.LEFT))
                    val colorStr = ValueHelper.colorToString(borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 0, Color.BLACK) } ?: 0)
                    return "${formatPx(widthPx)} $styleStr $colorStr"
                }
            }
            36 -> return formatPx(getBorderWidthPx(EdgeSet.LEFT))
            37 -> return UniNativeBorderStyle.toName(getBorderStyle(EdgeSet.LEFT))
            54 -> return formatPx(getCornerRadius(CornerType.BOTTOM_LEFT))
            55 -> return formatPx(getCornerRadius(CornerType.BOTTOM_RIGHT))
            56 -> return ValueHelper.colorToString(borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 1, Color.BLACK) } ?: 0)
            // border-radius of all four corners
            57 -> {
                val topLeftPx = getCornerRadius(CornerType.TOP_LEFT)
                val topRightPx = getCornerRadius(CornerType.TOP_RIGHT)
                val bottomRightPx = getCornerRadius(CornerType.BOTTOM_RIGHT)
                val bottomLeftPx = getCornerRadius(CornerType.BOTTOM_LEFT)
                val topLeft = formatPx(topLeftPx)
                val topRight = formatPx(topRightPx)
                val bottomRight = formatPx(bottomRightPx)
                val bottomLeft = formatPx(bottomLeftPx)
                // Picks the shortest CSS radius form, in top-left, top-right, bottom-right,
                // bottom-left order. 4,4,4,4 gives one value and 4,8,4,8 gives two. 4,8,6,8 gives
                // three, because only the top-right and bottom-left pair must match; anything else
                // gives four.
                return when {
                    topLeftPx == topRightPx && topLeftPx == bottomRightPx && topLeftPx == bottomLeftPx -> topLeft
                    topLeftPx == bottomRightPx && topRightPx == bottomLeftPx -> "$topLeft $topRight"
                    topRightPx == bottomLeftPx -> "$topLeft $topRight $bottomRight"
                    else -> "$topLeft $topRight $bottomRight $bottomLeft"
                }
            }
            // border-color of all four sides
            58 -> {
                val t = borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 1, Color.BLACK) } ?: 0
                val r = borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 2, Color.BLACK) } ?: 0
                val b = borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 3, Color.BLACK) } ?: 0
                val l = borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 0, Color.BLACK) } ?: 0
                // Colors collapse to one value only when all four match. No two- or three-value
                // forms are produced here, unlike the radius case.
                if (t == r && t == b && t == l) {
                    return ValueHelper.colorToString(t)
                }
                return "${ValueHelper.colorToString(t)} ${ValueHelper.colorToString(r)} ${ValueHelper.colorToString(b)} ${ValueHelper.colorToString(l)}"
            }
            59 -> return formatPx(getCornerRadius(CornerType.TOP_LEFT))
            60 -> return formatPx(getCornerRadius(CornerType.TOP_RIGHT))
            61 -> return ValueHelper.colorToString(borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 0, Color.BLACK) } ?: 0)
            62 -> return ValueHelper.colorToString(borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 3, Color.BLACK) } ?: 0)
            63 -> return ValueHelper.colorToString(borderDrawable?.let { SparseArrayUtils.getValueOr(it.borderColors, 2, Color.BLACK) } ?: 0)
            else -> return null
        }
        // Reached only from the border cases that declined to print, so a handled code with
        // nothing to show yields an empty string rather than null.
        return ""
    }

    fun getGradientCss(): String {
        // A missing gradient prints none. Otherwise the direction name is followed by every color
        // stop, joined with a comma and space through the companion's colorToString extension.
        val gradient = gradient ?: return "none"
        val direction = UniNativeLinearGradientDirectionType.toName(gradient.direction)
        val stops = gradient.colorStops.joinToString(separator = ", ") { it.colorToString() }
        return "linear-gradient($direction, $stops)"
    }

    /**
     * The color is always remembered in pendingColor first, then written to whichever drawable the
     * current mode paints with. Null is stored as 0, which is a fully transparent ARGB value.
     */
    fun setBackgroundColor(color: Int?) {
        pendingColor = color
        val int = color ?: 0
        if (colorOnly) {
            val cd = colorDrawable ?: ColorDrawable().also { colorDrawable = it }
            cd.color = int
        } else {
            // In layered mode the border drawable is created if needed, takes the fill color, and
            // is invalidated so it redraws.
            val drawable = ensureBorderDrawable()
            drawable.backgroundColor = int
            drawable.invalidateSelf()
        }
        dirty = true
    }

    /**
     * Calling this a second time does nothing. The replay through setBackgroundColor runs after
     * colorOnly is cleared, so the color lands on the border drawable rather than recreating a
     * ColorDrawable.
     */
    fun enableLayeredMode() {
        if (colorOnly) {
            colorOnly = false
            colorDrawable = null
            dirty = true
            pendingColor?.let { setBackgroundColor(it) }
        }
    }

    /**
     * A single percentage corner is enough to make applyTo wait for a layout before it resolves
     * any radius.
     */
    fun hasPercentRadius(): Boolean {
        // unit 4 is a percentage of the box size
        return listOf(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)
            .any { it?.unit == 4 }
    }

    /**
     * The drawable's width goes through ValueHelper.value2dip and is then truncated toward zero,
     * so 2.9 becomes 2 and anything under 1 becomes 0; the per-side border cases treat 0 as no
     * border. A missing border drawable gives 0.
     */
    fun getBorderWidthPx(edge: EdgeSet): Int {
        return ValueHelper.value2dip(borderDrawable?.getBorderWidth(edge) ?: 0f).toInt()
    }

    /**
     * Entries are keyed by EdgeSet ordinal, and the array is created on first use with the ALL
     * slot set to 0.
     */
    fun setBorderStyle(edge: EdgeSet, style: Int) {
        val drawable = ensureBorderDrawable()
        val borderStyles = drawable.borderStyles ?: SparseIntArray(5).also {
            drawable.borderStyles = it
            it.put(EdgeSet.ALL.ordinal, 0)
        }
        val newStyle = UniNativeBorderStyle.from(style)
        // The drawable's paths are only marked for rebuild when the stored style for that key
        // changes. ALL writes the same value into its own slot and into all four sides.
        if (SparseArrayUtils.getValueOr(borderStyles, edge.ordinal, 0) != newStyle) {
            when (edge.ordinal) {
                EdgeSet.ALL.ordinal -> {
                    borderStyles.put(EdgeSet.ALL.ordinal, newStyle)
                    borderStyles.put(EdgeSet.LEFT.ordinal, newStyle)
                    borderStyles.put(EdgeSet.TOP.ordinal, newStyle)
                    borderStyles.put(EdgeSet.RIGHT.ordinal, newStyle)
                    borderStyles.put(EdgeSet.BOTTOM.ordinal, newStyle)
                }
                else -> borderStyles.put(edge.ordinal, newStyle)
            }
            drawable.pathsDirty = true
            drawable.invalidateSelf()
        }
        // dirty is set even when nothing changed, so the next applyTo rebuilds the view background
        // anyway.
        dirty = true
    }

    fun getBorderStyle(edge: EdgeSet): Int {
        val drawable = borderDrawable
        // With no border drawable, null is passed to UniNativeBorderStyle.from, so the result is
        // whatever that method returns for null. With a drawable, a missing entry is read as 0.
        return UniNativeBorderStyle.from(if (drawable != null) SparseArrayUtils.getValueOr(drawable.borderStyles, edge.ordinal, 0) else null)
    }

    /**
     * The drawable fills eight floats, two per corner, and only the first of each pair is read.
     * Indices 0, 2, 4 and 6 hold top-left, top-right, bottom-right and bottom-left, ALL reads the
     * top-left value, and a missing drawable gives 0.
     */
    fun getCornerRadius(corner: CornerType): Float {
        val drawable = borderDrawable ?: return 0f
        val radii = FloatArray(8)
        drawable.getBorderRadii(radii)
        val px = when (corner) {
            CornerType.TOP_LEFT -> radii[0]
            CornerType.TOP_RIGHT -> radii[2]
            CornerType.BOTTOM_RIGHT -> radii[4]
            CornerType.BOTTOM_LEFT -> radii[6]
            CornerType.ALL -> radii[0]
        }
        return ValueHelper.value2dip(px)
    }

    /**
     * Widths are stored per EdgeSet in the drawable's edgeValues map, created on first use, and
     * every side written is also added to presentSides.
     */
    fun setBorderWidth(edge: EdgeSet, width: Float) {
        val drawable = ensureBorderDrawable()
        val widthDp = drawable.borderWidths ?: CornerRadii().also { drawable.borderWidths = it }
        // Snapshot of the effective widths before the write, so the unchanged-value branch below
        // can still detect side effects of the write.
        val allWidthOld = floatArrayOf(
            drawable.getBorderWidth(EdgeSet.LEFT),
            drawable.getBorderWidth(EdgeSet.TOP),
            drawable.getBorderWidth(EdgeSet.RIGHT),
            drawable.getBorderWidth(EdgeSet.BOTTOM)
        )
        val old = widthDp.edgeValues[edge] ?: 0f
        // ALL writes all four sides and then also stores its own key.
        if (edge == EdgeSet.ALL) {
            widthDp.edgeValues[EdgeSet.LEFT] = width
            widthDp.edgeValues[EdgeSet.TOP] = width
            widthDp.edgeValues[EdgeSet.RIGHT] = width
            widthDp.edgeValues[EdgeSet.BOTTOM] = width
        }
        widthDp.edgeValues[edge] = width
        when (edge.ordinal) {
            EdgeSet.ALL.ordinal -> {
                drawable.presentSides.add(EdgeSet.LEFT)
                drawable.presentSides.add(EdgeSet.TOP)
                drawable.presentSides.add(EdgeSet.RIGHT)
                drawable.presentSides.add(EdgeSet.BOTTOM)
            }
            EdgeSet.LEFT.ordinal,
            EdgeSet.TOP.ordinal,
            EdgeSet.RIGHT.ordinal,
            EdgeSet.BOTTOM.ordinal -> {
                drawable.presentSides.add(edge)
            }
        }
        // The edge's own stored value can be unchanged while another side moves. For example, with
        // ALL stored as 2 and LEFT as 4, setting ALL to 2 again finds old equal to width but
        // rewrites LEFT to 2. The snapshot comparison then catches the change and marks the paths
        // dirty.
        if (old == width) {
            val allWidthNew = floatArrayOf(
                drawable.getBorderWidth(EdgeSet.LEFT),
                drawable.getBorderWidth(EdgeSet.TOP),
                drawable.getBorderWidth(EdgeSet.RIGHT),
                drawable.getBorderWidth(EdgeSet.BOTTOM)
            )
            if (allWidthOld[0] != allWidthNew[0] || allWidthOld[1] != allWidthNew[1]
                || allWidthOld[2] != allWidthNew[2] || allWidthOld[3] != allWidthNew[3]
            ) {
                drawable.pathsDirty = true
                drawable.invalidateSelf()
            }
        } else {
            drawable.pathsDirty = true
            drawable.invalidateSelf()
        }
        dirty = true
    }

    /**
     * Works like setBorderStyle but defaults to Color.BLACK. A changed color only invalidates the
     * drawable; it does not mark its paths dirty.
     */
    fun setBorderColor(edge: EdgeSet, color: Int) {
        val drawable = ensureBorderDrawable()
        val borderColors = drawable.borderColors ?: SparseIntArray(5).also {
            drawable.borderColors = it
            it.put(EdgeSet.ALL.ordinal, Color.BLACK)
        }
        if (SparseArrayUtils.getValueOr(borderColors, edge.ordinal, Color.BLACK) != color) {
            when (edge.ordinal) {
                EdgeSet.ALL.ordinal -> {
                    borderColors.put(EdgeSet.ALL.ordinal, color)
                    borderColors.put(EdgeSet.LEFT.ordinal, color)
                    borderColors.put(EdgeSet.TOP.ordinal, color)
                    borderColors.put(EdgeSet.RIGHT.ordinal, color)
                    borderColors.put(EdgeSet.BOTTOM.ordinal, color)
                }
                else -> borderColors.put(edge.ordinal, color)
            }
            drawable.invalidateSelf()
        }
        dirty = true
    }

    /**
     * Creates the border drawable on the first call and returns the same instance afterwards.
     * Every border, radius, gradient and layered-color write goes through here.
     */
    fun ensureBorderDrawable(): RoundedBorderDrawable {
        return borderDrawable ?: RoundedBorderDrawable().also { borderDrawable = it }
    }

    /**
     * A null view or a clean state returns without work. Otherwise the result is the bare color
     * drawable, a single layer used directly, or a LayerDrawable of outset shadow, fill and inset
     * shadow, and it is installed only if it differs by identity from the one already applied.
     */
    fun applyTo(view: NativeView?, layout: UniNativeLayout?) {
        if (view == null) {
            return
        }
        if (!dirty) {
            return
        }

        // Fast path: solid color only and no shadow
        // BoxShadow requires layer-list support even with background-color
        if (colorOnly && gradient == null && boxShadow == null) {
            val drawable = colorDrawable
            if (appliedBackground !== drawable) {
                view.setBackground(drawable)
                appliedBackground = drawable
            }
            dirty = false
            return
        }

        // Slow path: complex background (gradient) OR shadow
        gradient?.let { grad ->
            val drawable = ensureBorderDrawable()
            drawable.setBackgroundGradient(grad)
        } ?: run {
            borderDrawable?.let { drawable ->
                drawable.setBackgroundGradient(null)
            }
        }

        val hasRadius = topLeftRadius != null || topRightRadius != null || bottomLeftRadius != null || bottomRightRadius != null
        val hasPercentRadius = hasPercentRadius()

        // Radii are skipped when a percentage is present and no layout is known, and dirty stays
        // true so a later call resolves them. When layout is null inside this branch no radius is
        // a percentage, so the zero width and height are never used by resolveRadius.
        if (hasRadius && (!hasPercentRadius || layout != null)) {
            val (w, h) = layout.let {
                if (it == null) {
                    0f to 0f
                } else {
                    it.width.toFloat() to it.height.toFloat()
                }
            }
            val drawable = ensureBorderDrawable()
            // Equality of the four UniCSSUnitValue objects decides whether one ALL call is enough;
            // otherwise each corner is set on its own.
            if (topLeftRadius == topRightRadius && topLeftRadius == bottomLeftRadius && topLeftRadius == bottomRightRadius) {
                drawable.setBorderRadius(CornerType.ALL, resolveRadius(w, h, topLeftRadius))
            } else {
                drawable.setBorderRadius(CornerType.TOP_LEFT, resolveRadius(w, h, topLeftRadius))
                drawable.setBorderRadius(CornerType.TOP_RIGHT, resolveRadius(w, h, topRightRadius))
                drawable.setBorderRadius(CornerType.BOTTOM_LEFT, resolveRadius(w, h, bottomLeftRadius))
                drawable.setBorderRadius(CornerType.BOTTOM_RIGHT, resolveRadius(w, h, bottomRightRadius))
            }
            if (hasPercentRadius && layout != null) {
                cachedWidth = layout.width
                cachedHeight = layout.height
            }
        }

        // --- Handle Box Shadow ---
        // CSS order: box-shadow (outset) renders below background, box-shadow (inset) renders above background

        var outsetShadow: UniNativeBoxShadow? = null
        var insetShadow: UniNativeBoxShadow? = null

        boxShadow?.let { shadow ->
            if (shadow.isInset) {
                insetShadow = shadow
            } else {
                outsetShadow = shadow
            }
        }

        // Get solid color if available (from CSS background-color)
        val fillDrawable: Drawable? = if (colorOnly) {
            colorDrawable
        } else {
            borderDrawable // 复杂背景 (Gradient)
        }

        val shadowFix = outsetShadow
        // An outset shadow needs a layer stack even with no background, so a transparent
        // ColorDrawable takes the fill position.
        val finalFill = if (shadowFix != null) {
            // If we need shadow but have no background, use transparent layer
            // This ensures the layer-list exists to draw the shadow
            fillDrawable ?: ColorDrawable(Color.TRANSPARENT)
        } else {
            fillDrawable
        }

        val layers = mutableListOf<Drawable>()

        // Draw outset shadow first (below everything)
        if (outsetShadow != null && layout != null) {
            // Reached only with a layout, because drawShadow takes its width and height. Without a
            // layout the outset layer is left out, and dirty stays true for a later call.
            val shadow = outsetShadow!!
            // Corner radii are copied from the border drawable so the shadow follows the same
            // rounding. With no border drawable, all eight values stay 0.
            val radii = FloatArray(8).also { borderDrawable?.getBorderRadii(it) }

            // Reuse the existing shadow drawable if there is one
            val shadowLayerDrawable = (shadowDrawable ?: BoxShadowDrawable.create()).also {
                shadowDrawable = it
            }

            val drawable = shadowLayerDrawable

            drawable.drawShadow(shadow, radii, layout.width, layout.height)
            shadowCachedWidth = layout.width
            shadowCachedHeight = layout.height
            layers.add(drawable)
        }

        // Draw background color/image (middle layer)
        if (finalFill != null) {
            layers.add(finalFill)
        }

        // --- 绘制 Inset Shadow (最上方) ---
        if (insetShadow != null) {
            // The inset shadow drawable gets the current shadow, a fresh copy of the corner radii
            // and the shadow color on every pass, then is invalidated so it redraws with them.
            val shadow = insetShadow!!
            val radii = FloatArray(8)
            // 获取当前圆角（Inset 也需要）
            borderDrawable?.getBorderRadii(radii)

            val drawable3 = insetShadowDrawable ?: BoxShadowDrawable3().also { insetShadowDrawable = it }
            drawable3.shadow = shadow
            drawable3.cornerRadii = radii // 传递圆角
            drawable3.paint.color = shadow.color
            drawable3.invalidateSelf()
            layers.add(drawable3)
        }

        // 构建最终 Drawable
        val finalDrawable: Drawable? = when {
            // No layers gives a null background, and one layer is installed directly without a
            // LayerDrawable. Only two or more layers get insets.
            layers.isEmpty() -> null
            layers.size == 1 -> layers[0]
            else -> {
                // The fill layer is inset on each side by the outset shadow's padding. The inset
                // shadow is inset by that padding plus the border widths, so it starts inside the
                // border. Each sum is rounded to whole pixels; for example, left padding 6.4 plus
                // border 2 gives an inset of 8.
                LayerDrawable(layers.toTypedArray()).apply {
                    // CSS Behavior: Layer Ordering
                    // Outset Shadow (Bottom)
                    // Background (Middle)
                    // Inset Shadow (Top)

                    // If outset shadow exists: offset background by shadow padding
                    val shadowPadding = outsetShadow?.let { s ->
                        RectF(s.paddingLeft, s.paddingTop, s.paddingRight, s.paddingBottom)
                    } ?: RectF(0f, 0f, 0f, 0f)

                    // Inset shadow: clip by border width (inside the border)
                    val insetPadding = RectF(0f, 0f, 0f, 0f)
                    // These are the raw getBorderWidth values, not the value2dip-converted figures
                    // that the CSS getters report.
                    borderDrawable?.let { bd ->
                        val left = bd.getBorderWidth(EdgeSet.LEFT)
                        val top = bd.getBorderWidth(EdgeSet.TOP)
                        val right = bd.getBorderWidth(EdgeSet.RIGHT)
                        val bottom = bd.getBorderWidth(EdgeSet.BOTTOM)
                        insetPadding.set(left, top, right, bottom)
                    }

                    // Apply shadow padding to the background layer
                    finalFill?.let { fill ->
                        layers.indexOf(fill).takeIf { it != -1 }?.let { index ->
                            setLayerInset(
                                index,
                                shadowPadding.left.roundToInt(),
                                shadowPadding.top.roundToInt(),
                                shadowPadding.right.roundToInt(),
                                shadowPadding.bottom.roundToInt()
                            )
                        }
                    }

                    // Apply inset padding to the inset shadow layer
                    insetShadowDrawable?.let { drawable ->
                        layers.indexOf(drawable).takeIf { it != -1 }?.let { index ->
                            setLayerInset(
                                index,
                                (shadowPadding.left + insetPadding.left).roundToInt(),
                                (shadowPadding.top + insetPadding.top).roundToInt(),
                                (shadowPadding.right + insetPadding.right).roundToInt(),
                                (shadowPadding.bottom + insetPadding.bottom).roundToInt()
                            )
                        }
                    }
                }
            }
        }

        // The identity check skips setBackground when the same drawable object comes back, for
        // example when the layers reduce to one reused drawable.
        if (appliedBackground !== finalDrawable) {
            view.setBackground(finalDrawable)
            appliedBackground = finalDrawable
        }
        // Percentage radii or an outset shadow without a layout must be resolved again later
        dirty = layout == null && ((hasRadius && hasPercentRadius) || outsetShadow != null)
    }

    companion object {
        /**
         * A negative length means the stop has no position, so only the color is printed.
         * Otherwise the length is multiplied by 100, formatted through formatCssNumber with 3 as
         * its precision argument, and followed by %; for example, 0.25 is passed as 25.
         */
        @JvmStatic
        fun UniNativeLinearGradientColorStop.colorToString(): CharSequence {
            val colorStr = ValueHelper.colorToString(color)
            val lengthFloat = length.toFloat()
            if (lengthFloat >= 0f) {
                return "$colorStr ${ValueHelper.formatCssNumber(lengthFloat * 100f, 3)}%"
            }
            return colorStr
        }

        /**
         * Appends px to formatCssNumber's text. Every pixel value that toCssValue returns is
         * formatted here.
         */
        @JvmStatic
        fun formatPx(number: Number): String {
            return ValueHelper.formatCssNumber(number) + "px"
        }

        // 计算百分比圆角数值
        @JvmStatic
        fun resolveRadius(width: Float, height: Float, radius: UniCSSUnitValue?): Float {
            // A missing radius counts as 0. A percentage is taken of both width and height and the
            // smaller wins: 50% of a 200 by 100 box gives 100 and 50, so 50. Other units go
            // through ValueHelper.value2px.
            if (radius == null) {
                return 0f
            }
            // unit 4 is a percentage of the box size
            return if (radius.unit == 4) {
                val rx = width * radius.value / 100f
                val ry = height * radius.value / 100f
                minOf(rx, ry)
            } else {
                ValueHelper.value2px(radius)
            }
        }
    }
}
