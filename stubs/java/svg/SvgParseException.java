// Stand-in for the SVG library's parse exception (renamed in the tree).
package svg;

public class SvgParseException extends Exception {
    public SvgParseException(String message) {
        super(message);
    }
}
