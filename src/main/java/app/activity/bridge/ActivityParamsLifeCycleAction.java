/*
 * Captures only a UniActivityParams, with no activity. When invoked, it casts the argument to
 * UniActivityLifeCycleCallback and calls dispatchLifeCycleParamsBefore for kind 0 or
 * dispatchLifeCycleParamsAfter for any other kind, returning that result.
 */
package app.activity.bridge;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityLifeCycleCallback;
import io.dcloud.uniappxv.runtime.UniActivityParams;

public final class ActivityParamsLifeCycleAction implements Function1 {
    public final int kind;
    public final UniActivityParams params;

    public ActivityParamsLifeCycleAction(UniActivityParams uniActivityParams, int kind) {
        this.kind = kind;
        this.params = uniActivityParams;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        Object result;
        // An exact test for 0: every non-zero kind goes to the After branch.
        if (this.kind == 0) {
            result = UniBasicActivity.dispatchLifeCycleParamsBefore(this.params, (UniActivityLifeCycleCallback) callback);
        } else {
            result = UniBasicActivity.dispatchLifeCycleParamsAfter(this.params, (UniActivityLifeCycleCallback) callback);
        }
        return result;
    }
}
