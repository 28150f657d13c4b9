/*
 * Holds an activity and a Menu and forwards a UniActivityCallback to one of four UniBasicActivity
 * dispatchers. They cover creating and preparing the options menu, each in a Before and an After
 * form. The constructor takes kind second, before the Menu.
 */
package app.activity.bridge;

import android.view.Menu;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;

public final class ActivityMenuAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final Menu menu;

    public ActivityMenuAction(UniBasicActivity uniBasicActivity, int kind, Menu menu) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.menu = menu;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        Object result;
        // Kinds 0 and 1 are the create pair and 2 is prepare-before. Kind 3, or any out-of-range
        // value, falls to dispatchPrepareOptionsMenuAfter.
        switch (this.kind) {
            case 0:
                result = UniBasicActivity.dispatchCreateOptionsMenuBefore(this.activity, this.menu, (UniActivityCallback) callback);
                break;
            case 1:
                result = UniBasicActivity.dispatchCreateOptionsMenuAfter(this.activity, this.menu, (UniActivityCallback) callback);
                break;
            case 2:
                result = UniBasicActivity.dispatchPrepareOptionsMenuBefore(this.activity, this.menu, (UniActivityCallback) callback);
                break;
            default:
                result = UniBasicActivity.dispatchPrepareOptionsMenuAfter(this.activity, this.menu, (UniActivityCallback) callback);
                break;
        }
        return result;
    }
}
