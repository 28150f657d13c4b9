package io.dcloud.uniappxv

import android.graphics.Paint
import android.graphics.Typeface
import android.text.BoringLayout
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan
import io.dcloud.uniappxv.bridge.UniNativeMeasureMode
import io.dcloud.uniappxv.runtime.UniCSSTextOverflow
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.utils.TypefaceManager
import kotlin.math.ceil
import kotlin.math.max

/*
 * The text engine of TextLayoutImpl: the paint of a text node (size, colour, typeface, letter
 * spacing, decoration, shadow), the spanned text of a node with inline children, and the Android
 * layouts built from them (BoringLayout for a single plain line, StaticLayout otherwise).
 *
 * Codes used: text-align 0 left, 1 right, 2 center, 3 justify; white-space 1 nowrap (one line);
 * text-decoration-line 1 underline, 3 line-through; text-overflow 1 ellipsis; font-style 2 italic;
 * direction 1 rtl. A negative lineHeightPx means "normal".
 */

/** The node's font size in px. */
internal fun TextLayoutImpl.fontSizePx(): Float = if (defaultFontSizePx > 0f) defaultFontSizePx else HostEngine.DEFAULT_FONT_SIZE

/** The paint of the node itself (no inline children applied). */
internal val TextLayoutImpl.basePaint: TextPaint
    get() = createTextPaint(this, page)

/** The typeface for the node's family, weight and style (system default when none resolves). */
internal fun resolveTypeface(layout: TextLayoutImpl, page: UniPage): Typeface {
    val weight = if (layout.fontWeight > 0) layout.fontWeight else 400
    val italic = layout.fontStyle == 2
    val family = layout.fontFamily?.split(',')?.map { it.trim().trim('"', '\'') }?.firstOrNull { it.isNotEmpty() }
    val custom = family?.let {
        try {
            TypefaceManager.getTypeface(it, weight, if (italic) 2 else 0, page.appId, page.pageId)
        } catch (t: Throwable) {
            null
        }
    }
    val base = custom ?: Typeface.DEFAULT
    val style = when {
        weight >= 600 && italic -> Typeface.BOLD_ITALIC
        weight >= 600 -> Typeface.BOLD
        italic -> Typeface.ITALIC
        else -> Typeface.NORMAL
    }
    return if (custom != null && style == Typeface.NORMAL) custom else Typeface.create(base, style)
}

/** The paint of a text node: size, colour, typeface, letter spacing, decoration and shadow. */
internal fun createTextPaint(layout: TextLayoutImpl, page: UniPage): TextPaint {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val size = layout.fontSizePx()
    paint.textSize = size
    paint.color = layout.color
    paint.typeface = resolveTypeface(layout, page)
    if (layout.letterSpacingPx != 0f && size > 0f) {
        // Paint letter spacing is in em.
        paint.letterSpacing = layout.letterSpacingPx / size
    }
    paint.isUnderlineText = layout.textDecorationLine == 1
    paint.isStrikeThruText = layout.textDecorationLine == 3
    layout.textShadow?.let { shadow ->
        val color = shadow.color
        if (color != null) {
            paint.setShadowLayer(
                max(shadow.blurRadius.toFloat(), 0.01f),
                shadow.offsetX.toFloat(),
                shadow.offsetY.toFloat(),
                color,
            )
        }
    }
    return paint
}

/** Size, typeface and letter spacing of an inline child. */
private class InlineStyleSpan(private val sizePx: Float, private val typeface: Typeface, private val letterSpacingPx: Float) : MetricAffectingSpan() {
    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        paint.textSize = sizePx
        paint.typeface = typeface
        if (letterSpacingPx != 0f && sizePx > 0f) paint.letterSpacing = letterSpacingPx / sizePx
    }
}

/**
 * Appends the node's own text and then each inline child's text (recursively), each child with
 * spans for the styles that differ from its parent.
 */
internal fun applySpans(builder: SpannableStringBuilder, layout: TextLayoutImpl, page: UniPage) {
    layout.rawText?.let { builder.append(it) }
    val children = layout.children ?: return
    for (child in children) {
        val node = child as? TextLayoutImpl ?: continue
        val start = builder.length
        applySpans(builder, node, page)
        val end = builder.length
        if (end <= start) continue
        val flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        builder.setSpan(InlineStyleSpan(node.fontSizePx(), resolveTypeface(node, page), node.letterSpacingPx), start, end, flags)
        builder.setSpan(AbsoluteSizeSpan(ceil(node.fontSizePx()).toInt()), start, end, flags)
        builder.setSpan(ForegroundColorSpan(node.color), start, end, flags)
        if (node.backgroundColor != 0) builder.setSpan(BackgroundColorSpan(node.backgroundColor), start, end, flags)
        if (node.textDecorationLine == 1) builder.setSpan(UnderlineSpan(), start, end, flags)
        if (node.textDecorationLine == 3) builder.setSpan(StrikethroughSpan(), start, end, flags)
    }
}

private fun alignmentOf(layout: TextLayoutImpl): Layout.Alignment {
    val rtl = layout.direction == 1
    return when (layout.textAlign) {
        1 -> if (rtl) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE
        2 -> Layout.Alignment.ALIGN_CENTER
        else -> if (rtl) Layout.Alignment.ALIGN_OPPOSITE else Layout.Alignment.ALIGN_NORMAL
    }
}

/** The layout width: the given width, or the text's own width when it is smaller in at-most mode. */
private fun layoutWidth(text: CharSequence, paint: TextPaint, widthPx: Int, mode: UniNativeMeasureMode): Int {
    val available = max(widthPx, 0)
    if (mode == UniNativeMeasureMode.Exactly) return available
    val desired = ceil(Layout.getDesiredWidth(text, paint)).toInt()
    return if (mode == UniNativeMeasureMode.Undefined || available == 0) desired else minOf(desired, available)
}

/** Extra spacing so each line is lineHeightPx tall (0 for a normal line height). */
private fun lineSpacingExtra(layout: TextLayoutImpl, paint: TextPaint): Float {
    if (layout.lineHeightPx < 0f) return 0f
    val fm = paint.fontMetrics
    return layout.lineHeightPx - (fm.descent - fm.ascent)
}

/**
 * A BoringLayout for plain text that fits on one line (or must stay on one line); null when the
 * text is not "boring" (several lines, bidi, spans) or there is none.
 */
internal fun createBoringLayout(layout: TextLayoutImpl, widthPx: Int, mode: UniNativeMeasureMode, page: UniPage): Layout? {
    val text = layout.rawText ?: return null
    if (text.isEmpty()) return null
    if (layout.lineHeightPx >= 0f) return null
    val paint = createTextPaint(layout, page)
    val metrics = BoringLayout.isBoring(text, paint) ?: return null
    val singleLine = layout.whiteSpace == 1 || layout.maxLines == 1
    val width = layoutWidth(text, paint, widthPx, mode)
    if (metrics.width > width && !singleLine) return null
    val ellipsize = if (layout.textOverflow == UniCSSTextOverflow.Ellipsis && metrics.width > width) TextUtils.TruncateAt.END else null
    return BoringLayout.make(text, paint, max(width, 0), alignmentOf(layout), 1f, 0f, metrics, false, ellipsize, max(width, 0))
}

/** A StaticLayout of the (possibly spanned) text at the given width and measure mode. */
internal fun createStaticLayout(text: CharSequence, layout: TextLayoutImpl, widthPx: Int, mode: UniNativeMeasureMode): StaticLayout {
    val paint = createTextPaint(layout, layout.page)
    val width = max(layoutWidth(text, paint, widthPx, mode), 0)
    val maxLines = when {
        layout.whiteSpace == 1 -> 1
        layout.maxLines > 0 -> layout.maxLines
        else -> Int.MAX_VALUE
    }
    val builder = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
        .setAlignment(alignmentOf(layout))
        .setLineSpacing(lineSpacingExtra(layout, paint), 1f)
        .setIncludePad(false)
        .setMaxLines(maxLines)
    if (layout.textOverflow == UniCSSTextOverflow.Ellipsis && maxLines != Int.MAX_VALUE) {
        builder.setEllipsize(TextUtils.TruncateAt.END)
    }
    if (layout.textAlign == 3) {
        builder.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD)
    }
    return builder.build()
}
