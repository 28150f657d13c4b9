/*
 * Zero-argument function holding an activity and an ActionMode. Invoking it calls
 * UniBasicActivity.superActionModeStarted when kind is 0 and superActionModeFinished for every
 * other kind, and returns that result.
 */
package app.activity.bridge;

import android.view.ActionMode;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.activity.UniBasicActivity;

public final class ActivityActionModeSupplier implements Function0 {
    public final int kind;
    public final UniBasicActivity activity;
    public final ActionMode mode;

    public ActivityActionModeSupplier(UniBasicActivity uniBasicActivity, ActionMode actionMode, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.mode = actionMode;
    }

    @Override // functions.VoidCallback
    public final Object invoke() {
        // Only exactly 0 picks the started call, so kind 1, 2 or -1 all reach
        // superActionModeFinished.
        return this.kind == 0 ? UniBasicActivity.superActionModeStarted(this.activity, this.mode) : UniBasicActivity.superActionModeFinished(this.activity, this.mode);
    }
}
