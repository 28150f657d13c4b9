/*
 * Implements several callback and factory interfaces, mostly with fixed or empty results, and adds
 * three static or instance helpers. One helper reads a style resource into checked inset values.
 * One assembles an image fetcher from a disk configuration. One deletes text around a collapsed
 * cursor. That deletion helper first walks outward from the cursor by the requested counts, in
 * chars or in code points, then widens the range over every overlapping y_2 span and deletes only
 * if such a span exists.
 */
package app.cache;

import app.adapter.DurationFallbackBuilder;
import app.adapter.ExpiryInfo;
import app.adapter.SeekMap;
import app.check.Preconditions;
import app.diskcache.DiskCacheListener;
import app.diskcache.ErrorLogger;
import app.factory.ItemGetter;
import app.graphics.ImageInfo;
import app.image.CloseableImage;
import app.input.EditorConnection;
import app.media.PropertyAction;
import app.render.RenderCallback;
import app.resources.ResourceHelper;
import app.shape.CornerSize;
import app.shape.QuitFlags;
import app.storage.DirectorySupplier;
import app.storage.DiskConfig;
import app.storage.DiskStorage;
import app.storage.FetchSettings;
import app.storage.ImageFetcher;
import app.styles.StyleableAttrs;
import app.supplier.SourceSetter;
import app.trim.TrimRegistry;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Selection;

import androidx.emoji2.text.y_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CalendarItemStyle implements ItemGetter, SourceSetter, RenderCallback, PropertyAction, SizeEstimator {

    public static CalendarItemStyle instance;

    @Override
    public long getExpiryTime(ExpiryInfo info) {
        // A constant -1 whatever info is passed.
        return -1L;
    }

    @Override
    public void onClear() {
    }

    @Override
    public SeekMap createPolicy() {
        // Each call returns a new builder made with the same fixed value.
        return new DurationFallbackBuilder(-9223372036854775807L);
    }

    @Override
    public int getSizeInBytes2(Object item) {
        // Throws ClassCastException for anything other than a CloseableImage; the size comes from
        // the image itself.
        return ((CloseableImage)item).getSizeInBytes();
    }

    @Override
    public void onSizeHint(long size) {

    }

    /**
     * Requires a non-zero style resource id and fails through Preconditions otherwise; reads four
     * insets from the styled attributes and checks each one before returning a new instance.
     */
    public static CalendarItemStyle fromAttributes(Context ctx, int styleRes) {
        Preconditions.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleRes != 0);

        TypedArray ta = ctx.obtainStyledAttributes(styleRes, StyleableAttrs.CALENDAR_ITEM);
        // Attribute indices are not in left-top-right-bottom order: index 0 is left, 2 top, 1
        // right and 3 bottom, and each must match the layout of StyleableAttrs.CALENDAR_ITEM; a
        // missing value defaults to 0.
        int insetLeft = ta.getDimensionPixelOffset(0, 0);
        int insetTop = ta.getDimensionPixelOffset(2, 0);
        int insetRight = ta.getDimensionPixelOffset(1, 0);
        int insetBottom = ta.getDimensionPixelOffset(3, 0);
        Rect margin = new Rect(insetLeft, insetTop, insetRight, insetBottom);

        ResourceHelper.getColorStateList(ctx, ta, 4);
        ResourceHelper.getColorStateList(ctx, ta, 9);
        ResourceHelper.getColorStateList(ctx, ta, 7);
        int strokeWidth = ta.getDimensionPixelSize(8, 0);
        int shapeRes = ta.getResourceId(5, 0);
        int shapeOverlayRes = ta.getResourceId(6, 0);
        QuitFlags.builder(ctx, shapeRes, shapeOverlayRes, new CornerSize(0)).build();
        // A TypedArray must be recycled after use, so every attribute read has to happen before
        // this line.
        ta.recycle();

        CalendarItemStyle style = new CalendarItemStyle();
        Preconditions.checkValue(margin.left);
        Preconditions.checkValue(margin.top);
        Preconditions.checkValue(margin.right);
        Preconditions.checkValue(margin.bottom);

        return style;
    }

    /**
     * Copies the disk configuration into a new DiskStorage and FetchSettings, then wires them to
     * the config's trim registry, cache listener and error logger; the same error logger goes to
     * both storage and fetcher.
     */
    public ImageFetcher createImageFetcher(DiskConfig config) {
        int version = config.version;
        DirectorySupplier directorySupplier = config.directorySupplier;
        String directoryName = config.directoryName;
        ErrorLogger errorLogger = config.errorLogger;
        DiskStorage fi = new DiskStorage(version, directorySupplier, directoryName, errorLogger);
        // Every call creates its own single-thread executor, so tasks submitted to that executor
        // run one at a time in submission order.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        long veryLowSpaceSize = config.veryLowSpaceSize;
        long lowSpaceSize = config.lowSpaceSize;
        long defaultSize = config.defaultSize;
        // The very-low-space size goes in through the constructor; the low-space and default sizes
        // are set as fields afterwards.
        FetchSettings ps = new FetchSettings(veryLowSpaceSize);
        ps.lowSpaceSize = lowSpaceSize;
        ps.defaultSize = defaultSize;

        TrimRegistry trimRegistry = config.trimRegistry;
        DiskCacheListener listener = config.cacheListener;
        ErrorLogger logger = config.errorLogger;

        return new ImageFetcher(fi, trimRegistry, ps, listener, logger, executor);
    }

    @Override
    public Object get() {
        // Autoboxes to Boolean.FALSE.
        return false;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, ImageInfo info) {

    }

    /**
     * Returns false and leaves the text unchanged when the text is null, either count is negative,
     * or the selection is not a single cursor. Otherwise it computes a range around the cursor and
     * deletes only when that range overlaps y_2 spans.
     */
    public static boolean deleteEmojiRun(EditorConnection connection, Editable text, int before, int after, boolean inCodePoints) {
        if (text == null || before < 0 || after < 0) {
            return false;
        }

        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start == -1 || end == -1 || start != end) {
            return false;
        }

        int stop;
        // In code-point mode a surrogate pair counts as one unit and a lone half aborts the whole
        // call; otherwise before and after are plain char counts.
        if (inCodePoints) {
            // Step back over `before` code points; an unpaired surrogate makes the range invalid
            int remaining = Math.max(before, 0);
            int length = text.length();
            // Breaking out of this labelled block keeps the computed start; reaching its end,
            // through an invalid starting state or a broken pair, sets start to -1.
            backward: {
                if (start >= 0 && length >= start && remaining >= 0) {
                    broken: while (true) {
                        boolean inPair = false;
                        while (true) {
                            if (remaining == 0) {
                                break backward;
                            }

                            // Past the start of text, a pending low surrogate with no high half is
                            // broken; otherwise the walk clamps at 0. For "ab" with the cursor at
                            // 2 and before = 5, start ends at 0.
                            if (--start < 0) {
                                if (inPair) {
                                    break broken;
                                }
                                start = 0;
                                break backward;
                            }

                            char c = text.charAt(start);
                            // Walking backward, the low surrogate is seen first, and the char
                            // before it must be a high surrogate for the pair to count as one code
                            // point. For "a" plus one pair, with the cursor at 3 and before = 1,
                            // start moves to 2 (low), then 1 (high), and ends at 1.
                            if (inPair) {
                                if (!Character.isHighSurrogate(c)) {
                                    break broken;
                                }
                                remaining--;
                                break;
                            }

                            if (!Character.isSurrogate(c)) {
                                remaining--;
                                continue;
                            }

                            // A high surrogate met first has no low half after it in this
                            // direction, so the range is invalid.
                            if (Character.isHighSurrogate(c)) {
                                break broken;
                            }
                            inPair = true;
                        }
                    }
                }
                start = -1;
            }

            // Step forward over `after` code points in the same way
            int remainingAfter = Math.max(after, 0);
            stop = text.length();
            // Same labelled-block scheme as the backward walk: a normal exit leaves stop at the
            // reached end or at the text length, while a broken pair falls through to stop = -1.
            forward: {
                if (end >= 0 && stop >= end && remainingAfter >= 0) {
                    brokenAfter: while (true) {
                        boolean inPair = false;
                        while (true) {
                            if (remainingAfter == 0) {
                                stop = end;
                                break forward;
                            }

                            // At the end of the text, a pending high surrogate is broken;
                            // otherwise stop stays at the text length, clamping an over-long
                            // request.
                            if (end >= stop) {
                                if (inPair) {
                                    break brokenAfter;
                                }
                                break forward;
                            }

                            char c = text.charAt(end);
                            if (inPair) {
                                if (!Character.isLowSurrogate(c)) {
                                    break brokenAfter;
                                }
                                remainingAfter--;
                                end++;
                                break;
                            }

                            if (!Character.isSurrogate(c)) {
                                remainingAfter--;
                                end++;
                                continue;
                            }

                            if (Character.isLowSurrogate(c)) {
                                break brokenAfter;
                            }
                            // A high surrogate is stepped over and the next char must be its low
                            // half; only then is the code point counted.
                            end++;
                            inPair = true;
                        }
                    }
                }
                stop = -1;
            }

            // If either direction is broken, nothing is deleted.
            if (start == -1 || stop == -1) {
                return false;
            }
        } else {
            // Char mode clamps to the text bounds. With text length 10, cursor 3, before 5 and
            // after 20, the range is 0 to 10.
            start = Math.max(start - before, 0);
            stop = Math.min(end + after, text.length());
        }

        // Nothing is deleted unless at least one y_2 span overlaps the computed range.
        y_2[] spans = text.getSpans(start, stop, y_2.class);
        if (spans != null && spans.length > 0) {
            // Widen the range so that whole spans are deleted
            for (y_2 span : spans) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                start = Math.min(spanStart, start);
                stop = Math.max(spanEnd, stop);
            }

            // Clamp again after widening so the delete bounds stay inside the text.
            int deleteStart = Math.max(start, 0);
            int deleteEnd = Math.min(stop, text.length());
            // The deletion sits between beginBatchEdit and endBatchEdit on the connection, in that
            // order.
            connection.beginBatchEdit();
            text.delete(deleteStart, deleteEnd);
            connection.endBatchEdit();
            return true;
        }

        // A valid range with no overlapping span leaves the text untouched.
        return false;
    }
}
