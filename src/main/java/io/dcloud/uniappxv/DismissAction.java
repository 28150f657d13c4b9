/*
 * A callback for a view transition. When the show event arrives it hides the shell view, runs the
 * optional completion function and dismisses the dialog. The hide event does nothing.
 */
package io.dcloud.uniappxv;

public final class DismissAction implements ViewCallbacks {
    public final TabShellView shellView;
    public final kotlin.jvm.functions.Function0 onDone;
    public final PageDialog dialog;

    public DismissAction(TabShellView tabShellView, kotlin.jvm.functions.Function0 onDone, PageDialog pageDialog) {
        this.shellView = tabShellView;
        this.onDone = onDone;
        this.dialog = pageDialog;
    }

    @Override
    public final void onShow() {
        this.shellView.setVisibility(TabShellView.INVISIBLE);
        // onDone may be null, so it runs only when present. The dialog is dismissed in either
        // case, after the callback.
        kotlin.jvm.functions.Function0 callback = this.onDone;
        if (callback != null) {
            callback.invoke();
        }
        this.dialog.dismiss();
    }

    @Override
    public final void onHide() {
    }
}
