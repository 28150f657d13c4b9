// Stand-in for the Breakpad JNI wrapper: no native crash handler is in this build; it only prepares the dump directory.
package com.sample.breakpad;

import java.io.File;

public final class BreakpadInit {
    private BreakpadInit() {}

    /** Installs native crash dumping into dumpDir (here: makes sure the directory exists). */
    public static void a(String dumpDir) {
        File dir = new File(dumpDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dumpDir);
        }
    }
}
