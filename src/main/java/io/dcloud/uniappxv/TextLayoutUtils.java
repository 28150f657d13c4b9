/*
 * Builds Android text layouts for text nodes. createBoringLayout tries a single-line BoringLayout
 * fast path and returns null whenever the text must go through StaticLayout instead. applySpans
 * flattens a tree of TextLayoutImpl nodes, depth first, into one SpannableStringBuilder whose
 * spans carry all the styling. createStaticLayout lays that text out and applies white-space and
 * maxLines rules through buildStaticLayout and buildEllipsizedLayout. Every paint starts as a copy
 * of basePaint. Boring metrics are cached in metricsCache, which is only read or written on the
 * DOM thread.
 */
package io.dcloud.uniappxv;

import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.LruCache;

import io.dcloud.uniappxv.bridge.UniNativeMeasureMode;
import io.dcloud.uniappxv.runtime.UniCSSTextShadow;
import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.runtime.UniTextElementImpl;
import io.dcloud.uniappxv.runtime.UniTextLayout;
import io.dcloud.uniappxv.utils.ThreadManager;
import io.dcloud.uniappxv.utils.TypefaceManager;
import io.dcloud.uniappxv.utils.ValueHelper;

public abstract class TextLayoutUtils {

    /**
     * This template paint is only ever copied here, never changed. Flag 1 is
     * Paint.ANTI_ALIAS_FLAG.
     */
    public static final TextPaint basePaint = new TextPaint(1);

    // Boring metrics of plain text, keyed by text, text size and line height.
    public static final LruCache<TextMetricsCacheKey, BoringLayout.Metrics> metricsCache =
        new LruCache<>(256);

    /**
     * Creates a BoringLayout for single-line text without complex formatting.
     *
     * Returns null if the text needs a StaticLayout.
     */
    public static BoringLayout createBoringLayout(
            TextLayoutImpl textLayout,
            int widthLimit,
            UniNativeMeasureMode mode,
            UniPage page
    ) {
        // Shadowed text with a decoration needs a StaticLayout.
        if (textLayout.textShadow != null
            && textLayout.textDecorationLine != 0) {
            return null;
        }
        // So does right-to-left text.
        if (textLayout.direction == 1) {
            return null;
        }

        // The paint is built before the cache check because the key depends on its text size and
        // its flags. The same paint is later handed to BoringLayout.
        TextPaint textPaint = createTextPaint(textLayout, page);
        // Line height is rounded up to whole pixels, so 20.3 becomes 21. A value of -1 stays -1
        // and skips the fitting step below.
        int lineHeightPx = (int) (float) Math.ceil((double) textLayout.lineHeightPx);

        String text = textLayout.rawText;
        // Only plain text whose width depends on the text size alone is cached.
        final TextMetricsCacheKey metricsKey;
        // Any styling that changes glyph widths, or text over 256 characters, disables caching.
        // That way text, size and line height are enough to identify the metrics.
        if (text == null
            || text.length() > 256
            || textLayout.fontFamily != null
            || textLayout.fontStyle != -1
            || textLayout.fontWeight != -1
            || textLayout.letterSpacingPx != 0.0f
            || textLayout.textShadow != null
            || textLayout.backgroundColor != 0
            || textLayout.textDecorationLine != 0
            || textPaint.getTypeface() != null
            || textPaint.getTextScaleX() != 1.0f
            || textPaint.getTextSkewX() != 0.0f
            || textPaint.isFakeBoldText()
            || textPaint.getLetterSpacing() != 0.0f
        ) {
            metricsKey = null;
        } else {
            // The text size goes in as its raw float bits, so only bit-identical sizes share an
            // entry.
            metricsKey = new TextMetricsCacheKey(
                text,
                Float.floatToIntBits(textPaint.getTextSize()),
                lineHeightPx
            );
        }
        // The cache is only used on the DOM thread.
        LruCache<TextMetricsCacheKey, BoringLayout.Metrics> cache =
            metricsKey != null && ThreadManager.INSTANCE.isDomThread() ? metricsCache : null;

        BoringLayout.Metrics metrics = null;
        // With no key, or off the DOM thread, the cache is skipped and the metrics are measured
        // every time.
        if (metricsKey != null && cache != null) {
            BoringLayout.Metrics cached = cache.get(metricsKey);
            if (cached != null) {
                // Copy so the cached instance is never modified.
                BoringLayout.Metrics copy = new BoringLayout.Metrics();
                copy.width = cached.width;
                copy.ascent = cached.ascent;
                copy.descent = cached.descent;
                copy.top = cached.top;
                copy.bottom = cached.bottom;
                copy.leading = cached.leading;
                metrics = copy;
            }
        }
        // This runs on a cache miss or with no cache. isBoring returns null for text that is not
        // boring, and then the method ends with null.
        if (metrics == null) {
            metrics = text != null ? BoringLayout.isBoring(text, textPaint) : null;
            if (metrics != null) {
                // Fit the single line into the line height.
                if (lineHeightPx >= 0) {
                    final int descent = metrics.descent;
                    // If the line height is below the descent, the line becomes 0 to lineHeight
                    // and the ascent is dropped. For example, descent 5 and lineHeight 4 give
                    // ascent 0 and descent 4.
                    if (lineHeightPx < descent) {
                        metrics.ascent = 0;
                        metrics.descent = lineHeightPx;
                        metrics.top = 0;
                        metrics.bottom = lineHeightPx;
                    } else {
                        final int ascent = metrics.ascent;
                        final int height = descent - ascent;
                        // If the line height is shorter than ascent to descent, the descent is
                        // kept and the top moves down to fit. For example, ascent -15, descent 4
                        // and lineHeight 16 give ascent and top -12.
                        if (lineHeightPx < height) {
                            metrics.top = metrics.ascent = descent - lineHeightPx;
                            metrics.bottom = descent;
                        } else {
                            // Extra space is split, with floor half above and ceiling half below.
                            // For example, ascent -15, descent 4 and lineHeight 24 give extra 5,
                            // ascent -17 and descent 7, which is 24 in total.
                            final int extraSpace = lineHeightPx - height;
                            metrics.ascent = ascent - extraSpace / 2;
                            metrics.descent = descent + (int) (float) Math
                                .ceil((double) ((float) extraSpace / 2));
                            metrics.top = metrics.ascent;
                            metrics.bottom = metrics.descent;
                        }
                    }
                }

                // The fitted metrics are stored as a separate copy, so the instance handed to
                // BoringLayout is never the cached one.
                if (metricsKey != null && cache != null) {
                    BoringLayout.Metrics copy = new BoringLayout.Metrics();
                    copy.width = metrics.width;
                    copy.ascent = metrics.ascent;
                    copy.descent = metrics.descent;
                    copy.top = metrics.top;
                    copy.bottom = metrics.bottom;
                    copy.leading = metrics.leading;
                    cache.put(metricsKey, copy);
                }
            }
        }

        // Is the text boring (single-line, no complex formatting)?
        if (metrics != null) {
            // Ellipsized text with a decoration falls back to StaticLayout
            if (metrics.width > widthLimit
                && textLayout.textOverflow == 1
                && textLayout.textDecorationLine != 0) {
                return null;
            }

            int whiteSpace = textLayout.whiteSpace;
            // White-space values 1 and 2 turn wrapping off.
            boolean autoWrap = (whiteSpace != 1 && whiteSpace != 2);

            // Fast-track single line text, or text that doesn't exceed width limit even without wrap
            if (metrics.width <= widthLimit || !autoWrap || textLayout.maxLines == 1) {

                // Apply color and decoration to the paint
                if (textLayout.color != 0xFF000000) {
                    // Opaque black 0xFF000000 matches a new paint's default colour, so it is left
                    // unset.
                    textPaint.setColor(textLayout.color);
                }
                final int decoration = textLayout.textDecorationLine;
                // Decoration 1 underlines and 3 strikes through. Any other value draws no line
                // here.
                if (decoration == 1) {
                    textPaint.setUnderlineText(true);
                } else if (decoration == 3) {
                    textPaint.setStrikeThruText(true);
                }

                UniCSSTextShadow textShadow = textLayout.textShadow;
                if (textShadow != null) {
                    final Integer color = textShadow.getColor();
                    final float blurRadius = ValueHelper.INSTANCE.value2px(textShadow.getBlurRadius());
                    final float offsetX = ValueHelper.INSTANCE.value2px(textShadow.getOffsetX());
                    final float offsetY = ValueHelper.INSTANCE.value2px(textShadow.getOffsetY());
                    // A zero blur radius would remove the shadow layer, so the smallest positive
                    // float is used instead. A missing colour, or the value 0x80000000, takes the
                    // text colour.
                    textPaint.setShadowLayer(
                        blurRadius == 0.0f ? Float.MIN_VALUE : blurRadius,
                        offsetX,
                        offsetY,
                        color == null || color == 0x80000000 ? textLayout.color : color
                    );
                }

                CharSequence finalText = text;
                int bgColor = textLayout.backgroundColor;
                // The background colour becomes a span over the whole text, so finalText is
                // spanned only in this case.
                if (bgColor != 0) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    ssb.setSpan(new BackgroundColorSpan(bgColor), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    finalText = ssb;
                }

                final int layoutWidth;
                // Mode ordinal 1 uses the full limit. Ordinal 2 shrinks to the text width when
                // wrapping is allowed. Any other ordinal uses the text width. For example, limit
                // 200 and text 120 give 120 for ordinal 2.
                switch (mode.ordinal()) {
                    case 1:
                        layoutWidth = widthLimit;
                        break;
                    case 2:
                        // Without wrapping the width can exceed the limit: limit 100 and text 150
                        // give 150.
                        layoutWidth = autoWrap ? Math.min(widthLimit, metrics.width) : metrics.width;
                        break;
                    default:
                        layoutWidth = metrics.width;
                        break;
                }

                final Layout.Alignment alignment;
                // Overflowing text reaches this point only when wrapping is off or maxLines is 1.
                // It stays on one line, left-aligned, and ignores textAlign.
                if (metrics.width > widthLimit) {
                    if (textLayout.textOverflow == 1) {
                        // The text is cut with an ellipsis at widthLimit, even when the layout
                        // itself is wider.
                        return BoringLayout.make(
                            finalText, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                            metrics, true, TextUtils.TruncateAt.END, widthLimit);
                    } else {
                        return BoringLayout.make(finalText, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, metrics, true);
                    }
                }

                // textAlign 1 maps to ALIGN_OPPOSITE and 2 to ALIGN_CENTER. Values 0, 3 and any
                // other value align normally. Right-to-left text never gets here because direction
                // 1 already returned null.
                switch (textLayout.textAlign) {
                    case 1:
                        alignment = Layout.Alignment.ALIGN_OPPOSITE;
                        break;
                    case 2:
                        alignment = Layout.Alignment.ALIGN_CENTER;
                        break;
                    case 0:
                    default:
                        alignment = Layout.Alignment.ALIGN_NORMAL;
                        break;
                }

                return BoringLayout.make(finalText, textPaint, layoutWidth, alignment, 1.0f, 0.0f, metrics, true);
            }
        }

        // Case fallbacks -> return null to signal StaticLayout must be used
        return null;
    }

    /**
     * Copies basePaint and sets size, letter spacing and typeface from the layout. Colour,
     * decoration and shadow are left to the caller.
     */
    public static TextPaint createTextPaint(TextLayoutImpl textLayout, UniPage page) {
        final UniPageImpl uniPageImpl = page instanceof UniPageImpl ? (UniPageImpl) page : null;
        TextPaint textPaint = new TextPaint(basePaint);
        float fontSize = textLayout.defaultFontSizePx;
        // A font size of 0 or less keeps the base paint's size.
        if (fontSize > 0f) {
            textPaint.setTextSize(fontSize);
        }
        float letterSpacingPx = textLayout.letterSpacingPx;
        if (letterSpacingPx != 0f) {
            // Paint letter spacing is measured in ems, so the pixel value is divided by the font
            // size. For example, 2px at 16px gives 0.125.
            textPaint.setLetterSpacing(letterSpacingPx / fontSize);
        }
        int fontStyle = textLayout.fontStyle;
        int fontWeight = textLayout.fontWeight;
        String fontFamily = textLayout.fontFamily;
        // Integer.MIN_VALUE stands in as the page id when the page is not a UniPageImpl.
        int pageId = uniPageImpl != null ? uniPageImpl.getPageId() : Integer.MIN_VALUE;
        // The typeface changes only when at least one font setting is present. In that case page
        // must not be null, because getAppId is called on it.
        if (fontStyle != -1 || fontWeight != -1 || fontFamily != null) {
            TypefaceManager.INSTANCE.apply(textPaint,
                fontStyle,
                fontWeight,
                fontFamily,
                page.getAppId(),
                pageId);
        }
        return textPaint;
    }

    /**
     * Appends this node's text and styles only that range, then recurses into the children in
     * order. Each node's spans cover its own text, and a child's range follows its parent's.
     */
    public static void applySpans(SpannableStringBuilder ss, TextLayoutImpl impl,
                                  UniPage page) {
        // start and end bound only this node's own text. A null or empty rawText appends nothing
        // and adds no spans, but the children are still processed.
        int start = ss.length();
        ss.append(impl.rawText != null ? impl.rawText : "");
        int end = ss.length();

        if (start < end) {
            if (impl.color != 0xFF000000) {
                ss.setSpan(new ForegroundColorSpan(impl.color), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (impl.backgroundColor != 0) {
                ss.setSpan(new BackgroundColorSpan(impl.backgroundColor), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The size is truncated to whole pixels, so 15.7 becomes 15. Anything below 1 adds no
            // size span.
            int defaultFontSize = (int) impl.defaultFontSizePx;
            if (defaultFontSize > 0) {
                ss.setSpan(new AbsoluteSizeSpan(defaultFontSize), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            float lineHeightPx = impl.lineHeightPx;
            // Only a line height of 0 or more gets a span, unlike the font size, which must be
            // positive.
            if (lineHeightPx >= 0) {
                ss.setSpan(new FixedLineHeightSpan(lineHeightPx), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            int fontStyle = impl.fontStyle;
            int fontWeight = impl.fontWeight;
            String fontFamily = impl.fontFamily;
            // Integer.MIN_VALUE stands in as the page id here too, and page must not be null if a
            // font setting is present.
            int pageId = page instanceof UniPageImpl ? ((UniPageImpl) page).getPageId() : Integer.MIN_VALUE;
            if (fontStyle != -1 || fontWeight != -1 || fontFamily != null) {
                ss.setSpan(new TypefaceSpan(fontStyle, fontWeight, fontFamily, page.getAppId(), pageId), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            float letterSpacingPx = impl.letterSpacingPx;
            if (letterSpacingPx != 0f) {
                ss.setSpan(new LetterSpacingSpan(letterSpacingPx), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            final int textDecorationLine = impl.textDecorationLine;
            if (textDecorationLine == 1) {
                ss.setSpan(new UnderlineSpan(), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (textDecorationLine == 3) {
                ss.setSpan(new StrikethroughSpan(), start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            UniCSSTextShadow textShadow = impl.textShadow;
            if (textShadow != null) {
                final float offsetX = ValueHelper.INSTANCE.value2px(textShadow.getOffsetX());
                final float offsetY = ValueHelper.INSTANCE.value2px(textShadow.getOffsetY());
                final float blurRadius = ValueHelper.INSTANCE.value2px(textShadow.getBlurRadius());
                final Integer color = textShadow.getColor();
                // The blur and colour rules match the BoringLayout path, but ShadowSpan takes the
                // offsets before the blur.
                ss.setSpan(
                    new ShadowSpan(
                        offsetX, offsetY,
                        blurRadius == 0.0f ? Float.MIN_VALUE : blurRadius, color == null || color == 0x80000000 ? impl.color : color
                    ),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
            // Attach the text element to its span
            final UniPageImpl pageImpl = page instanceof UniPageImpl ? (UniPageImpl) page : null;
            // The element span is added only when the page's element binder resolves this node's
            // id to a UniTextElementImpl.
            final UniElement element = pageImpl != null
                ? pageImpl.getElementBinder().getElement(impl.getElementId())
                : null;
            UniTextElementImpl textElement = element instanceof UniTextElementImpl ? (UniTextElementImpl) element : null;
            if (textElement != null) {
                ss.setSpan(new TextElementHolder(textElement), start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        Iterable<UniTextLayout> children = impl.children;
        // A null children list counts as empty. Recursion depth equals the depth of the text tree.
        for (UniTextLayout child : children == null ? (Iterable<UniTextLayout>) kotlin.collections.CollectionsKt.<UniTextLayout>emptyList() : children) {
            TextLayoutImpl childImpl = child instanceof TextLayoutImpl ? (TextLayoutImpl) child : null;
            if (childImpl != null) {
                applySpans(ss, childImpl, page);
            }
        }
    }

    /**
     * Lays out already-spanned text and enforces white-space and maxLines by truncating it or
     * ellipsizing it.
     */
    public static StaticLayout createStaticLayout(
        CharSequence text,
        TextLayoutImpl impl,
        int widthLimit,
        UniNativeMeasureMode mode
    ) {
        // The paint is basePaint unchanged, so size, colour and font must already be in the text's
        // spans.
        TextPaint textPaint = new TextPaint(basePaint);
        // Unless the width is exact, shrink it to the text's desired width.
        int ideal = (int) Math.ceil(android.text.Layout.getDesiredWidth(text, textPaint));
        // For example, limit 300 with a desired width of 180 gives 180, and a desired width of 450
        // keeps 300.
        if (mode != UniNativeMeasureMode.Exactly) {
            widthLimit = Math.min(widthLimit, ideal);
        }

        int whiteSpace = impl.whiteSpace;
        // White space values 1 and 2 keep the text on one line
        boolean autoWrap = (whiteSpace != 1 && whiteSpace != 2);

        // A maxLines of 0 or less means there is no line limit.
        int maxLines = impl.maxLines;
        if (!autoWrap) {
            // Text that does not wrap is ellipsized or cut to one line
            if (impl.textOverflow == 1) {
                // The text is ellipsized to a single line.
                return buildEllipsizedLayout(text, impl, textPaint, widthLimit, 1);
            }
            StaticLayout staticLayout = buildStaticLayout(text, impl, textPaint, widthLimit);
            // Non-wrapping text is still laid out at widthLimit and may break. Everything past the
            // first line's visible end (its line feed too) is dropped.
            if (staticLayout.getLineCount() > 1) {
                // Keep only the first line
                return buildStaticLayout(text.subSequence(0, staticLayout.getLineVisibleEnd(0)), impl, textPaint, widthLimit);
            }
            return staticLayout;
        } else if (maxLines > 0) {
            if (impl.textOverflow == 1) {
                // The text is ellipsized at the maxLines line.
                return buildEllipsizedLayout(text, impl, textPaint, widthLimit, maxLines);
            }
            StaticLayout staticLayout = buildStaticLayout(text, impl, textPaint, widthLimit);
            // Without ellipsis, extra lines are cut off without any marker.
            if (staticLayout.getLineCount() > maxLines) {
                // This is the offset just after the last allowed line's visible text (its line
                // feed left out, or it would open one more line). With maxLines 2 it is the visible
                // end of line index 1.
                int endOffset = staticLayout.getLineVisibleEnd(maxLines - 1);
                return buildStaticLayout(text.subSequence(0, endOffset), impl, textPaint, widthLimit);
            }
            return staticLayout;
        } else {
            // No constraint
            return buildStaticLayout(text, impl, textPaint, widthLimit);
        }
    }

    /**
     * textAlign 0 means start and 1 means end, and both flip for any direction other than 0. Value
     * 2 centres the text. Value 3 and any other value use ALIGN_NORMAL, and 3 also justifies.
     */
    public static StaticLayout buildStaticLayout(CharSequence text, TextLayoutImpl impl,
                                                 TextPaint textPaint, int widthLimit) {
        final int direction = impl.direction;
        Layout.Alignment align;
        switch (impl.textAlign) {
            case 0:
                align = direction == 0 ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 1:
                align = direction == 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
                break;
            case 2:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
            default:
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
        }

        // Any direction other than 0 uses the right-to-left heuristic. Include pad adds room for
        // the font's top and bottom extents.
        final StaticLayout.Builder builder =
                StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, widthLimit)
                        .setAlignment(align)
                        .setTextDirection(impl.direction == 0 ? TextDirectionHeuristics.LTR : TextDirectionHeuristics.RTL)
                        .setIncludePad(true);

        // Inter-word justification exists only from Android O (API 26). Older versions leave
        // textAlign 3 text unjustified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (impl.textAlign == 3) {
                builder.setJustificationMode(android.text.Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
        }
        final StaticLayout staticLayout = builder.build();

        return staticLayout;
    }

    /**
     * Cuts the text to maxLines with a trailing ellipsis, found by trial layouts. Text that
     * already fits is returned as laid out.
     */
    public static StaticLayout buildEllipsizedLayout(CharSequence text, TextLayoutImpl impl,
                                                     TextPaint textPaint, int widthLimit, int maxLines) {
        StaticLayout layout = buildStaticLayout(text, impl, textPaint, widthLimit);
        if (layout.getLineCount() <= maxLines) {
            return layout;
        }

        // Find cut-off offset
        int startIdx = layout.getLineStart(maxLines - 1);
        // The remainder runs from the start of the last allowed line to the end of the text.
        CharSequence remainder = text.subSequence(startIdx, text.length());
        // Ellipsizing the remainder to one line width gives a first guess for the cut. For
        // example, a last line starting at 40 with a 12-character result gives cutOff 52.
        CharSequence ellipsized = TextUtils.ellipsize(remainder, textPaint, widthLimit, TextUtils.TruncateAt.END);

        // Move the cut back one character at a time until it fits
        int end = text.length();
        int cutOff = startIdx + ellipsized.length();

        int current;
        // Each step replaces everything from current onwards with one ellipsis and lays the text
        // out again, one full layout per character tried. The loop stops at the first cut that
        // fits, or at startIdx.
        for (current = cutOff; current > startIdx; current--) {
            // A fresh copy is needed each time because replace changes the builder.
            SpannableStringBuilder modified = new SpannableStringBuilder(text);
            modified.replace(current, end, "\u2026");
            StaticLayout testLayout = buildStaticLayout(modified, impl, textPaint, widthLimit);
            if (testLayout.getLineCount() <= maxLines) {
                break;
            }
        }
        // The final layout is rebuilt at the chosen cut. If no cut fit, this is startIdx, and the
        // last line holds only the ellipsis.
        SpannableStringBuilder modified = new SpannableStringBuilder(text);
        modified.replace(current, end, "\u2026");
        return buildStaticLayout(modified, impl, textPaint, widthLimit);
    }
}
