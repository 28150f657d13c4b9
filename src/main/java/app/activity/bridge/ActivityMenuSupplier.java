/*
 * Zero-argument function that calls superCreateOptionsMenu for kind 0 and superPrepareOptionsMenu
 * for any other kind, with the stored activity and Menu, and returns the result.
 */
package app.activity.bridge;

import android.view.Menu;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.activity.UniBasicActivity;

public final class ActivityMenuSupplier implements Function0 {
    public final int kind;
    public final UniBasicActivity activity;
    public final Menu menu;

    /**
     * Kind comes before the Menu here, matching ActivityMenuAction's constructor order.
     */
    public ActivityMenuSupplier(UniBasicActivity uniBasicActivity, int kind, Menu menu) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.menu = menu;
    }

    @Override // functions.VoidCallback
    public final Object invoke() {
        return this.kind == 0 ? UniBasicActivity.superCreateOptionsMenu(this.activity, this.menu) : UniBasicActivity.superPrepareOptionsMenu(this.activity, this.menu);
    }
}
