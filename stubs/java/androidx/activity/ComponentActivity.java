// Stand-in for androidx.activity ComponentActivity: a plain Activity with the members the androidx/activity internals call.
package androidx.activity;

import android.app.Activity;
import kotlin.Unit;

public class ComponentActivity extends Activity {
    private FullyDrawnReporter fullyDrawnReporter;
    /**
     * Runs each task at once on the calling thread, where androidx's own executor defers it to a
     * later frame of the decor view.
     */
    private final l_2 reportFullyDrawnExecutor = Runnable::run;

    public static void access$onBackPressed$s1027565324(ComponentActivity activity) {
        activity.onBackPressed();
    }

    /** Routes the platform back callback of API 33+ to the dispatcher. */
    public static void _access$addObserverForBackInvoker(ComponentActivity activity, e0_2 dispatcher) {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            activity.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, dispatcher::e);
        }
    }

    public void invalidateMenu() {
        invalidateOptionsMenu();
    }

    public l_2 getReportFullyDrawnExecutor() {
        return reportFullyDrawnExecutor;
    }

    public FullyDrawnReporter getFullyDrawnReporter() {
        if (fullyDrawnReporter == null) {
            fullyDrawnReporter = new FullyDrawnReporter(reportFullyDrawnExecutor, () -> {
                reportFullyDrawn();
                return Unit.INSTANCE;
            });
        }
        return fullyDrawnReporter;
    }
}
