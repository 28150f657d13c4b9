// Stand-in for the SVG renderer's state (renamed in the tree): the inherited style, the viewBox and white-space handling.
package svg;

public class RendererState {
    public SvgStyle style = SvgStyle.defaultStyle();
    public SvgBox viewBox;
    public boolean spacePreserve;

    public RendererState() {
    }

    public RendererState(RendererState other) {
        style = new SvgStyle();
        style.fill = other.style.fill;
        style.stroke = other.style.stroke;
        style.strokeWidth = other.style.strokeWidth;
        style.opacity = 1f;
        style.fillOpacity = other.style.fillOpacity;
        style.strokeOpacity = other.style.strokeOpacity;
        style.evenOddFill = other.style.evenOddFill;
        viewBox = other.viewBox;
        spacePreserve = other.spacePreserve;
    }
}
