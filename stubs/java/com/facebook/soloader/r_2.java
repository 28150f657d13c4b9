// Stand-in for SoLoader's obfuscated NoBaseApkException: the app's own APK could not be found while recovering a library load.
package com.facebook.soloader;

public class r_2 extends UnsatisfiedLinkError {
    public r_2(String message) {
        super(message);
    }
}
