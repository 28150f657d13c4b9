// Stand-in for the SVG library's parser (renamed in the tree): reads svg, g, rect, circle, ellipse, line, polyline, polygon and path with fill, stroke, opacity and transform (attributes or style); other elements are skipped.
package svg;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Xml;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;

/**
 * In this stub only presentation attributes and the inline style attribute set properties, so
 * rules from a style element or a class attribute never apply, and each shape is fixed into a Path
 * while parsing rather than kept as an element with its geometry.
 */
public final class SvgParser {
    private static final Pattern LENGTH = Pattern.compile("\\s*([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(px|%|pt|pc|mm|cm|in|em|ex)?\\s*");
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    private SvgParser() {}

    public static SvgLength parseLength(String value) throws SvgParseException {
        Matcher m = LENGTH.matcher(value == null ? "" : value);
        if (!m.matches()) throw new SvgParseException("Invalid length value: " + value);
        return new SvgLength(Float.parseFloat(m.group(1)), m.group(2) == null ? "" : m.group(2));
    }

    public static SvgDocument parse(InputStream in) throws SvgParseException {
        SvgDocument document = new SvgDocument();
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            p.setInput(in, null);
            Deque<SvgElement> open = new ArrayDeque<>();
            int skipDepth = 0;
            for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (skipDepth > 0) {
                        skipDepth++;
                        continue;
                    }
                    String tag = p.getName();
                    int colon = tag.indexOf(':');
                    if (colon >= 0) tag = tag.substring(colon + 1);
                    SvgElement element = element(tag, p, document.root == null);
                    if (element == null) {
                        skipDepth = 1;
                        continue;
                    }
                    if (element instanceof SvgRoot && document.root == null) {
                        document.root = (SvgRoot) element;
                    } else if (!open.isEmpty()) {
                        open.peek().children.add(element);
                    }
                    open.push(element);
                } else if (event == XmlPullParser.END_TAG) {
                    if (skipDepth > 0) skipDepth--;
                    else if (!open.isEmpty()) open.pop();
                }
            }
        } catch (SvgParseException e) {
            throw e;
        } catch (Exception e) {
            throw new SvgParseException("SVG parse error: " + e.getMessage());
        }
        if (document.root == null) throw new SvgParseException("Root element of the document is not an <svg>");
        return document;
    }

    private static String attr(XmlPullParser p, String name) {
        for (int i = 0; i < p.getAttributeCount(); i++) {
            String n = p.getAttributeName(i);
            int colon = n.indexOf(':');
            if (colon >= 0 && !n.startsWith("xml:")) n = n.substring(colon + 1);
            if (n.equals(name)) return p.getAttributeValue(i);
        }
        return null;
    }

    private static float num(XmlPullParser p, String name) throws SvgParseException {
        String v = attr(p, name);
        return v == null ? 0f : parseLength(v).toPixels();
    }

    private static SvgElement element(String tag, XmlPullParser p, boolean first) throws SvgParseException {
        SvgElement e;
        switch (tag) {
            case "svg": {
                SvgRoot root = new SvgRoot();
                String w = attr(p, "width"), h = attr(p, "height");
                if (w != null) root.width = parseLength(w);
                if (h != null) root.height = parseLength(h);
                String vb = attr(p, "viewBox");
                if (vb != null) {
                    float[] n = numbers(vb);
                    if (n.length != 4 || n[2] < 0 || n[3] < 0) throw new SvgParseException("Invalid viewBox: " + vb);
                    root.viewBox = new SvgBox(n[0], n[1], n[2], n[3]);
                }
                root.aspectRatio = SvgAspectRatio.parse(attr(p, "preserveAspectRatio"));
                String space = attr(p, "xml:space");
                if (space != null) root.spacePreserve = "preserve".equals(space);
                e = root;
                // Unlike SVG, where a nested svg sets up its own viewport from its width, height,
                // viewBox and preserveAspectRatio and clips to it, this stub keeps only the x and
                // y offset and draws the children unclipped and unscaled.
                if (!first) {
                    // A nested svg is drawn as a group at its position.
                    e = new SvgElement();
                    e.transform = new Matrix();
                    e.transform.setTranslate(num(p, "x"), num(p, "y"));
                }
                break;
            }
            case "g":
            case "a":
                e = new SvgElement();
                break;
            case "rect": {
                e = new SvgElement();
                float x = num(p, "x"), y = num(p, "y"), w = num(p, "width"), h = num(p, "height");
                float rx = num(p, "rx"), ry = num(p, "ry");
                if (attr(p, "ry") == null) ry = rx;
                if (attr(p, "rx") == null) rx = ry;
                e.path = new Path();
                if (w > 0 && h > 0) e.path.addRoundRect(new RectF(x, y, x + w, y + h), Math.min(rx, w / 2), Math.min(ry, h / 2), Path.Direction.CW);
                break;
            }
            case "circle": {
                e = new SvgElement();
                e.path = new Path();
                float r = num(p, "r");
                if (r > 0) e.path.addCircle(num(p, "cx"), num(p, "cy"), r, Path.Direction.CW);
                break;
            }
            case "ellipse": {
                e = new SvgElement();
                e.path = new Path();
                float cx = num(p, "cx"), cy = num(p, "cy"), rx = num(p, "rx"), ry = num(p, "ry");
                if (rx > 0 && ry > 0) e.path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                break;
            }
            case "line": {
                e = new SvgElement();
                e.path = new Path();
                e.path.moveTo(num(p, "x1"), num(p, "y1"));
                e.path.lineTo(num(p, "x2"), num(p, "y2"));
                break;
            }
            case "polyline":
            case "polygon": {
                e = new SvgElement();
                e.path = new Path();
                float[] n = numbers(attr(p, "points") == null ? "" : attr(p, "points"));
                for (int i = 0; i + 1 < n.length; i += 2) {
                    if (i == 0) e.path.moveTo(n[i], n[i + 1]); else e.path.lineTo(n[i], n[i + 1]);
                }
                if (tag.equals("polygon") && n.length >= 2) e.path.close();
                break;
            }
            case "path": {
                e = new SvgElement();
                String d = attr(p, "d");
                e.path = d == null ? new Path() : SvgPathData.parse(d);
                break;
            }
            default:
                return null;
        }
        applyStyle(e, p);
        return e;
    }

    static float[] numbers(String s) {
        Matcher m = NUMBER.matcher(s);
        java.util.ArrayList<Float> list = new java.util.ArrayList<>();
        while (m.find()) list.add(Float.parseFloat(m.group()));
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    private static void applyStyle(SvgElement e, XmlPullParser p) throws SvgParseException {
        String[] names = {"fill", "stroke", "stroke-width", "opacity", "fill-opacity", "stroke-opacity", "fill-rule", "transform"};
        for (String name : names) {
            String v = attr(p, name);
            if (v != null) property(e, name, v);
        }
        String style = attr(p, "style");
        if (style != null) {
            for (String decl : style.split(";")) {
                int c = decl.indexOf(':');
                if (c > 0) property(e, decl.substring(0, c).trim(), decl.substring(c + 1).trim());
            }
        }
    }

    /**
     * Only the eight names passed in by applyStyle are read here; any other property, such as
     * display, visibility, stroke-dasharray, stroke-linecap or stroke-linejoin, falls to the
     * default branch and has no effect, whereas SVG honours them.
     */
    private static void property(SvgElement e, String name, String v) throws SvgParseException {
        SvgStyle s = e.style;
        switch (name) {
            case "fill": s.fill = color(v); break;
            case "stroke": s.stroke = color(v); break;
            case "stroke-width": s.strokeWidth = parseLength(v).toPixels(); break;
            case "opacity": s.opacity = Float.parseFloat(v); break;
            case "fill-opacity": s.fillOpacity = Float.parseFloat(v); break;
            case "stroke-opacity": s.strokeOpacity = Float.parseFloat(v); break;
            case "fill-rule": s.evenOddFill = "evenodd".equals(v); break;
            case "transform": e.transform = transform(v); break;
            default: break;
        }
    }

    private static Integer color(String v) throws SvgParseException {
        v = v.trim();
        if (v.equals("none") || v.equals("transparent")) return SvgStyle.NONE;
        // A url() paint and currentColor become opaque black in this stub, whereas SVG paints with
        // the referenced gradient or pattern and with the inherited color property.
        if (v.equals("currentColor") || v.startsWith("url(")) return 0xFF000000;
        if (v.startsWith("#") && v.length() == 4) {
            v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        }
        if (v.startsWith("rgb")) {
            float[] n = numbers(v);
            if (n.length < 3) throw new SvgParseException("Bad color: " + v);
            boolean pct = v.contains("%");
            int alpha = n.length > 3 ? Math.round(n[3] * 255) : 255;
            return Color.argb(alpha, channel(n[0], pct), channel(n[1], pct), channel(n[2], pct));
        }
        try {
            return Color.parseColor(v);
        } catch (IllegalArgumentException ex) {
            throw new SvgParseException("Bad color: " + v);
        }
    }

    private static int channel(float value, boolean percent) {
        float c = percent ? value * 2.55f : value;
        return Math.max(0, Math.min(255, Math.round(c)));
    }

    private static Matrix transform(String v) throws SvgParseException {
        Matrix result = new Matrix();
        Matcher m = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)").matcher(v);
        while (m.find()) {
            float[] n = numbers(m.group(2));
            Matrix t = new Matrix();
            switch (m.group(1)) {
                case "matrix":
                    if (n.length != 6) throw new SvgParseException("Bad transform: " + v);
                    t.setValues(new float[] {n[0], n[2], n[4], n[1], n[3], n[5], 0, 0, 1});
                    break;
                case "translate": t.setTranslate(n.length > 0 ? n[0] : 0, n.length > 1 ? n[1] : 0); break;
                case "scale": t.setScale(n.length > 0 ? n[0] : 1, n.length > 1 ? n[1] : (n.length > 0 ? n[0] : 1)); break;
                case "rotate":
                    if (n.length >= 3) t.setRotate(n[0], n[1], n[2]); else if (n.length == 1) t.setRotate(n[0]);
                    break;
                case "skewX": t.setSkew((float) Math.tan(Math.toRadians(n[0])), 0); break;
                default: t.setSkew(0, (float) Math.tan(Math.toRadians(n[0]))); break;
            }
            result.preConcat(t);
        }
        return result;
    }
}
