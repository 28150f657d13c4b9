/*
 * A Future that also accepts a DispatchTask together with an Executor.
 */
package app.tasks2;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface TaskFuture extends Future {
    void execute(DispatchTask task, Executor executor);
}
