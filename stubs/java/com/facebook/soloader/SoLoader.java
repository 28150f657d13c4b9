// Stand-in for SoLoader (never initialised here, so callers use the system loader): loads native libraries through System.loadLibrary (no APK unpacking), once each; there are no recovery strategies.
package com.facebook.soloader;

import app.tasks.FallbackBuilder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SoLoader {
    /** Guards the library sources. */
    public static final ReentrantReadWriteLock c = new ReentrantReadWriteLock();
    /** The library sources; null until init. */
    public static volatile Object[] e;
    /** Times a recovery made a retry possible. */
    public static final AtomicInteger f = new AtomicInteger();
    /** Libraries already loaded. */
    public static final Set<String> h = Collections.synchronizedSet(new HashSet<>());
    /** Whether SoLoader (rather than the system loader) is in charge. */
    public static volatile boolean k;
    /** Init flags. */
    public static int m;

    /** isInitialized */
    public static boolean j() {
        return e != null;
    }

    /** The recovery strategy for a failed load; none here. */
    public static FallbackBuilder e() {
        return null;
    }

    /** loadLibraryBySoName: true when the library was loaded by this call. */
    public static boolean k(String soName, String shortName, int loadFlags, Object policy) {
        synchronized (SoLoader.class) {
            if (h.contains(shortName)) return false;
            System.loadLibrary(shortName);
            h.add(shortName);
            return true;
        }
    }
}
