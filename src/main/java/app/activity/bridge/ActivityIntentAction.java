/*
 * Holds an activity and an Intent. invoke casts its argument to UniActivityCallback and calls
 * dispatchNewIntentBefore for kind 0 or dispatchNewIntentAfter for any other kind, returning the
 * dispatcher's result.
 */
package app.activity.bridge;

import android.content.Intent;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;

public final class ActivityIntentAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final Intent intent;

    public ActivityIntentAction(UniBasicActivity uniBasicActivity, Intent intent, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.intent = intent;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // Values other than 0 are not checked further, so 1, 2 or -1 all select the After call.
        int i = this.kind;
        UniBasicActivity host = this.activity;
        Intent newIntent = this.intent;
        Object result = i != 0 ? UniBasicActivity.dispatchNewIntentAfter(host, newIntent, (UniActivityCallback) callback) : UniBasicActivity.dispatchNewIntentBefore(host, newIntent, (UniActivityCallback) callback);
        return result;
    }
}
