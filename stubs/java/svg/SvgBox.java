// Stand-in for the SVG library's box (renamed in the tree): a rectangle as x, y, width, height.
package svg;

public class SvgBox {
    public float x, y, width, height;

    public SvgBox(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public SvgBox(SvgBox other) {
        this(other.x, other.y, other.width, other.height);
    }
}
