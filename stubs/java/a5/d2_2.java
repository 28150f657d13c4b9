// Stand-in for the SVG library's parse exception (obfuscated name).
package a5;

public class d2_2 extends Exception {
    public d2_2(String message) {
        super(message);
    }
}
