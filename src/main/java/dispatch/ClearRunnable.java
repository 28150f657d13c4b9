package dispatch;

import io.dcloud.uniappxv.UniFrameScheduler;

/** Posted by UniFrameScheduler.scheduleFrameOnUi: schedules the next frame on the UI thread. */
public final class ClearRunnable implements Runnable {
    private final int kind;

    public ClearRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        UniFrameScheduler.scheduleFrame();
    }
}
