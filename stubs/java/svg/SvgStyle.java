// Stand-in for the SVG library's style (renamed in the tree): the painting properties of an element, null where not set.
package svg;

public class SvgStyle {
    /** Fill and stroke colors; NONE for no paint. */
    public static final int NONE = 0x00FFFFFF;
    public Integer fill, stroke;
    public Float strokeWidth, opacity, fillOpacity, strokeOpacity;
    public Boolean evenOddFill;

    /** The initial values: black fill, no stroke, stroke width 1, fully opaque. */
    public static SvgStyle defaultStyle() {
        SvgStyle s = new SvgStyle();
        s.fill = 0xFF000000;
        s.stroke = NONE;
        s.strokeWidth = 1f;
        s.opacity = 1f;
        s.fillOpacity = 1f;
        s.strokeOpacity = 1f;
        s.evenOddFill = false;
        return s;
    }
}
