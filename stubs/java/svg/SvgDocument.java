// Stand-in for the SVG library's document (renamed in the tree): the parsed root and the sizes it declares.
package svg;

import android.graphics.RectF;

public class SvgDocument {
    public SvgRoot root;

    /** The declared width and height in pixels; -1 for a side given in percent or not given. */
    public SvgBox getDocumentSize() {
        if (root == null) throw new IllegalArgumentException("SVG document is empty");
        float w = root.width == null ? -1f : root.width.toPixels();
        float h = root.height == null ? -1f : root.height.toPixels();
        return new SvgBox(0f, 0f, w, h);
    }

    public RectF getDocumentViewBox() {
        if (root == null) throw new IllegalArgumentException("SVG document is empty");
        SvgBox b = root.viewBox;
        return b == null ? null : new RectF(b.x, b.y, b.x + b.width, b.y + b.height);
    }
}
