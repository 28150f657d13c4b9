// Stand-in for the renderer behind librichtext (stubs/native/richtext.c): plain wrapped lines drawn into tiles, images asked of the engine, clicks hit-tested, a character selection.
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import io.dcloud.uniapp.richtext.RichTextImageRequestResult;
import io.dcloud.uniapp.richtext.RichTextSelectionCopyContent;
import io.dcloud.uniapp.richtext.RichTextSelectionHandle;
import io.dcloud.uniapp.richtext.RichTextSelectionRect;
import io.dcloud.uniapp.richtext.RichTextSelectionUpdateResult;
import io.dcloud.uniapp.richtext.RichTextStyleConfig;
import io.dcloud.uniapp.richtext.RichTextTilePoolStats;
import io.dcloud.uniapp.richtext.RichTextTileSnapshot;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Static entry points called by richtext.c, one state per engine handle; sizes are logical pixels. */
public final class RichTextRenderer {
    private static final String TAG = "RichTextRenderer";
    private static final char IMAGE = '\uFFFC';
    private static final Pattern CLOSING_TAIL = Pattern.compile("(?:</[A-Za-z][A-Za-z0-9]*>\\s*)+$");
    private static final Pattern TAG_PATTERN = Pattern.compile("<(/?)([A-Za-z][A-Za-z0-9]*)([^>]*)>");
    private static final Pattern BLOCK = Pattern.compile("(?i)br|p|div|li|tr|h[1-6]|pre|blockquote|ul|ol|table");
    private static final Pattern MD_INLINE = Pattern.compile("(!?)\\[([^\\]]*)\\]\\(([^)\\s]+)[^)]*\\)");

    private static Pattern attribute(String name) {
        return Pattern.compile("(?i)\\b" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    }

    private static final Pattern HREF = attribute("href");
    private static final Pattern SRC = attribute("src");

    private static final class Link {
        final int start, end;
        final String href;

        Link(int start, int end, String href) {
            this.start = start;
            this.end = end;
            this.href = href;
        }
    }

    private static final class Image {
        final String src;
        Bitmap bitmap;
        boolean failed;

        Image(String src) {
            this.src = src;
        }
    }

    /** One laid-out line: the text range [start, end), or an image when image is set. */
    private static final class Line {
        final int start, end;
        final Image image;
        final float top, height;

        Line(int start, int end, Image image, float top, float height) {
            this.start = start;
            this.end = end;
            this.image = image;
            this.top = top;
            this.height = height;
        }
    }

    private static final class State {
        final int renderMode, tileHeight;
        final float dpr;
        Object engine;
        int viewportWidth, viewportHeight, physicalWidth;
        long generation;
        RichTextStyleConfig styleConfig;
        float fontSize = 16f, lineHeight = 1.5f, padding;
        boolean lineHeightIsMultiplier = true, imageRequestV2;
        String source = "";
        boolean markdown;
        String text = "";
        final List<Link> links = new ArrayList<>();
        final List<Image> images = new ArrayList<>();
        final Map<String, Object> pendingImages = new HashMap<>();
        List<Line> lines = new ArrayList<>();
        final Map<Integer, RichTextTileSnapshot> tiles = new HashMap<>();
        float height;
        float scrollY;
        int selectionStart, selectionEnd;

        State(int renderMode, int viewportWidth, int viewportHeight, float dpr, int tileHeight) {
            this.renderMode = renderMode;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
            this.dpr = dpr > 0 ? dpr : 1f;
            this.tileHeight = tileHeight > 0 ? tileHeight : 170;
            this.physicalWidth = Math.round(viewportWidth * this.dpr);
        }

        boolean selected() {
            return selectionEnd > selectionStart;
        }
    }

    private static final AtomicLong nextHandle = new AtomicLong();
    private static final Map<Long, State> states = new ConcurrentHashMap<>();
    private static final Set<String> fonts = new LinkedHashSet<>();
    private static String activeFont = "";

    private RichTextRenderer() {
    }

    public static long create(Object engine, int renderMode, int viewportWidth, int viewportHeight, float dpr, int tileHeight) {
        long handle = nextHandle.incrementAndGet();
        State s = new State(renderMode, viewportWidth, viewportHeight, dpr, tileHeight);
        s.engine = engine;
        states.put(handle, s);
        return handle;
    }

    public static void destroy(long handle) {
        states.remove(handle);
    }

    public static boolean isLive(long handle) {
        return states.containsKey(handle);
    }

    private static State state(long handle) {
        State s = states.get(handle);
        return s != null ? s : new State(0, 0, 0, 1f, 0);
    }

    /** Calls a private dispatch method of the engine (RichTextEngine's dispatch*FromNative). */
    private static Object callEngine(State s, String name, Class<?>[] types, Object... args) {
        try {
            Method m = s.engine.getClass().getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(s.engine, args);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, name + " failed", e);
            return null;
        }
    }

    public static void setStyleConfig(long handle, RichTextStyleConfig config) {
        State s = states.get(handle);
        if (s == null) return;
        s.styleConfig = config;
        if (config.getBaseFontSize() > 0) s.fontSize = config.getBaseFontSize();
        s.lineHeight = config.getLineHeight();
        s.lineHeightIsMultiplier = config.getLineHeightIsMultiplier();
        s.padding = Math.max(0f, config.getPadding());
        relayout(s);
    }

    public static RichTextStyleConfig getStyleConfig(long handle) {
        RichTextStyleConfig config = state(handle).styleConfig;
        return config != null ? config : new RichTextStyleConfig();
    }

    /** Parses the content into text, links and images, lays it out and asks the engine for each image. */
    public static void setContent(long handle, String source, boolean markdown) {
        State s = states.get(handle);
        if (s == null) return;
        s.source = source;
        s.markdown = markdown;
        s.links.clear();
        s.images.clear();
        s.pendingImages.clear();
        StringBuilder text = new StringBuilder();
        if (markdown) markdownText(s, source, text);
        else htmlText(s, source, text);
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') end--;
        s.text = text.substring(0, end);
        s.selectionStart = s.selectionEnd = 0;
        relayout(s);
        for (Image image : new ArrayList<>(s.images)) {
            if (image.bitmap != null || image.failed) continue;
            Object result = s.imageRequestV2
                    ? callEngine(s, "dispatchImageRequestV2FromNative", new Class<?>[] {String.class, int.class}, image.src, visibility(s, image))
                    : callEngine(s, "dispatchImageRequestFromNative", new Class<?>[] {String.class}, image.src);
            if (result instanceof RichTextImageRequestResult && ((RichTextImageRequestResult) result).getBitmap() != null) {
                image.bitmap = ((RichTextImageRequestResult) result).getBitmap();
            }
        }
        relayout(s);
    }

    /** 1 when the image lies in the viewport, 0 otherwise. */
    private static int visibility(State s, Image image) {
        for (Line line : s.lines) {
            if (line.image == image) return line.top < s.scrollY + s.viewportHeight && line.top + line.height > s.scrollY ? 1 : 0;
        }
        return 0;
    }

    private static void newLine(StringBuilder text) {
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') text.append('\n');
    }

    private static void addImage(State s, StringBuilder text, String src) {
        if (src == null || src.isEmpty()) return;
        newLine(text);
        text.append(IMAGE).append('\n');
        s.images.add(new Image(src));
    }

    private static String attributeValue(Pattern pattern, String attributes) {
        Matcher m = pattern.matcher(attributes);
        if (!m.find()) return null;
        return decode(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
    }

    private static String decode(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** Tags dropped, block ends as line breaks, links kept as text ranges, each image on its own line. */
    private static void htmlText(State s, String html, StringBuilder text) {
        Matcher m = TAG_PATTERN.matcher(html);
        int last = 0, linkStart = -1;
        String href = null;
        while (m.find()) {
            text.append(decode(html.substring(last, m.start()).replaceAll("\\s+", " ")));
            last = m.end();
            String name = m.group(2).toLowerCase();
            boolean closing = !m.group(1).isEmpty();
            if (name.equals("a")) {
                if (!closing) {
                    href = attributeValue(HREF, m.group(3));
                    linkStart = text.length();
                } else if (href != null) {
                    s.links.add(new Link(linkStart, text.length(), href));
                    href = null;
                }
            } else if (name.equals("img")) {
                addImage(s, text, attributeValue(SRC, m.group(3)));
            } else if (BLOCK.matcher(name).matches() && (closing || name.equals("br"))) {
                text.append('\n');
            }
        }
        text.append(decode(html.substring(last).replaceAll("\\s+", " ")));
    }

    /** Block markers (#, lists, quotes) and emphasis dropped; [text](url) is a link, ![alt](src) an image. */
    private static void markdownText(State s, String markdown, StringBuilder text) {
        boolean blank = true;
        for (String raw : markdown.split("\n", -1)) {
            String line = raw.replaceFirst("^\\s{0,3}(#{1,6}\\s+|[-*+]\\s+|\\d+[.)]\\s+|>\\s?)", "")
                    .replace("**", "").replace("__", "").replace("`", "");
            if (line.trim().isEmpty()) {
                if (!blank) newLine(text);
                blank = true;
                continue;
            }
            blank = false;
            Matcher m = MD_INLINE.matcher(line);
            int last = 0;
            while (m.find()) {
                text.append(line, last, m.start());
                last = m.end();
                if (!m.group(1).isEmpty()) {
                    addImage(s, text, m.group(3));
                } else {
                    int start = text.length();
                    text.append(m.group(2));
                    s.links.add(new Link(start, text.length(), m.group(3)));
                }
            }
            text.append(line.substring(last)).append('\n');
        }
    }

    private static float charWidth(State s, int cp) {
        return cp >= 0x2E80 ? s.fontSize : s.fontSize * 0.55f;
    }

    private static float lineHeightPx(State s) {
        return s.lineHeight <= 0 ? s.fontSize * 1.5f : s.lineHeightIsMultiplier ? s.fontSize * s.lineHeight : s.lineHeight;
    }

    /** Greedy wrapping at the viewport width; an image takes its width (at most the line width) and the matching height. */
    private static void relayout(State s) {
        float lineHeight = lineHeightPx(s), available = s.viewportWidth - 2 * s.padding, y = s.padding;
        List<Line> lines = new ArrayList<>();
        int imageIndex = 0;
        int paragraphStart = 0;
        String text = s.text;
        while (!text.isEmpty() && paragraphStart <= text.length()) {
            int paragraphEnd = text.indexOf('\n', paragraphStart);
            if (paragraphEnd < 0) paragraphEnd = text.length();
            if (paragraphEnd - paragraphStart == 1 && text.charAt(paragraphStart) == IMAGE && imageIndex < s.images.size()) {
                Image image = s.images.get(imageIndex++);
                float height = lineHeight;
                if (image.bitmap != null && image.bitmap.getWidth() > 0) {
                    float width = Math.min(available > 0 ? available : image.bitmap.getWidth(), image.bitmap.getWidth());
                    height = width * image.bitmap.getHeight() / image.bitmap.getWidth();
                }
                lines.add(new Line(paragraphStart, paragraphEnd, image, y, height));
                y += height;
            } else {
                int start = paragraphStart;
                float width = 0;
                for (int i = paragraphStart; i < paragraphEnd; ) {
                    int cp = text.codePointAt(i);
                    float w = charWidth(s, cp);
                    if (available > 0 && width + w > available && i > start) {
                        lines.add(new Line(start, i, null, y, lineHeight));
                        y += lineHeight;
                        start = i;
                        width = 0;
                    }
                    width += w;
                    i += Character.charCount(cp);
                }
                lines.add(new Line(start, paragraphEnd, null, y, lineHeight));
                y += lineHeight;
            }
            paragraphStart = paragraphEnd + 1;
        }
        s.lines = lines;
        s.tiles.clear();
        float height = lines.isEmpty() ? 0 : y + s.padding;
        s.scrollY = Math.min(s.scrollY, maxScrollY(s, height));
        if (height == s.height) return;
        s.height = height;
        if (s.engine != null) callEngine(s, "dispatchHeightChangedFromNative", new Class<?>[] {float.class}, height);
    }

    public static long setViewport(long handle, int width, int height, int physicalWidth) {
        State s = states.get(handle);
        if (s == null) return 0;
        s.viewportWidth = width;
        s.viewportHeight = height;
        s.physicalWidth = physicalWidth > 0 ? physicalWidth : Math.round(width * s.dpr);
        relayout(s);
        return ++s.generation;
    }

    public static long configureRaster(long handle, int physicalWidth) {
        State s = states.get(handle);
        if (s == null) return 0;
        if (physicalWidth > 0) s.physicalWidth = physicalWidth;
        s.tiles.clear();
        return ++s.generation;
    }

    private static float maxScrollY(State s, float height) {
        return Math.max(0f, height - s.viewportHeight);
    }

    public static int viewportWidth(long handle) {
        return state(handle).viewportWidth;
    }

    public static int viewportHeight(long handle) {
        return state(handle).viewportHeight;
    }

    public static float height(long handle) {
        return state(handle).height;
    }

    public static float maxScrollY(long handle) {
        State s = state(handle);
        return maxScrollY(s, s.height);
    }

    public static float scrollY(long handle) {
        return state(handle).scrollY;
    }

    /** Clamps and keeps the scroll position; returns the number of tiles that must be drawn anew. */
    public static int setScrollY(long handle, float scrollY) {
        State s = states.get(handle);
        if (s == null) return 0;
        s.scrollY = Math.max(0f, Math.min(scrollY, maxScrollY(s, s.height)));
        int count = 0;
        for (int index : tileRange(s, s.scrollY)) if (!s.tiles.containsKey(index)) count++;
        return count;
    }

    public static int renderMode(long handle) {
        return state(handle).renderMode;
    }

    public static int slotCount(long handle) {
        return state(handle).tiles.size();
    }

    public static String summary(long handle) {
        State s = state(handle);
        return "viewport=" + s.viewportWidth + "x" + s.viewportHeight + " height=" + s.height + " lines=" + s.lines.size()
                + " chars=" + s.text.length() + " images=" + s.images.size();
    }

    // ---------- tiles ----------

    /** Indexes of the tiles that cover the viewport at scrollY, within the content. */
    private static List<Integer> tileRange(State s, float scrollY) {
        List<Integer> range = new ArrayList<>();
        if (s.height <= 0) return range;
        int first = (int) Math.floor(Math.max(0f, scrollY) / s.tileHeight);
        int last = (int) Math.floor(Math.min(s.height, scrollY + s.viewportHeight) / s.tileHeight);
        int count = (int) Math.ceil(s.height / s.tileHeight);
        for (int i = first; i <= Math.min(last, count - 1); i++) range.add(i);
        return range;
    }

    public static List<RichTextTileSnapshot> tiles(long handle, float scrollY) {
        State s = states.get(handle);
        List<RichTextTileSnapshot> result = new ArrayList<>();
        if (s == null) return result;
        int slot = 0;
        for (int index : tileRange(s, scrollY)) {
            RichTextTileSnapshot tile = s.tiles.get(index);
            if (tile == null) {
                tile = drawTile(s, slot, index);
                s.tiles.put(index, tile);
            }
            result.add(tile);
            slot++;
        }
        return result;
    }

    private static int color(long argb) {
        return (int) argb;
    }

    private static RichTextTileSnapshot drawTile(State s, int slot, int index) {
        RichTextStyleConfig style = s.styleConfig != null ? s.styleConfig : new RichTextStyleConfig();
        int top = index * s.tileHeight;
        int widthPx = Math.max(1, s.physicalWidth);
        Bitmap bitmap = Bitmap.createBitmap(widthPx, Math.max(1, (int) Math.ceil(s.tileHeight * s.dpr)), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color(style.getBackgroundColor()));
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(s.dpr, s.dpr);
        canvas.translate(0, -top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(s.fontSize);
        Paint fill = new Paint();
        for (Line line : s.lines) {
            if (line.top + line.height < top || line.top > top + s.tileHeight) continue;
            if (s.selected() && line.end > s.selectionStart && line.start < s.selectionEnd) {
                fill.setColor(color(style.getSelectionColor()));
                canvas.drawRect(lineRect(s, line), fill);
            }
            if (line.image != null) {
                drawImage(s, canvas, line, style, paint);
                continue;
            }
            float x = s.padding, baseline = line.top + (line.height + s.fontSize) / 2 - s.fontSize * 0.15f;
            for (int i = line.start; i < line.end; ) {
                int cp = s.text.codePointAt(i);
                paint.setColor(color(linkAt(s, i) != null ? style.getDefaultLinkColor() : style.getDefaultTextColor()));
                canvas.drawText(new String(Character.toChars(cp)), x, baseline, paint);
                x += charWidth(s, cp);
                i += Character.charCount(cp);
            }
        }
        RichTextTileSnapshot tile = new RichTextTileSnapshot(slot, index, top, s.tileHeight, bitmap);
        tile.rasterGeneration = s.generation;
        tile.rasterWidthPx = widthPx;
        tile.contentTopPx = Math.round(top * s.dpr);
        tile.contentBottomPx = Math.round((top + s.tileHeight) * s.dpr);
        return tile;
    }

    /** A loaded image is drawn scaled into its line; a failed one shows the style's failure text. */
    private static void drawImage(State s, Canvas canvas, Line line, RichTextStyleConfig style, Paint paint) {
        Image image = line.image;
        if (image.bitmap != null) {
            float width = line.height * image.bitmap.getWidth() / Math.max(1, image.bitmap.getHeight());
            canvas.drawBitmap(image.bitmap, null, new RectF(s.padding, line.top, s.padding + width, line.top + line.height), null);
        } else if (image.failed) {
            paint.setColor(color(style.getDefaultTextColor()));
            paint.setTextSize(s.fontSize * Math.max(0.1f, style.getImageAltFontSizeRatio()));
            canvas.drawText(style.getImageLoadFailedText(), s.padding, line.top + line.height * 0.7f, paint);
            paint.setTextSize(s.fontSize);
        }
    }

    public static RichTextTilePoolStats poolStats(long handle) {
        State s = state(handle);
        long slotMemory = 0;
        for (RichTextTileSnapshot tile : s.tiles.values()) slotMemory += tile.getBitmap().getAllocationByteCount();
        int count = s.height <= 0 ? 0 : (int) Math.ceil(s.height / s.tileHeight);
        int slots = s.tiles.size();
        long single = slots == 0 ? 0 : slotMemory / slots;
        return new RichTextTilePoolStats(count, tileRange(s, s.scrollY).size(), slots, slots, 0.0, slots, 0, slots, single, slotMemory, slotMemory);
    }

    /** Drops the drawn tiles (drawn again when asked for); returns whether the engine is live. */
    public static boolean dropTiles(long handle) {
        State s = states.get(handle);
        if (s == null) return false;
        s.tiles.clear();
        return true;
    }

    // ---------- images ----------

    public static void setImageRequestV2Enabled(long handle, boolean enabled) {
        State s = states.get(handle);
        if (s != null) s.imageRequestV2 = enabled;
    }

    /** A bitmap or failure waits until flushPendingImageUpdates, as the engine batches them. */
    public static void imageReady(long handle, String url, Object bitmapOrError) {
        State s = states.get(handle);
        if (s != null) s.pendingImages.put(url, bitmapOrError);
    }

    public static void flushImages(long handle) {
        State s = states.get(handle);
        if (s == null || s.pendingImages.isEmpty()) return;
        for (Image image : s.images) {
            Object value = s.pendingImages.get(image.src);
            if (value instanceof Bitmap) image.bitmap = (Bitmap) value;
            else if (value != null) image.failed = true;
        }
        s.pendingImages.clear();
        relayout(s);
    }

    // ---------- clicks and selection ----------

    private static Link linkAt(State s, int offset) {
        for (Link link : s.links) if (offset >= link.start && offset < link.end) return link;
        return null;
    }

    private static Line lineAt(State s, float y) {
        for (Line line : s.lines) if (y >= line.top && y < line.top + line.height) return line;
        return null;
    }

    /** The character offset at x within a line (the end when x lies past it). */
    private static int offsetAt(State s, Line line, float x) {
        float left = s.padding;
        for (int i = line.start; i < line.end; ) {
            int cp = s.text.codePointAt(i);
            float w = charWidth(s, cp);
            if (x < left + w) return i;
            left += w;
            i += Character.charCount(cp);
        }
        return line.end;
    }

    /** A click on an image reports the image, on a link the link; anything else is not handled. */
    public static boolean click(long handle, float x, float y) {
        State s = states.get(handle);
        if (s == null) return false;
        Line line = lineAt(s, y);
        if (line == null) return false;
        if (line.image != null) {
            callEngine(s, "dispatchImageClickedFromNative", new Class<?>[] {String.class}, line.image.src);
            return true;
        }
        Link link = linkAt(s, offsetAt(s, line, x));
        if (link == null) return false;
        callEngine(s, "dispatchLinkClickedFromNative", new Class<?>[] {String.class}, link.href);
        return true;
    }

    private static boolean wordChar(char c) {
        return Character.isLetterOrDigit(c) || c >= 0x2E80;
    }

    /** Selects the word under the point (the character, when it is no letter or digit). */
    public static boolean startSelection(long handle, float x, float y) {
        State s = states.get(handle);
        if (s == null) return false;
        Line line = lineAt(s, y + s.scrollY);
        if (line == null || line.image != null || line.start == line.end) return false;
        int offset = Math.min(offsetAt(s, line, x), line.end - 1);
        int start = offset, end = offset + 1;
        if (wordChar(s.text.charAt(offset))) {
            while (start > line.start && wordChar(s.text.charAt(start - 1))) start--;
            while (end < line.end && wordChar(s.text.charAt(end))) end++;
        }
        s.selectionStart = start;
        s.selectionEnd = end;
        s.tiles.clear();
        return true;
    }

    /** Moves the dragged end of the selection to the point; the ends swap when they cross. */
    public static RichTextSelectionUpdateResult updateSelection(long handle, float x, float y, int handleIndex) {
        State s = states.get(handle);
        RichTextSelectionHandle dragged = RichTextSelectionHandle.values()[handleIndex];
        if (s == null || !s.selected() || s.lines.isEmpty()) return new RichTextSelectionUpdateResult();
        float contentY = Math.max(0f, Math.min(y + s.scrollY, s.height - 1));
        Line line = lineAt(s, contentY);
        if (line == null) line = contentY < s.lines.get(0).top ? s.lines.get(0) : s.lines.get(s.lines.size() - 1);
        int offset = offsetAt(s, line, x);
        int start = s.selectionStart, end = s.selectionEnd;
        if (dragged == RichTextSelectionHandle.START) start = offset;
        else end = offset;
        boolean flipped = start > end;
        if (flipped) {
            int t = start;
            start = end;
            end = t;
            dragged = dragged == RichTextSelectionHandle.START ? RichTextSelectionHandle.END : RichTextSelectionHandle.START;
        }
        boolean changed = start != s.selectionStart || end != s.selectionEnd;
        s.selectionStart = start;
        s.selectionEnd = end;
        if (changed) s.tiles.clear();
        return new RichTextSelectionUpdateResult(changed, s.selected(), flipped, dragged);
    }

    /** The part of a line that the selection covers, in content coordinates. */
    private static RectF lineRect(State s, Line line) {
        int start = Math.max(line.start, s.selectionStart), end = Math.min(line.end, s.selectionEnd);
        float left = s.padding, right = s.padding;
        for (int i = line.start; i < end; ) {
            int cp = s.text.codePointAt(i);
            if (i < start) left += charWidth(s, cp);
            right += charWidth(s, cp);
            i += Character.charCount(cp);
        }
        if (line.image != null) right = s.viewportWidth - s.padding;
        return new RectF(left, line.top, right, line.top + line.height);
    }

    public static List<RichTextSelectionRect> selectionRects(long handle) {
        State s = state(handle);
        List<RichTextSelectionRect> rects = new ArrayList<>();
        if (!s.selected()) return rects;
        for (Line line : s.lines) {
            if (line.end <= s.selectionStart || line.start >= s.selectionEnd) continue;
            RectF r = lineRect(s, line);
            rects.add(new RichTextSelectionRect(r.left, r.top - s.scrollY, r.right, r.bottom - s.scrollY));
        }
        return rects;
    }

    public static boolean selectAll(long handle) {
        State s = states.get(handle);
        if (s == null || s.text.isEmpty()) return false;
        s.selectionStart = 0;
        s.selectionEnd = s.text.length();
        s.tiles.clear();
        return true;
    }

    public static void clearSelection(long handle) {
        State s = states.get(handle);
        if (s == null) return;
        if (s.selected()) s.tiles.clear();
        s.selectionStart = s.selectionEnd = 0;
    }

    public static boolean hasSelection(long handle) {
        return state(handle).selected();
    }

    public static String selectedText(long handle) {
        State s = state(handle);
        return s.selected() ? s.text.substring(s.selectionStart, s.selectionEnd).replace(String.valueOf(IMAGE), "") : "";
    }

    /** Plain text, and the whole HTML source when all of an HTML content is selected. */
    public static RichTextSelectionCopyContent copyContent(long handle) {
        State s = state(handle);
        boolean all = s.selected() && s.selectionStart == 0 && s.selectionEnd == s.text.length();
        boolean image = s.selected() && s.text.substring(s.selectionStart, s.selectionEnd).indexOf(IMAGE) >= 0;
        return new RichTextSelectionCopyContent(selectedText(handle), all && !s.markdown ? s.source : "",
                all && !s.markdown && s.source.toLowerCase().contains("<table"), image);
    }

    // ---------- update analysis and fonts ----------

    /**
     * Returns {changed, preserveHostPresentation, strictPrefix, closingTailInsertion} as 0/1 and
     * kind, insertOffset, suffixLength: an update that only adds text at the end (or just before
     * the closing tags at the end) keeps what the host shows.
     */
    public static long[] analyzeHtmlUpdate(String previous, String html) {
        boolean changed = !previous.equals(html);
        boolean strictPrefix = changed && html.startsWith(previous);
        boolean closingTail = false;
        long insertOffset = 0, suffixLength = 0;
        if (strictPrefix) {
            insertOffset = previous.length();
            suffixLength = html.length() - previous.length();
        } else if (changed) {
            Matcher tail = CLOSING_TAIL.matcher(previous);
            if (tail.find()) {
                String head = previous.substring(0, tail.start()), closing = tail.group();
                if (html.length() > previous.length() && html.startsWith(head) && html.endsWith(closing)) {
                    closingTail = true;
                    insertOffset = head.length();
                    suffixLength = html.length() - previous.length();
                }
            }
        }
        boolean preserve = strictPrefix || closingTail;
        long kind = !changed ? 0 : preserve ? 1 : 2;
        return new long[] {changed ? 1 : 0, preserve ? 1 : 0, kind, strictPrefix ? 1 : 0, closingTail ? 1 : 0, insertOffset, suffixLength};
    }

    public static synchronized boolean registerFont(String family, String path) {
        if (family.isEmpty() || path == null || !new File(path).isFile()) return false;
        fonts.add(family);
        return true;
    }

    public static synchronized boolean registerFontData(String family, int size) {
        if (family.isEmpty() || size == 0) return false;
        fonts.add(family);
        return true;
    }

    public static synchronized boolean unregisterFont(String family) {
        if (family.equals(activeFont)) activeFont = "";
        return fonts.remove(family);
    }

    public static synchronized void clearFonts() {
        fonts.clear();
        activeFont = "";
    }

    public static synchronized String[] fonts() {
        return fonts.toArray(new String[0]);
    }

    public static synchronized boolean isFontRegistered(String family) {
        return fonts.contains(family);
    }

    public static synchronized boolean setActiveFont(String family) {
        if (!family.isEmpty() && !fonts.contains(family)) return false;
        activeFont = family;
        return true;
    }

    public static synchronized String activeFont() {
        return activeFont;
    }
}
