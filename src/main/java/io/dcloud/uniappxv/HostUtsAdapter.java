/*
 * Answers host queries from the UTS library using the engine's current app. Dark mode comes from
 * its config and the temp path from its directories, falling back to false and null when the app
 * or that part is absent. Debug mode comes from the APK config, and DOM-thread work is handed to
 * ThreadManager.
 */
package io.dcloud.uniappxv;

import androidx.annotation.Nullable;

import io.dcloud.uniappxv.runtime.AppConfig;
import io.dcloud.uniappxv.utils.ThreadManager;
import io.dcloud.uts.utslib.IUTSAdapter;

public final class HostUtsAdapter implements IUTSAdapter {

	/**
	 * Runs the task synchronously on the calling thread; doSthOnDomThread wraps it so it runs on
	 * the DOM thread.
	 */
	public static final void runDirect(Runnable r) {
		r.run();
	}

	@Override
	public final boolean appDarkMode() {
		UniApp2 app = HostEngine.INSTANCE.getCurrentApp();
		if (app != null) {
			AppConfig config = app.getConfig();
			if (config != null) {
				return config.getDarkmode();
			}
		}
		return false;
	}

	@Override
	public final boolean appDebugMode() {
		return APKConfig.INSTANCE.getDEBUG();
	}

	@Nullable
	@Override
	public final String appTempPath() {
		UniApp2 app = HostEngine.INSTANCE.getCurrentApp();
		if (app != null) {
			AppDirectories p = app.getAppDirectories();
			if (p != null) {
				// The value is cast to String, so the delegate must hold a String.
				Object value = p.cachePath$delegate.getValue();
				return (String) value;
			}
		}
		return null;
	}

	@Override
	public final void doSthOnDomThread(Runnable r) {
		ThreadManager.INSTANCE.runOnDom(() -> runDirect(r));
	}
}
