/*
 * Holds an activity, a CharSequence and an int resId. When invoked, it casts the argument to
 * UniActivityCallback and passes everything to dispatchTitleChangedBefore for kind 0 or
 * dispatchTitleChangedAfter otherwise.
 */
package app.activity.bridge;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;

public final class ActivityTextAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final CharSequence text;
    public final int resId;

    public ActivityTextAction(UniBasicActivity uniBasicActivity, CharSequence charSequence, int resId, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.text = charSequence;
        this.resId = resId;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // Any non-zero kind picks the After call. The text and resId go through as stored,
        // including null text or a zero id.
        int i = this.kind;
        UniBasicActivity host = this.activity;
        CharSequence value = this.text;
        Object result = i != 0 ? UniBasicActivity.dispatchTitleChangedAfter(host, value, this.resId, (UniActivityCallback) callback) : UniBasicActivity.dispatchTitleChangedBefore(host, value, this.resId, (UniActivityCallback) callback);
        return result;
    }
}
