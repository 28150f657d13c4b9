/*
 * A Runnable holding an element id, a context and JSON arguments. It passes them to
 * DeferredRenderer.showMessages only while UiThreadState.isActiveFor reports that id active when
 * run.
 */
package io.dcloud.uniappxv;

import android.content.Context;

import org.json.JSONArray;

public final class ElementDispatchTask implements Runnable {
    public final int elementId;
    public final Context context;
    public final JSONArray jsonArgs;

    public ElementDispatchTask(int elementId, Context context, JSONArray jsonArgs) {
        this.elementId = elementId;
        this.context = context;
        this.jsonArgs = jsonArgs;
    }

    @Override
    public final void run() {
        if (UiThreadState.isActiveFor(elementId)) {
            DeferredRenderer.showMessages(context, jsonArgs);
        }
    }
}
