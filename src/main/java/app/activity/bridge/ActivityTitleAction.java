/*
 * Holds the host UniBasicActivity, a second Activity and a CharSequence. It routes a
 * UniActivityCallback, together with all three, to one of the child-title-changed dispatchers and
 * returns that result.
 */
package app.activity.bridge;

import android.app.Activity;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;

public final class ActivityTitleAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    /**
     * Despite the field name, this holds an Activity, which is passed to the dispatcher as the
     * child argument after the host.
     */
    public final Activity window;
    public final CharSequence title;

    public ActivityTitleAction(UniBasicActivity uniBasicActivity, Activity activity, CharSequence charSequence, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.window = activity;
        this.title = charSequence;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // Kind 0 selects dispatchChildTitleChangedAfter and any non-zero kind selects the Before
        // form. This is the opposite order from the assist, intent and fragment actions.
        int i = this.kind;
        UniBasicActivity host = this.activity;
        Activity child = this.window;
        Object result = i != 0 ? UniBasicActivity.dispatchChildTitleChangedBefore(host, child, this.title, (UniActivityCallback) callback) : UniBasicActivity.dispatchChildTitleChangedAfter(host, child, this.title, (UniActivityCallback) callback);
        return result;
    }
}
