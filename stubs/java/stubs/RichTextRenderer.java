// Stand-in for the renderer behind librichtext (stubs/native/richtext.c): keeps the content, its plain text and a line-count height; draws no tiles.
package stubs;

import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Static entry points called by richtext.c, one state per engine handle. */
public final class RichTextRenderer {
    private static final String TAG = "RichTextRenderer";
    private static final Pattern CLOSING_TAIL = Pattern.compile("(?:</[A-Za-z][A-Za-z0-9]*>\\s*)+$");
    private static final Pattern BLOCK_END = Pattern.compile("(?i)<br\\s*/?>|</(?:p|div|li|tr|h[1-6]|pre|blockquote)>");
    private static final Pattern TAG_PATTERN = Pattern.compile("<[^>]*>");

    private static final class State {
        final int renderMode;
        int viewportWidth, viewportHeight;
        long generation;
        Object styleConfig;
        float fontSize = 16f, lineHeight = 1.5f, padding;
        boolean lineHeightIsMultiplier = true;
        String source = "";
        String text = "";
        float height;
        float scrollY;
        boolean selected;

        State(int renderMode, int viewportWidth, int viewportHeight) {
            this.renderMode = renderMode;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
        }
    }

    private static final AtomicLong nextHandle = new AtomicLong();
    private static final Map<Long, State> states = new ConcurrentHashMap<>();
    private static final Set<String> fonts = new LinkedHashSet<>();
    private static String activeFont = "";

    private RichTextRenderer() {
    }

    public static long create(int renderMode, int viewportWidth, int viewportHeight) {
        long handle = nextHandle.incrementAndGet();
        states.put(handle, new State(renderMode, viewportWidth, viewportHeight));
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
        return s != null ? s : new State(0, 0, 0);
    }

    public static void setStyleConfig(Object engine, long handle, Object config, float baseFontSize, float lineHeight,
                                      boolean lineHeightIsMultiplier, float padding) {
        State s = states.get(handle);
        if (s == null) return;
        s.styleConfig = config;
        if (baseFontSize > 0) s.fontSize = baseFontSize;
        s.lineHeight = lineHeight;
        s.lineHeightIsMultiplier = lineHeightIsMultiplier;
        s.padding = Math.max(0f, padding);
        relayout(engine, handle, s);
    }

    public static Object getStyleConfig(long handle) {
        return state(handle).styleConfig;
    }

    /** HTML becomes its text (tags dropped, block ends as line breaks, common entities decoded). */
    public static void setContent(Object engine, long handle, String source, boolean markdown) {
        State s = states.get(handle);
        if (s == null) return;
        s.source = source;
        s.text = markdown ? source : htmlText(source);
        s.selected = false;
        relayout(engine, handle, s);
    }

    private static String htmlText(String html) {
        String text = TAG_PATTERN.matcher(BLOCK_END.matcher(html).replaceAll("\n")).replaceAll("");
        text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
        return text.replaceAll("\n+$", "");
    }

    public static long setViewport(Object engine, long handle, int width, int height) {
        State s = states.get(handle);
        if (s == null) return 0;
        s.viewportWidth = width;
        s.viewportHeight = height;
        relayout(engine, handle, s);
        return ++s.generation;
    }

    public static long nextGeneration(long handle) {
        State s = states.get(handle);
        return s == null ? 0 : ++s.generation;
    }

    /** Lines of text, wrapped at the viewport width by an average glyph width, times the line height. */
    private static void relayout(Object engine, long handle, State s) {
        float lineHeightPx = s.lineHeight <= 0 ? s.fontSize * 1.5f : s.lineHeightIsMultiplier ? s.fontSize * s.lineHeight : s.lineHeight;
        float available = s.viewportWidth - 2 * s.padding;
        int lines = 0;
        if (!s.text.isEmpty()) {
            for (String line : s.text.split("\n", -1)) {
                float width = 0;
                for (int i = 0; i < line.length(); ) {
                    int cp = line.codePointAt(i);
                    width += cp >= 0x2E80 ? s.fontSize : s.fontSize * 0.55f;
                    i += Character.charCount(cp);
                }
                lines += available > 0 ? Math.max(1, (int) Math.ceil(width / available)) : 1;
            }
        }
        float height = lines == 0 ? 0 : lines * lineHeightPx + 2 * s.padding;
        s.scrollY = Math.min(s.scrollY, maxScrollY(s, height));
        if (height == s.height) return;
        s.height = height;
        try {
            Method m = engine.getClass().getDeclaredMethod("dispatchHeightChangedFromNative", float.class);
            m.setAccessible(true);
            m.invoke(engine, height);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "height callback failed", e);
        }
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

    /** Clamps and keeps the scroll position; no tile is redrawn, so 0 comes back. */
    public static int setScrollY(long handle, float scrollY) {
        State s = states.get(handle);
        if (s != null) s.scrollY = Math.max(0f, Math.min(scrollY, maxScrollY(s, s.height)));
        return 0;
    }

    public static int renderMode(long handle) {
        return state(handle).renderMode;
    }

    public static String summary(long handle) {
        State s = state(handle);
        return "viewport=" + s.viewportWidth + "x" + s.viewportHeight + " height=" + s.height + " chars=" + s.text.length();
    }

    public static boolean selectAll(long handle) {
        State s = states.get(handle);
        if (s == null || s.text.isEmpty()) return false;
        s.selected = true;
        return true;
    }

    public static void clearSelection(long handle) {
        State s = states.get(handle);
        if (s != null) s.selected = false;
    }

    public static boolean hasSelection(long handle) {
        return state(handle).selected;
    }

    public static String selectedText(long handle) {
        State s = state(handle);
        return s.selected ? s.text : "";
    }

    /** The selected source: the whole HTML when everything is selected (markdown gives none). */
    public static String selectedHtml(long handle) {
        State s = state(handle);
        return s.selected && !s.source.equals(s.text) ? s.source : "";
    }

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
