package io.dcloud.uniappxv;

import android.view.Choreographer;

import kotlin.collections.CollectionsKt;
import dispatch.CallbackRunnable;
import dispatch.ClearRunnable;
import dispatch.FrameCallbackImpl;
import io.dcloud.uniapp.runtime.UniAnimationFrameProvider;
import io.dcloud.uniappxv.utils.ThreadManager;
import io.dcloud.uniappxv.utils.UniLog;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Runs registered tasks once per Choreographer frame and re-posts while any remain. State is
 * static and meant for the UI thread; the Async variants hop there through ThreadManager.
 */
public abstract class UniFrameScheduler {
    public static Choreographer choreographer;
    public static boolean frameScheduled;
    public static final LinkedHashSet callbacks = new LinkedHashSet();

    public static void onFrame(long frameTimeNanos) {
        // Cleared before the work so that scheduleFrame at the end can post the next frame.
        frameScheduled = false;
        UniAnimationFrameProvider.getInstance().dispatchFrame(frameTimeNanos);
        // Iterate over a copy so callbacks may be added or removed while running
        for (FrameTask task : (List<FrameTask>) CollectionsKt.toList(callbacks)) {
            // Every task is cast to PageFrameTask. A failing task is logged and the rest still
            // run; UnsatisfiedLinkError is dropped without a log.
            try {
                ((PageFrameTask) task).page.requestFrame();
            } catch (UnsatisfiedLinkError ignored) {
            } catch (Throwable throwable) {
                UniLog.INSTANCE.e("UniFrameScheduler", "\u9875\u9762\u5e27\u56de\u8c03\u6267\u884c\u5931\u8d25", throwable);
            }
        }
        scheduleFrame();
    }

    public static final Choreographer.FrameCallback frameCallback = new FrameCallbackImpl(0);
    /**
     * Readable from other threads; it tracks whether callbacks is non-empty.
     */
    public static volatile boolean hasCallbacks;

    public static void addCallbackAsync(FrameTask callback) {
        ThreadManager.INSTANCE.runOnUI(new CallbackRunnable(callback, 1));
    }

    public static void addCallback(FrameTask callback) {
        // A duplicate add leaves the set unchanged and schedules nothing.
        if (callbacks.add(callback)) {
            hasCallbacks = true;
            scheduleFrame();
        }
    }

    public static void removeCallbackAsync(FrameTask callback) {
        ThreadManager.INSTANCE.runOnUI(new CallbackRunnable(callback, 0));
    }

    public static void scheduleFrameOnUi() {
        ThreadManager.INSTANCE.runOnUI(new ClearRunnable(0));
    }

    public static void removeCallback(FrameTask callback) {
        callbacks.remove(callback);
        hasCallbacks = !callbacks.isEmpty();
        // When the last task leaves, any pending frame is cancelled and render triggers are
        // cleared.
        if (callbacks.isEmpty()) {
            if (frameScheduled) {
                Choreographer choreographer2 = choreographer;
                if (choreographer2 != null) {
                    choreographer2.removeFrameCallback(frameCallback);
                    frameScheduled = false;
                }
            }
            UniAnimationFrameProvider.getInstance().clearRenderTriggers();
        }
    }

    public static void scheduleFrame() {
        // At most one frame callback is outstanding, and none while callbacks is empty.
        if (!(!callbacks.isEmpty()) || frameScheduled) {
            return;
        }
        Choreographer instance = choreographer;
        if (instance == null) {
            // Choreographer.getInstance belongs to the calling thread's looper, and the first one
            // obtained is cached for all later frames.
            instance = Choreographer.getInstance();
            choreographer = instance;
        }
        frameScheduled = true;
        instance.postFrameCallback(frameCallback);
    }
}
