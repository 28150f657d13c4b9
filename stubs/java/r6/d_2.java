// Stand-in for Fresco ImageFormat (obfuscated name): a named image format.
package r6;

public class d_2 {
    /** The unknown format. */
    public static final d_2 c = new d_2("UNKNOWN", null);

    public final String name;
    public final String fileExtension;

    public d_2(String name, String fileExtension) {
        this.name = name;
        this.fileExtension = fileExtension;
    }

    @Override
    public String toString() {
        return name;
    }
}
