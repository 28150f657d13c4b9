/*
 * Zero-argument function that calls UniBasicActivity.superSaveInstanceState when kind is 0 and
 * superCreate for any other kind. It passes the stored activity and Bundle and returns the result.
 */
package app.activity.bridge;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.activity.UniBasicActivity;

public final class ActivityBundleSupplier implements Function0 {
    public final int kind;
    public final UniBasicActivity activity;
    public final Bundle bundle;

    public ActivityBundleSupplier(UniBasicActivity uniBasicActivity, Bundle bundle, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.bundle = bundle;
    }

    @Override // functions.VoidCallback
    public final Object invoke() {
        // The check is kind != 0, so 1 and every other non-zero value choose superCreate.
        return this.kind != 0 ? UniBasicActivity.superCreate(this.activity, this.bundle) : UniBasicActivity.superSaveInstanceState(this.activity, this.bundle);
    }
}
