// Stand-in for SoLoader's NativeLoader (renamed in the tree): loads a native library through the system loader.
package nativeloader;

public final class NativeLoader {
    private NativeLoader() {}

    public static boolean loadLibrary(String shortName) {
        System.loadLibrary(shortName);
        return true;
    }
}
