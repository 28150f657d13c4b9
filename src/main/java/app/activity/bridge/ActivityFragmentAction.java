/*
 * Holds an activity and a Fragment. When invoked with a UniActivityCallback, it forwards them to
 * dispatchAttachFragmentBefore for kind 0 or dispatchAttachFragmentAfter for any other kind,
 * returning that result.
 */
package app.activity.bridge;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;

public final class ActivityFragmentAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final Fragment fragment;

    public ActivityFragmentAction(UniBasicActivity uniBasicActivity, Fragment fragment, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.fragment = fragment;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // The ternary tests kind != 0, so the After branch is the fallback for every non-zero
        // value.
        int i = this.kind;
        UniBasicActivity host = this.activity;
        Fragment attached = this.fragment;
        Object result = i != 0 ? UniBasicActivity.dispatchAttachFragmentAfter(host, attached, (UniActivityCallback) callback) : UniBasicActivity.dispatchAttachFragmentBefore(host, attached, (UniActivityCallback) callback);
        return result;
    }
}
