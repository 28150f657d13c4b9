/*
 * Process-wide UI-thread state behind one lock; isActiveFor(id) is true only while active is set
 * and activeId equals id.
 */
package io.dcloud.uniappxv;

import android.os.Handler;
import android.os.Looper;

public final class UiThreadState {
	public static final Object lock = new Object();
	/**
	 * Handler bound to the main looper, for posting work to the UI thread.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static boolean active = false;
	public static int activeId = 0;
	public static Runnable pendingState;

	public static boolean isActiveFor(int id) {
		synchronized (lock) {
			return active && activeId == id;
		}
	}

}
