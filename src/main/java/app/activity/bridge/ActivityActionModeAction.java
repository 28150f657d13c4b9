/*
 * Binds an activity, an ActionMode and a fixed selector into a one-argument function. When invoked
 * with a callback object, it casts that object to UniActivityWindowCallback and passes all three
 * to one of four static dispatch methods on UniBasicActivity. It returns that method's result
 * unchanged. The selector is a final field, so each instance always reaches the same method.
 */
package app.activity.bridge;

import android.view.ActionMode;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityWindowCallback;

public final class ActivityActionModeAction implements Function1 {
    /**
     * Selects the target: 0 and 1 choose the started pair and 2 the finished Before method. Any
     * other value, such as 3, 7 or -1, falls to dispatchActionModeFinishedAfter.
     */
    public final int kind;
    public final UniBasicActivity activity;
    public final ActionMode mode;

    public ActivityActionModeAction(UniBasicActivity uniBasicActivity, ActionMode actionMode, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.mode = actionMode;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        Object result;
        // Each branch casts the argument. A non-null object of another type throws
        // ClassCastException before dispatch, while null passes the cast and is handed on as null.
        switch (this.kind) {
            case 0:
                result = UniBasicActivity.dispatchActionModeStartedBefore(this.activity, this.mode, (UniActivityWindowCallback) callback);
                break;
            case 1:
                result = UniBasicActivity.dispatchActionModeStartedAfter(this.activity, this.mode, (UniActivityWindowCallback) callback);
                break;
            case 2:
                result = UniBasicActivity.dispatchActionModeFinishedBefore(this.activity, this.mode, (UniActivityWindowCallback) callback);
                break;
            default:
                result = UniBasicActivity.dispatchActionModeFinishedAfter(this.activity, this.mode, (UniActivityWindowCallback) callback);
                break;
        }
        return result;
    }
}
