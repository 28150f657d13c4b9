package dispatch;

import io.dcloud.uniappxv.FrameTask;
import io.dcloud.uniappxv.UniFrameScheduler;

/**
 * Posted by UniFrameScheduler's Async variants: kind 1 adds the task to the frame callbacks on
 * the UI thread, kind 0 removes it.
 */
public final class CallbackRunnable implements Runnable {
    private final FrameTask task;
    private final int kind;

    public CallbackRunnable(FrameTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            UniFrameScheduler.addCallback(task);
        } else {
            UniFrameScheduler.removeCallback(task);
        }
    }
}
