/*
 * Pairs an activity with a Bundle and routes a callback to one of four static UniBasicActivity
 * dispatchers: two for saving instance state and two for creation. The callback type differs by
 * branch. The save-state pair casts to UniActivityCallback and the create pair to
 * UniActivityLifeCycleCallback, so the object passed to invoke must match the kind the instance
 * was built with.
 */
package app.activity.bridge;

import android.os.Bundle;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;
import io.dcloud.uniappxv.runtime.UniActivityLifeCycleCallback;

public final class ActivityBundleAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final Bundle bundle;

    public ActivityBundleAction(UniBasicActivity uniBasicActivity, Bundle bundle, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.bundle = bundle;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        Object result;
        // Kinds 0 and 1 are the save-state pair and kind 2 goes to dispatchCreateBefore. Anything
        // above 2 or below 0 goes to dispatchCreateAfter. An argument that is not a lifecycle
        // callback, used with kind 2 or above, throws ClassCastException.
        switch (this.kind) {
            case 0:
                result = UniBasicActivity.dispatchSaveInstanceStateBefore(this.activity, this.bundle, (UniActivityCallback) callback);
                break;
            case 1:
                result = UniBasicActivity.dispatchSaveInstanceStateAfter(this.activity, this.bundle, (UniActivityCallback) callback);
                break;
            case 2:
                result = UniBasicActivity.dispatchCreateBefore(this.activity, this.bundle, (UniActivityLifeCycleCallback) callback);
                break;
            default:
                result = UniBasicActivity.dispatchCreateAfter(this.activity, this.bundle, (UniActivityLifeCycleCallback) callback);
                break;
        }
        return result;
    }
}
