// Stand-in for an R8-outlined path helper (obfuscated holder): a path with one trailing separator, and two paths joined by one separator.
package app.prefs;

public final class PrefKeys {
    private PrefKeys() {}

    /** The path itself when it already ends with the separator, else the path and the separator. */
    public static String ensureTrailingSeparator(String path, String separator) {
        return path.endsWith(separator) ? path : path + separator;
    }

    /** The root and the name with one "/" between them, whether either already has it there or not. */
    public static String joinPath(String root, String name) {
        return ensureTrailingSeparator(root, "/") + (name.startsWith("/") ? name.substring(1) : name);
    }
}
