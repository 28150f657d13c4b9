// Stand-in for the SVG library's root element (renamed in the tree): size, viewBox and aspect ratio of the document.
package svg;

public class SvgRoot extends SvgElement {
    public SvgLength width, height;
    public SvgBox viewBox;
    public SvgAspectRatio aspectRatio;
    public Boolean spacePreserve;
}
