/*
 * Holds an activity and window LayoutParams and routes a UniActivityWindowCallback to one of two
 * window-attributes dispatchers on UniBasicActivity, returning the result.
 */
package app.activity.bridge;

import android.view.WindowManager;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityWindowCallback;

public final class ActivityLayoutParamsAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final WindowManager.LayoutParams params;

    public ActivityLayoutParamsAction(UniBasicActivity uniBasicActivity, WindowManager.LayoutParams layoutParams, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.params = layoutParams;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // Here kind 0 selects dispatchWindowAttributesChangedAfter and any non-zero kind selects
        // the Before method. This is the opposite pairing from the assist, intent and fragment
        // actions, so an instance must be built with the kind this mapping expects.
        int i = this.kind;
        UniBasicActivity host = this.activity;
        WindowManager.LayoutParams layoutParams = this.params;
        Object result = i != 0 ? UniBasicActivity.dispatchWindowAttributesChangedBefore(host, layoutParams, (UniActivityWindowCallback) callback) : UniBasicActivity.dispatchWindowAttributesChangedAfter(host, layoutParams, (UniActivityWindowCallback) callback);
        return result;
    }
}
