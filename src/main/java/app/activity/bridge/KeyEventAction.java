/*
 * Two-argument function holding a key code and a KeyEvent. Given a key-event callback and a
 * UniActivityParams, it calls one of six UniBasicActivity dispatchers for key down, key up or long
 * press, each in Before and After forms, and returns the result. No activity is captured. The
 * params object supplied at invoke time is the only per-call context, so one instance can be
 * applied to several callback and params pairs.
 */
package app.activity.bridge;

import android.view.KeyEvent;

import kotlin.jvm.functions.Function2;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityKeyEventCallback;
import io.dcloud.uniappxv.runtime.UniActivityParams;

public final class KeyEventAction implements Function2 {
    /**
     * Pairs run in order: 0 and 1 are key down, 2 and 3 key up, and 4 long-press Before. Kind 5,
     * or any other value, is long-press After.
     */
    public final int kind;
    public final int keyCode;
    public final KeyEvent event;

    public KeyEventAction(int keyCode, KeyEvent keyEvent, int kind) {
        this.kind = kind;
        this.keyCode = keyCode;
        this.event = keyEvent;
    }

    @Override // functions.BiTransform
    public final Object invoke(Object callback, Object params) {
        Object result;
        switch (this.kind) {
            case 0:
                // Both arguments are cast on every branch: the first to
                // UniActivityKeyEventCallback and the second to UniActivityParams. A wrong type
                // throws ClassCastException, while null passes either cast unchanged.
                result = UniBasicActivity.dispatchKeyDownBefore(this.keyCode, this.event, (UniActivityKeyEventCallback) callback, (UniActivityParams) params);
                break;
            case 1:
                result = UniBasicActivity.dispatchKeyDownAfter(this.keyCode, this.event, (UniActivityKeyEventCallback) callback, (UniActivityParams) params);
                break;
            case 2:
                result = UniBasicActivity.dispatchKeyUpBefore(this.keyCode, this.event, (UniActivityKeyEventCallback) callback, (UniActivityParams) params);
                break;
            case 3:
                result = UniBasicActivity.dispatchKeyUpAfter(this.keyCode, this.event, (UniActivityKeyEventCallback) callback, (UniActivityParams) params);
                break;
            case 4:
                result = UniBasicActivity.dispatchKeyLongPressBefore(this.keyCode, this.event, (UniActivityKeyEventCallback) callback, (UniActivityParams) params);
                break;
            default:
                result = UniBasicActivity.dispatchKeyLongPressAfter(this.keyCode, this.event, (UniActivityKeyEventCallback) callback, (UniActivityParams) params);
                break;
        }
        return result;
    }
}
