/*
 * Carries an activity and a Configuration into a later callback invocation. invoke casts the
 * argument to UniActivityComponentCallback and calls dispatchConfigurationChangedBefore when kind
 * is 0, or the After variant for any other kind, returning its result.
 */
package app.activity.bridge;

import android.content.res.Configuration;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityComponentCallback;

public final class ActivityConfigurationAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final Configuration configuration;

    public ActivityConfigurationAction(UniBasicActivity uniBasicActivity, Configuration configuration, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.configuration = configuration;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // Any non-zero kind, not just 1, selects the After dispatcher. The Configuration is passed
        // through exactly as stored at construction.
        int i = this.kind;
        UniBasicActivity host = this.activity;
        Configuration newConfig = this.configuration;
        Object result = i != 0 ? UniBasicActivity.dispatchConfigurationChangedAfter(host, newConfig, (UniActivityComponentCallback) callback) : UniBasicActivity.dispatchConfigurationChangedBefore(host, newConfig, (UniActivityComponentCallback) callback);
        return result;
    }
}
