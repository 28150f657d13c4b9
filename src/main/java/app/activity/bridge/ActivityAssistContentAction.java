/*
 * Captures an activity and an AssistContent so a later callback can be routed to UniBasicActivity.
 * invoke casts its argument to UniActivityCallback and calls the Before dispatcher when kind is 0,
 * or the After dispatcher otherwise, returning that call's result.
 */
package app.activity.bridge;

import android.app.assist.AssistContent;

import kotlin.jvm.functions.Function1;
import io.dcloud.uniappxv.activity.UniBasicActivity;
import io.dcloud.uniappxv.runtime.UniActivityCallback;

public final class ActivityAssistContentAction implements Function1 {
    public final int kind;
    public final UniBasicActivity activity;
    public final AssistContent content;

    public ActivityAssistContentAction(UniBasicActivity uniBasicActivity, AssistContent assistContent, int kind) {
        this.kind = kind;
        this.activity = uniBasicActivity;
        this.content = assistContent;
    }

    @Override // functions.Callback2
    public final Object invoke(Object callback) {
        // Fields are copied into locals before the single conditional call. The test is kind != 0,
        // so any non-zero value, not only 1, selects dispatchProvideAssistContentAfter.
        int i = this.kind;
        UniBasicActivity host = this.activity;
        AssistContent assistContent = this.content;
        Object result = i != 0 ? UniBasicActivity.dispatchProvideAssistContentAfter(host, assistContent, (UniActivityCallback) callback) : UniBasicActivity.dispatchProvideAssistContentBefore(host, assistContent, (UniActivityCallback) callback);
        return result;
    }
}
