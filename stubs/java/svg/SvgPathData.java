// Part of the SVG stand-in (renamed library in the tree): turns SVG path data into an android Path (arcs as cubic curves).
package svg;

import android.graphics.Path;

/**
 * Parsing throws on the first bad number, flag or command, so nothing of a malformed path is kept
 * and the whole document fails, whereas SVG renders the path up to the command that holds the
 * first error.
 */
final class SvgPathData {
    private final String s;
    private int i;

    private SvgPathData(String s) {
        this.s = s;
    }

    static Path parse(String d) throws SvgParseException {
        return new SvgPathData(d).run();
    }

    private void skip() {
        while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ',')) i++;
    }

    private float num() throws SvgParseException {
        skip();
        int start = i;
        if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) i++;
        boolean dot = false;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) i++;
            else if (c == '.' && !dot) { dot = true; i++; }
            else if ((c == 'e' || c == 'E') && i + 1 < s.length() && s.charAt(i + 1) != 'x') {
                i++;
                if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) i++;
            } else break;
        }
        if (start == i) throw new SvgParseException("Bad path data at " + start);
        return Float.parseFloat(s.substring(start, i));
    }

    private boolean flag() throws SvgParseException {
        skip();
        if (i >= s.length()) throw new SvgParseException("Bad arc flag");
        return s.charAt(i++) == '1';
    }

    private Path run() throws SvgParseException {
        Path path = new Path();
        float x = 0, y = 0, startX = 0, startY = 0, lastCx = 0, lastCy = 0;
        char cmd = 0, prev = 0;
        while (true) {
            skip();
            if (i >= s.length()) break;
            char c = s.charAt(i);
            if (Character.isLetter(c) && c != 'e' && c != 'E') {
                cmd = c;
                i++;
            } else if (cmd == 0 || cmd == 'Z' || cmd == 'z') {
                throw new SvgParseException("Expected a path command at " + i);
            } else if (cmd == 'M') {
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M': x = ox + num(); y = oy + num(); path.moveTo(x, y); startX = x; startY = y; break;
                case 'L': x = ox + num(); y = oy + num(); path.lineTo(x, y); break;
                case 'H': x = ox + num(); path.lineTo(x, y); break;
                case 'V': y = oy + num(); path.lineTo(x, y); break;
                case 'C': {
                    float x1 = ox + num(), y1 = oy + num(), x2 = ox + num(), y2 = oy + num();
                    x = ox + num(); y = oy + num();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    lastCx = x2; lastCy = y2;
                    break;
                }
                case 'S': {
                    boolean smooth = "CcSs".indexOf(prev) >= 0;
                    float x1 = smooth ? 2 * x - lastCx : x, y1 = smooth ? 2 * y - lastCy : y;
                    float x2 = ox + num(), y2 = oy + num();
                    x = ox + num(); y = oy + num();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    lastCx = x2; lastCy = y2;
                    break;
                }
                case 'Q': {
                    float x1 = ox + num(), y1 = oy + num();
                    x = ox + num(); y = oy + num();
                    path.quadTo(x1, y1, x, y);
                    lastCx = x1; lastCy = y1;
                    break;
                }
                case 'T': {
                    boolean smooth = "QqTt".indexOf(prev) >= 0;
                    float x1 = smooth ? 2 * x - lastCx : x, y1 = smooth ? 2 * y - lastCy : y;
                    x = ox + num(); y = oy + num();
                    path.quadTo(x1, y1, x, y);
                    lastCx = x1; lastCy = y1;
                    break;
                }
                case 'A': {
                    float rx = Math.abs(num()), ry = Math.abs(num()), angle = num();
                    boolean large = flag(), sweep = flag();
                    float nx = ox + num(), ny = oy + num();
                    arc(path, x, y, nx, ny, rx, ry, angle, large, sweep);
                    x = nx; y = ny;
                    break;
                }
                case 'Z': path.close(); x = startX; y = startY; break;
                default: throw new SvgParseException("Unknown path command " + cmd);
            }
            prev = cmd;
        }
        return path;
    }

    /** An elliptical arc from (x0, y0) to (x, y), drawn as cubic curves of at most 90 degrees each. */
    private static void arc(Path path, float x0, float y0, float x, float y, float rx, float ry, float angleDeg,
            boolean large, boolean sweep) {
        if (rx == 0 || ry == 0 || (x0 == x && y0 == y)) {
            path.lineTo(x, y);
            return;
        }
        double phi = Math.toRadians(angleDeg), cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x0 - x) / 2, dy = (y0 - y) / 2;
        double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
        double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
        double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
        double coef = (large == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
        double cx1 = coef * rx * y1 / ry, cy1 = -coef * ry * x1 / rx;
        double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2, cy = sin * cx1 + cos * cy1 + (y0 + y) / 2;
        double theta = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
        double delta = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx) - theta;
        if (sweep && delta < 0) delta += 2 * Math.PI;
        if (!sweep && delta > 0) delta -= 2 * Math.PI;
        int segments = (int) Math.ceil(Math.abs(delta) / (Math.PI / 2));
        double step = delta / segments, k = 4.0 / 3.0 * Math.tan(step / 4);
        for (int n = 0; n < segments; n++) {
            double a1 = theta + n * step, a2 = a1 + step;
            double e1x = Math.cos(a1), e1y = Math.sin(a1), e2x = Math.cos(a2), e2y = Math.sin(a2);
            double[] p1 = {e1x - k * e1y, e1y + k * e1x}, p2 = {e2x + k * e2y, e2y - k * e2x}, p3 = {e2x, e2y};
            double[][] pts = {p1, p2, p3};
            float[] out = new float[6];
            for (int j = 0; j < 3; j++) {
                double px = pts[j][0] * rx, py = pts[j][1] * ry;
                out[2 * j] = (float) (cos * px - sin * py + cx);
                out[2 * j + 1] = (float) (sin * px + cos * py + cy);
            }
            path.cubicTo(out[0], out[1], out[2], out[3], out[4], out[5]);
        }
    }
}
