package dispatch;

import android.view.Choreographer;
import io.dcloud.uniappxv.UniFrameScheduler;

/** UniFrameScheduler's Choreographer callback: each frame runs the registered frame tasks. */
public final class FrameCallbackImpl implements Choreographer.FrameCallback {
    private final int kind;

    public FrameCallbackImpl(int kind) {
        this.kind = kind;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        UniFrameScheduler.onFrame(frameTimeNanos);
    }
}
