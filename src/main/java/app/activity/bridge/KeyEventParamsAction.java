/*
 * Holds a key code, an int named action and a KeyEvent. On invoke it passes them, with the cast
 * callback and params, to dispatchKeyMultipleBefore for kind 0 or dispatchKeyMultipleAfter for any
 * other kind, returning its result.
 */
package app.activity.bridge;

import android.view.KeyEvent;

import kotlin.jvm.functions.Function2;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityKeyEventCallback;
import io.dcloud.uniappxv.runtime.UniActivityParams;

public final class KeyEventParamsAction implements Function2 {
    public final int kind;
    public final int keyCode;
    public final int action;
    public final KeyEvent event;

    public KeyEventParamsAction(int keyCode, int action, KeyEvent keyEvent, int kind) {
        this.kind = kind;
        this.keyCode = keyCode;
        this.action = action;
        this.event = keyEvent;
    }

    @Override // functions.BiTransform
    public final Object invoke(Object callback, Object params) {
        // The early return for kind 0 leaves the After call as the path for every other value,
        // including negatives.
        if (this.kind == 0) {
            return UniBasicActivity.dispatchKeyMultipleBefore(this.keyCode, this.action, this.event, (UniActivityKeyEventCallback) callback, (UniActivityParams) params);
        }
        return UniBasicActivity.dispatchKeyMultipleAfter(this.keyCode, this.action, this.event, (UniActivityKeyEventCallback) callback, (UniActivityParams) params);
    }
}
