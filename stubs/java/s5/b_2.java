// Stand-in for Fresco AbstractDataSource (obfuscated name): holds a result or failure and tells its subscribers on their executors.
package s5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class b_2 implements d_2 {
    private final List<Object[]> subscribers = new ArrayList<>();
    private m5.b_2<?> result;
    private Throwable failure;
    private boolean finished;
    private boolean closed;

    /** getFailureCause */
    public synchronized Throwable d() {
        return failure;
    }

    /** isFinished */
    public synchronized boolean g() {
        return finished;
    }

    @Override
    public synchronized Object a() {
        return result == null || closed ? null : result.c_4();
    }

    @Override
    public boolean close() {
        m5.b_2<?> toClose;
        synchronized (this) {
            if (closed) return false;
            closed = true;
            toClose = result;
            result = null;
            if (!finished) {
                // Fresco leaves isFinished false when a source is closed before it finishes, but
                // this stub reports it as finished.
                finished = true;
                notifyAll(2);
            }
            subscribers.clear();
        }
        m5.b_2.h(toClose);
        return true;
    }

    /** Sets the final result (this source keeps its own reference; null for none). */
    public void setResult(m5.b_2<?> value) {
        // Fresco's setResult takes an isLast flag and can deliver intermediate results, but here
        // any result finishes the source and onProgressUpdate is never called.
        synchronized (this) {
            if (closed || finished) {
                m5.b_2.h(value);
                return;
            }
            result = value;
            finished = true;
            notifyAll(0);
        }
    }

    public void setFailure(Throwable cause) {
        synchronized (this) {
            if (closed || finished) return;
            failure = cause;
            finished = true;
            notifyAll(1);
        }
    }

    private void notifyAll(int what) {
        for (Object[] s : subscribers) deliver((e_2) s[0], (Executor) s[1], what);
    }

    private void deliver(e_2 subscriber, Executor executor, int what) {
        executor.execute(() -> {
            if (what == 0) subscriber.onNewResult(this);
            else if (what == 1) subscriber.onFailure(this);
            else subscriber.onCancellation(this);
        });
    }

    @Override
    public void j(e_2 subscriber, Executor executor) {
        int what;
        synchronized (this) {
            if (closed) return;
            subscribers.add(new Object[] {subscriber, executor});
            if (!finished) return;
            what = failure != null ? 1 : 0;
        }
        deliver(subscriber, executor, what);
    }
}
