/*
 * Routes errors raised by UTS code to the current app. onUTSError hands the error to reportError
 * through the UI thread runner. reportError first notifies a native onError listener registered
 * for the app id. It then dispatches to the app's own onError listeners or, when there are none,
 * logs the error and prints its stack trace.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.bridge.CEventManager;
import io.dcloud.uniappxv.runtime.UniAppErrorEvent;
import io.dcloud.uniappxv.utils.ThreadManager;
import io.dcloud.uts.baselib.IErrorAdapter;
import io.dcloud.uts.console;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public final class ErrorReporter implements IErrorAdapter {

    public static final void reportError(Throwable error) {
        UniApp2 currentApp = HostEngine.INSTANCE.getCurrentApp();
        // With no current app the error is neither reported nor printed.
        if (currentApp != null) {
            boolean debug = APKConfig.INSTANCE.getDEBUG();
            UniAppErrorEvent event = new UniAppErrorEvent("onError", error);
            CEventManager eventManager = CEventManager.INSTANCE;
            // The native event manager is told only when it holds an onError listener for this app
            // id. This runs whether or not the registry below has listeners.
            if (eventManager.hasAppEventListener(currentApp.getId(), "onError")) {
                eventManager.notifyAppEvent(currentApp, event);
            }
            UniEventRegistry registry = (UniEventRegistry) currentApp.getAppEventRegistry().getValue();
            Collection listeners = (List) registry.getListeners().get("onError");
            // A missing or empty listener list goes to the logging branch. A non-empty list
            // dispatches a new event object, separate from the one sent to the native manager.
            if (listeners != null && !listeners.isEmpty()) {
                UniEventRegistry dispatchRegistry = (UniEventRegistry) currentApp.getAppEventRegistry().getValue();
                if (dispatchRegistry.hasListeners("onError")) {
                    dispatchRegistry.dispatch(new UniAppErrorEvent("onError", error));
                    return;
                }
            } else {
                // Console logging happens only in debug builds, but the stack trace is printed in
                // every build.
                if (debug) {
                    console.INSTANCE.errorV1(error);
                }
                error.printStackTrace();
            }
        }
    }

    @Override
    public final void onUTSError(Throwable error) {
        // Reporting goes through ThreadManager.runOnUI, so listeners are called on the UI thread.
        ThreadManager.INSTANCE.runOnUI(() -> {
            reportError(error);
        });
    }
}
