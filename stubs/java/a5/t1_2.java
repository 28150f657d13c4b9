// Stand-in for the SVG library's SVG document class (obfuscated name): the same document as svg.SvgDocument, parsed from a stream.
package a5;

import java.io.InputStream;

public class t1_2 extends svg.SvgDocument {
    /** getFromInputStream */
    public static t1_2 d(InputStream in) throws d2_2 {
        try {
            svg.SvgDocument parsed = svg.SvgParser.parse(in);
            t1_2 document = new t1_2();
            document.root = parsed.root;
            return document;
        } catch (svg.SvgParseException e) {
            throw new d2_2(e.getMessage());
        }
    }
}
