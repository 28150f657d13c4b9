/*
 * Runnable bound to an AppLaunchActivity that calls the static clearKeepOnScreen when kind is 0
 * and unsetKeepOnScreen for any other kind.
 */
package app.activity.bridge;

import io.dcloud.uniappxv.activity.AppLaunchActivity;

public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final AppLaunchActivity activity;

    public ActivityRunnable(AppLaunchActivity appLaunchActivity, int kind) {
        this.kind = kind;
        this.activity = appLaunchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Non-zero kinds are not distinguished, so 1 and -1 both call unsetKeepOnScreen.
        if (this.kind == 0) {
            AppLaunchActivity.clearKeepOnScreen(this.activity);
        } else {
            AppLaunchActivity.unsetKeepOnScreen(this.activity);
        }
    }
}
