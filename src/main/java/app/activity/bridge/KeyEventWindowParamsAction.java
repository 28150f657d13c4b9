/*
 * Holds only a KeyEvent. When invoked with a UniActivityWindowCallback and a UniActivityParams, it
 * calls dispatchKeyEventBefore for kind 0 or dispatchKeyEventAfter otherwise, returning the
 * result.
 */
package app.activity.bridge;

import android.view.KeyEvent;

import kotlin.jvm.functions.Function2;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityParams;
import io.dcloud.uniappxv.runtime.UniActivityWindowCallback;

public final class KeyEventWindowParamsAction implements Function2 {
    public final int kind;
    public final KeyEvent event;

    /**
     * The constructor takes kind first, before the event, unlike the other key-event actions where
     * kind comes last.
     */
    public KeyEventWindowParamsAction(int kind, KeyEvent keyEvent) {
        this.kind = kind;
        this.event = keyEvent;
    }

    @Override // functions.BiTransform
    public final Object invoke(Object callback, Object params) {
        if (this.kind == 0) {
            return UniBasicActivity.dispatchKeyEventBefore(this.event, (UniActivityWindowCallback) callback, (UniActivityParams) params);
        }
        return UniBasicActivity.dispatchKeyEventAfter(this.event, (UniActivityWindowCallback) callback, (UniActivityParams) params);
    }
}
