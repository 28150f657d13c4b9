// Part of the SVG stand-in (renamed library in the tree): one parsed element, a group or a shape already turned into a Path.
package svg;

import android.graphics.Matrix;
import android.graphics.Path;
import java.util.ArrayList;
import java.util.List;

public class SvgElement {
    public final SvgStyle style = new SvgStyle();
    public final List<SvgElement> children = new ArrayList<>();
    /** The element's own transform, or null. */
    public Matrix transform;
    /** The shape's outline, or null for a group. */
    public Path path;
}
