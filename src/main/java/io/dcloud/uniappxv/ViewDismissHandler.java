package io.dcloud.uniappxv;

import functions.Action;

public final class ViewDismissHandler implements ViewCallbacks {
    public final TabShellView view;
    public final Action callback;

    public ViewDismissHandler(TabShellView tabShellView, Action action) {
        this.view = tabShellView;
        this.callback = action;
    }

    @Override
    public final void onShow() {
        // The callback is optional. When it is null, onShow does nothing.
        Action action = this.callback;
        if (action != null) {
            action.invoke();
        }
    }

    /**
     * This only changes the view's visibility and never calls the callback.
     */
    @Override
    public final void onHide() {
        this.view.setVisibility(0);
    }
}
