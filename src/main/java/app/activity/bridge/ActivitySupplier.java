/*
 * Zero-argument function that maps kind to one of nineteen static super methods on
 * UniBasicActivity, each taking only the activity, and returns the chosen method's result. Its
 * numbering is independent of ActivityCallbackDispatcher's. For example, kind 1 here calls
 * superDestroy, while kind 1 there calls dispatchUserLeaveHintAfter. The kind must therefore be
 * chosen from this switch.
 */
package app.activity.bridge;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.activity.UniBasicActivity;

public final class ActivitySupplier implements Function0 {
    /**
     * Values 0 to 17 have explicit cases; 18 and any other value reach
     * superEnterAnimationComplete.
     */
    public final int kind;
    public final UniBasicActivity activity;

    public ActivitySupplier(UniBasicActivity uniBasicActivity, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
    }

    @Override // functions.VoidCallback
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            // Example: new ActivitySupplier(a, 11).invoke() returns the result of
            // UniBasicActivity.superStop(a), while kind 3 would call superRestart instead.
            case 0:
                result = UniBasicActivity.superSearchRequested(this.activity);
                break;
            case 1:
                result = UniBasicActivity.superDestroy(this.activity);
                break;
            case 2:
                result = UniBasicActivity.superContentChanged(this.activity);
                break;
            case 3:
                result = UniBasicActivity.superRestart(this.activity);
                break;
            case 4:
                result = UniBasicActivity.superDetachedFromWindow(this.activity);
                break;
            case 5:
                result = UniBasicActivity.superBackPressed(this.activity);
                break;
            case 6:
                result = UniBasicActivity.superUserInteraction(this.activity);
                break;
            case 7:
                result = UniBasicActivity.superUserLeaveHint(this.activity);
                break;
            case 8:
                result = UniBasicActivity.superAttachedToWindow(this.activity);
                break;
            case 9:
                result = UniBasicActivity.superNavigateUp(this.activity);
                break;
            case 10:
                result = UniBasicActivity.superLowMemory(this.activity);
                break;
            case 11:
                result = UniBasicActivity.superStop(this.activity);
                break;
            case 12:
                result = UniBasicActivity.superStart(this.activity);
                break;
            case 13:
                result = UniBasicActivity.superResume(this.activity);
                break;
            case 14:
                result = UniBasicActivity.superFinish(this.activity);
                break;
            case 15:
                result = UniBasicActivity.superPause(this.activity);
                break;
            case 16:
                result = UniBasicActivity.superStateNotSaved(this.activity);
                break;
            case 17:
                result = UniBasicActivity.superPostResume(this.activity);
                break;
            // Reached by kind 18 and by any unlisted value, such as -1 or 40.
            default:
                result = UniBasicActivity.superEnterAnimationComplete(this.activity);
                break;
        }
        return result;
    }
}
