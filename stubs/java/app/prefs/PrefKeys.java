// Stand-in for an R8-outlined path helper (obfuscated holder): a path with one trailing separator.
package app.prefs;

public final class PrefKeys {
    private PrefKeys() {}

    /** The path itself when it already ends with the separator, else the path and the separator. */
    public static String ensureTrailingSeparator(String path, String separator) {
        return path.endsWith(separator) ? path : path + separator;
    }
}
