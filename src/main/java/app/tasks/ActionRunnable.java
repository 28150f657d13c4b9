/*
 * Packs many small deferred jobs into one Runnable: the constructor stores a target and a kind
 * code, and run() casts the target to the type that kind expects and performs one step on it. The
 * jobs include reporting a billing client's disconnect, rebuilding a toolbar menu, draining a
 * reference queue, an idle-timeout check on a stream, one step of a serial work queue, drop-down
 * and search-field updates, drawable refresh, list auto-scrolling, releasing queued image
 * listeners and settling a bottom sheet. The target's runtime type must match the cast in its
 * case, or run() throws ClassCastException.
 */
package app.tasks;

import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import actionbar.ToolbarMenuHost;
import connection.ClientConnection;
import connection.ConnectionManager;
import controller.ImageControllerListener;
import drawable.AnimatedDrawable;
import executor.SerialWorker;
import app.wrap.MultiTypeHolder;
import lifecycle.StopListener;
import logging.Logger;
import menus.MenuStore;
import queue.ReleaseQueue;
import resource.TrackedReference;
import scheduling.ScheduledTrigger;
import scroll.AutoScroller;
import scroll.ScrollAnimation;
import sdk.ReferenceCleaner;
import sheet.ComponentFactory;
import stream.StreamState;
import app.dispatch3.DispatchHelper;
import widget.DropDownList;
import work.PendingAction;

import i0.v0_2;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActionRunnable implements Runnable {
    /**
     * The object the chosen action works on; each case casts it to its own expected type, so it
     * must be created together with the matching kind.
     */
    public final Object target;
    // Selects which action run() performs on target.
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public ActionRunnable(ConnectionManager connectionManager, FallbackBuilder fallbackBuilder) {
        this.kind = 9;
        this.target = fallbackBuilder;
    }

    @Override
    public final void run() {
        // Set to 1 only in case 5, when the idle check finds more than 2000 ms since the last
        // flush; no other case reads it.
        int expired = 0;
        switch (this.kind) {
            // Marks the client's state as 0, logs code 24 with the service-disconnected result and
            // then hands that same result to the builder, in that order.
            case 0:
                AltBuilder altBuilder = (AltBuilder) target;
                LengthTrigger lengthTrigger = altBuilder.client;
                lengthTrigger.setState(0);
                lengthTrigger.logError(24, ResultConstants.serviceDisconnected);
                altBuilder.deliverResult(ResultConstants.serviceDisconnected);
                return;
            case 1:
                androidx.viewpager.widget.m viewPager = (androidx.viewpager.widget.m) target;
                viewPager.setScrollState(0);
                viewPager.populate();
                return;
            case 2:
                com.bumptech.glide.l_2 glideClient = (com.bumptech.glide.l_2) target;
                glideClient.d.e(glideClient);
                return;
            // Rebuilds the menu through the window callback for panel 0: it is cleared, filled by
            // onCreatePanelMenu and checked by onPreparePanel, and if either returns false it is
            // cleared again so no half-built items stay visible.
            case 3:
                ToolbarMenuHost menuHost = (ToolbarMenuHost) target;
                Window.Callback callback = menuHost.windowCallback;
                Menu menu = menuHost.getMenu();
                MenuStore menuStore;
                if (menu instanceof MenuStore) {
                    menuStore = (MenuStore) menu;
                } else {
                    menuStore = null;
                }
                // suspendUpdates is paired with resumeUpdates in the finally block, so updates
                // resume even when a callback throws while the menu is being rebuilt.
                if (menuStore != null) {
                    menuStore.suspendUpdates();
                }
                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (menuStore != null) {
                        menuStore.resumeUpdates();
                    }
                }
                return;
            case 4:
                ReferenceCleaner cleaner = (ReferenceCleaner) target;
                // Runs until its thread is interrupted. It blocks until each reference is enqueued
                // and then releases it, so it needs a thread of its own.
                while (true) {
                    try {
                        cleaner.release((TrackedReference) ((ReferenceQueue) cleaner.queue).remove());
                    } catch (InterruptedException ignored) {
                        // Restores the interrupt status that the exception cleared, so whoever
                        // owns the thread can still see that it was interrupted.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 5:
                ScheduledTrigger trigger = (ScheduledTrigger) target;
                // The scheduled flag, the flush time and the stream state are read and changed
                // under the trigger's lock, so they stay consistent with other code that
                // synchronizes on the same trigger.
                synchronized (trigger) {
                    ScheduledTrigger current = (ScheduledTrigger) target;
                    current.scheduled = false;
                    // Expired means strictly more than 2000 ms since the last flush; for example
                    // now 5000 and lastFlushTime 2500 give 2500 > 2000, while a gap of exactly
                    // 2000 is not expired and schedules another check.
                    if (current.clock.now() - current.lastFlushTime > 2000L) {
                        expired = 1;
                    }
                    // On expiry a started stream notifies its stop listener if one is set, and a
                    // stream that has not started is reset instead; without expiry the check is
                    // scheduled again.
                    if (expired != 0) {
                        StreamState state = current.downstream;
                        if (state.started) {
                            StopListener stopListener = state.listener;
                            if (stopListener != null)
                                stopListener.onStop();
                        } else
                            state.reset();
                    } else
                        current.scheduleCheck();
                }
                return;
            case 6:
                // Takes at most one job from the queue per run; the finally block runs whether the
                // job returned, threw or was missing, so the active-worker count is decremented
                // and, if jobs are still waiting, another worker is started.
                SerialWorker worker = (SerialWorker) target;
                AtomicInteger atomicInteger = worker.pendingWorkers;
                String str = worker.name;
                LinkedBlockingQueue linkedBlockingQueue = worker.workQueue;
                try {
                    Runnable runnable = (Runnable) linkedBlockingQueue.poll();
                    if (runnable != null) {
                        runnable.run();
                    } else {
                        int logLevel = SerialWorker.logLevel;
                        Logger.debug(str, SerialWorker.class, "%s: Worker has nothing to run");
                    }
                    return;
                } finally {
                    // The new count is used only in the log message; a non-empty queue starts a
                    // worker instead of logging.
                    int decrementAndGet = atomicInteger.decrementAndGet();
                    if (!linkedBlockingQueue.isEmpty()) {
                        worker.startWorker();
                    } else {
                        int logLevel = SerialWorker.logLevel;
                        Logger.verbose(SerialWorker.class, "%s: worker finished; %d workers left", str, decrementAndGet);
                    }
                }
            case 7:
                ((ClientConnection) target).handle();
                return;
            case 8:
                // The message passed on is the client's runtime class name followed by "
                // disconnecting because it was signed out.", so a class named x.Client gives
                // "x.Client disconnecting because it was signed out.".
                com.google.android.gms.common.internal.a_2 apiClient = ((ClientConnection) ((MultiTypeHolder) target).target).client;
                apiClient.b(apiClient.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            case 9:
                throw null;
            case 10:
                DropDownList dropDownList = (DropDownList) target;
                // Clearing pendingRunnable before drawableStateChanged() means anything that
                // checks it during that call sees no job pending.
                dropDownList.pendingRunnable = null;
                dropDownList.drawableStateChanged();
                return;
            case 11:
                SearchView$SearchAutoComplete autoComplete = (SearchView$SearchAutoComplete) target;
                // The soft keyboard is requested only when g is true, and g is reset afterwards,
                // so a repeated run does nothing until g is set again.
                if (autoComplete.g) {
                    ((InputMethodManager) autoComplete.getContext().getSystemService("input_method")).showSoftInput(autoComplete, 0);
                    autoComplete.g = false;
                    return;
                }
                return;
            case 12:
                ((Toolbar) target).v();
                return;
            case 13:
                AnimatedDrawable animatedDrawable = (AnimatedDrawable) target;
                // Removes the scheduled copy of invalidateTask before invalidating now, so the
                // delayed invalidation does not also fire.
                animatedDrawable.unscheduleSelf(animatedDrawable.invalidateTask);
                animatedDrawable.invalidateSelf();
                return;
            case 14:
                // One frame of auto-scrolling: while running, the step re-posts itself on the
                // target view's animation timeline until the ramp-down ends or the list can no
                // longer scroll.
                AutoScroller scroller = (AutoScroller) target;
                DropDownList targetView = scroller.targetView;
                ScrollAnimation animation = scroller.animation;
                if (scroller.running) {
                    // A reset restarts the timing: startTime and lastTime become the current time,
                    // stopTime -1 means no stop is pending (the next check needs stopTime > 0),
                    // and stopValue becomes 0.5.
                    if (scroller.needsReset) {
                        scroller.needsReset = false;
                        long startTime = animation.startTime = AnimationUtils.currentAnimationTimeMillis();
                        animation.stopTime = -1L;
                        animation.lastTime = startTime;
                        animation.stopValue = 0.5f;
                    }
                    // Stops only after a stop time is set and its ramp-down has fully passed; for
                    // example stopTime 1000 with rampDownDuration 500 stops on the first frame
                    // after 1500.
                    if (animation.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > animation.stopTime + animation.rampDownDuration) {
                        scroller.running = false;
                        return;
                    }
                    if (scroller.canScroll()) {
                        // Sends one cancel event (action 3) at 0,0 to the target view, so a touch
                        // gesture in progress there is cancelled before the list scrolls under it.
                        if (scroller.needsCancel) {
                            scroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // A lastTime of 0 means the timing was never started, so no delta can be
                        // computed and an error is reported instead of scrolling.
                        if (animation.lastTime != 0) {
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            float value = animation.valueAt(currentAnimationTimeMillis);
                            long elapsed = currentAnimationTimeMillis - animation.lastTime;
                            animation.lastTime = currentAnimationTimeMillis;
                            // factor is 4v(1-v), which is 0 at v 0 or 1 and peaks at 1 when v is
                            // 0.5; for example v 0.25 gives 0.75, and 16 ms elapsed with
                            // velocityScale 2 scrolls by (int)(16 * 0.75 * 2) = 24.
                            float factor = (-4.0f * value * value) + (value * 4.0f);
                            scroller.listView.scrollListBy((int) (elapsed * factor * animation.velocityScale));
                            WeakHashMap viewMap = v0_2.a;
                            // Re-posts this same runnable for the next frame; returning without
                            // posting is what ends the scroll.
                            targetView.postOnAnimation(this);
                            return;
                        }
                        DispatchHelper.error("Cannot compute scroll delta before calling start()");
                        return;
                    }
                    scroller.running = false;
                    return;
                }
                return;
            case 15:
                ((q0.d_2) target).n(0);
                return;
            case 16:
                ((PendingAction) target).execute();
                return;
            case 17:
                // Swaps the pending and processing lists under the lock, so new items go into the
                // fresh pending list while the swapped-out items are released outside the lock.
                ReleaseQueue releaseQueue = (ReleaseQueue) target;
                ArrayList pending;
                synchronized (releaseQueue.lock) {
                    ReleaseQueue swapped = (ReleaseQueue) target;
                    ArrayList arrayList = (ArrayList) swapped.processing;
                    pending = (ArrayList) swapped.pending;
                    swapped.processing = pending;
                    swapped.pending = arrayList;
                }
                // pending now refers to the list that became processing, so its size bounds the
                // release loop; processing is cleared afterwards so it can serve as the next
                // pending list.
                int size = pending.size();
                for (int index = 0; index < size; index++) {
                    ((ImageControllerListener) ((ArrayList) ((ReleaseQueue) target).processing).get(index)).release();
                }
                ((ArrayList) ((ReleaseQueue) target).processing).clear();
                return;
            default:
                // Clears posted, then calls settleTo(targetState) while the drag helper's f()
                // returns true; otherwise, when the behavior's L equals 2, targetState is passed
                // to C(), and in any other state nothing happens.
                ComponentFactory factory = (ComponentFactory) target;
                factory.posted = false;
                BottomSheetBehavior<?> bottomSheetBehavior = (BottomSheetBehavior) factory.behavior;
                q0.d_2 dragHelper = bottomSheetBehavior.M;
                if (dragHelper != null && dragHelper.f()) {
                    factory.settleTo(factory.targetState);
                    return;
                } else if (bottomSheetBehavior.L == 2) {
                    bottomSheetBehavior.C(factory.targetState);
                    return;
                } else {
                    return;
                }
        }
    }
}
