/*
 * Callback pair tied to a TabShellView: onShow runs an optional action, and onHide calls
 * setVisibility(0) on the view.
 */
package io.dcloud.uniappxv;

import kotlin.jvm.functions.Function0;

public final class ViewDismissHandler implements ViewCallbacks {
    public final TabShellView view;
    public final Function0 callback;

    public ViewDismissHandler(TabShellView tabShellView, Function0 action) {
        this.view = tabShellView;
        this.callback = action;
    }

    @Override
    public final void onShow() {
        Function0 action = this.callback;
        // The action may be null, in which case onShow does nothing.
        if (action != null) {
            action.invoke();
        }
    }

    @Override
    public final void onHide() {
        this.view.setVisibility(0);
    }
}
