/*
 * Routes a single callback object into one of twenty-seven static UniBasicActivity methods chosen
 * by kind. The targets cover user-leave hints, back presses, pause, resume, start, stop, restart,
 * destroy, window attach and detach, content changes, user interaction, low memory and applying
 * activity params. Only the activity is captured; each target receives it plus the cast argument.
 * The cast interface changes by branch, so the object passed to invoke must be of the type its
 * kind expects.
 */
package app.activity.bridge;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;
import io.dcloud.uniappxv.runtime.UniActivityComponentCallback;
import io.dcloud.uniappxv.runtime.UniActivityLifeCycleCallback;
import io.dcloud.uniappxv.runtime.UniActivityParams;
import io.dcloud.uniappxv.runtime.UniActivityWindowCallback;

public final class ActivityCallbackDispatcher implements Function1 {
    /**
     * Selector for the switch below. Values 0 to 25 have their own case; anything else, including
     * 26 or a negative number, reaches dispatchDestroyAfter.
     */
    public final int kind;
    public final UniBasicActivity activity;

    public ActivityCallbackDispatcher(UniBasicActivity uniBasicActivity, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // A null argument passes any of these casts and reaches the target as null. A non-null
        // object of the wrong interface throws ClassCastException before any dispatch runs.
        Object result;
        switch (this.kind) {
            // Kinds 0 to 3, 17 and 18 cast the argument to UniActivityCallback.
            case 0:
                result = UniBasicActivity.dispatchUserLeaveHintBefore(this.activity, (UniActivityCallback) callback);
                break;
            case 1:
                result = UniBasicActivity.dispatchUserLeaveHintAfter(this.activity, (UniActivityCallback) callback);
                break;
            case 2:
                result = UniBasicActivity.dispatchBackPressedBefore(this.activity, (UniActivityCallback) callback);
                break;
            case 3:
                result = UniBasicActivity.dispatchBackPressedAfter(this.activity, (UniActivityCallback) callback);
                break;
            // Kinds 4, 5, 8, 9, 13, 14 and 21 onward use UniActivityLifeCycleCallback. Kinds 6, 7,
            // 10, 11, 15 and 16 use UniActivityWindowCallback.
            case 4:
                result = UniBasicActivity.dispatchPauseBefore(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 5:
                result = UniBasicActivity.dispatchPauseAfter(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 6:
                result = UniBasicActivity.dispatchAttachedToWindowBefore(this.activity, (UniActivityWindowCallback) callback);
                break;
            case 7:
                result = UniBasicActivity.dispatchAttachedToWindowAfter(this.activity, (UniActivityWindowCallback) callback);
                break;
            case 8:
                result = UniBasicActivity.dispatchResumeBefore(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 9:
                result = UniBasicActivity.dispatchResumeAfter(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 10:
                result = UniBasicActivity.dispatchDetachedFromWindowBefore(this.activity, (UniActivityWindowCallback) callback);
                break;
            case 11:
                result = UniBasicActivity.dispatchDetachedFromWindowAfter(this.activity, (UniActivityWindowCallback) callback);
                break;
            // Low memory is split: kind 12 is the Before dispatcher, but its After counterpart
            // sits at kind 19, so these two kinds are not adjacent. Both cast to
            // UniActivityComponentCallback.
            case 12:
                result = UniBasicActivity.dispatchLowMemoryBefore(this.activity, (UniActivityComponentCallback) callback);
                break;
            case 13:
                result = UniBasicActivity.dispatchStartBefore(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 14:
                result = UniBasicActivity.dispatchStartAfter(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 15:
                result = UniBasicActivity.dispatchContentChangedBefore(this.activity, (UniActivityWindowCallback) callback);
                break;
            case 16:
                result = UniBasicActivity.dispatchContentChangedAfter(this.activity, (UniActivityWindowCallback) callback);
                break;
            case 17:
                result = UniBasicActivity.dispatchUserInteractionBefore(this.activity, (UniActivityCallback) callback);
                break;
            case 18:
                result = UniBasicActivity.dispatchUserInteractionAfter(this.activity, (UniActivityCallback) callback);
                break;
            case 19:
                result = UniBasicActivity.dispatchLowMemoryAfter(this.activity, (UniActivityComponentCallback) callback);
                break;
            // Kind 20 is the only branch whose argument is cast to UniActivityParams rather than a
            // callback interface. It calls applyActivityParams instead of a dispatch method.
            case 20:
                result = UniBasicActivity.applyActivityParams(this.activity, (UniActivityParams) callback);
                break;
            case 21:
                result = UniBasicActivity.dispatchStopBefore(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 22:
                result = UniBasicActivity.dispatchStopAfter(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 23:
                result = UniBasicActivity.dispatchRestartBefore(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 24:
                result = UniBasicActivity.dispatchRestartAfter(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            case 25:
                result = UniBasicActivity.dispatchDestroyBefore(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
            // Default covers kind 26 and every value outside 0 to 25. For example, kind -1 or 99
            // ends up in dispatchDestroyAfter with a lifecycle-callback cast.
            default:
                result = UniBasicActivity.dispatchDestroyAfter(this.activity, (UniActivityLifeCycleCallback) callback);
                break;
        }
        return result;
    }
}
