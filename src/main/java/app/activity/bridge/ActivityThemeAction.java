/*
 * Carries a Theme, a resource id and a boolean, along with the activity, into one of two
 * applyThemeResource dispatchers. It casts the invoked argument to UniActivityCallback and returns
 * the dispatcher's result.
 */
package app.activity.bridge;

import android.content.res.Resources;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;

public final class ActivityThemeAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final Resources.Theme theme;
    public final int resId;
    public final boolean flag;

    public ActivityThemeAction(UniBasicActivity uniBasicActivity, Resources.Theme theme, int resId, boolean flag, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.theme = theme;
        this.resId = resId;
        this.flag = flag;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // Kind 0 calls the Before form. Every other value, not only 1, calls the After form with
        // the same theme, resId and flag.
        int i = this.kind;
        UniBasicActivity host = this.activity;
        Resources.Theme currentTheme = this.theme;
        Object result = i != 0 ? UniBasicActivity.dispatchApplyThemeResourceAfter(host, currentTheme, this.resId, this.flag, (UniActivityCallback) callback) : UniBasicActivity.dispatchApplyThemeResourceBefore(host, currentTheme, this.resId, this.flag, (UniActivityCallback) callback);
        return result;
    }
}
