// Stand-in for androidx.activity's obfuscated posted Runnable: runs the pending work its target holds (kind 0: a ReportFullyDrawnExecutor's pending runnable).
package androidx.activity;

import java.lang.reflect.Field;

public class m implements Runnable {
    private final Object target;
    private final int kind;

    public m(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0) {
            throw new IllegalStateException("no task of kind " + kind);
        }
        // The executor keeps the work it was handed in its pendingRunnable field; it runs once.
        try {
            Field field = target.getClass().getDeclaredField("pendingRunnable");
            field.setAccessible(true);
            Runnable pending = (Runnable) field.get(target);
            if (pending != null) {
                pending.run();
                field.set(target, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
