// Stand-in for androidx.activity FullyDrawnReporter: holds the "fully drawn" flag and reports it once.
package androidx.activity;

import java.util.concurrent.Executor;
import kotlin.jvm.functions.Function0;

public class FullyDrawnReporter {
    /** Lock guarding b. */
    public final Object a = new Object();
    /** Whether fully-drawn was reported. */
    public boolean b;
    private final Executor executor;
    private final Function0<?> reportFullyDrawn;

    public FullyDrawnReporter(Executor executor, Function0<?> reportFullyDrawn) {
        this.executor = executor;
        this.reportFullyDrawn = reportFullyDrawn;
    }

    public void reportFullyDrawn() {
        synchronized (a) {
            if (b) return;
            b = true;
        }
        executor.execute(reportFullyDrawn::invoke);
    }
}
