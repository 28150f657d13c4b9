/*
 * Defers one of three calls to run(). Action 0 dispatches an engine link click, action 1
 * dispatches an engine image click, and any other action removes a selection handle overlay from a
 * ViewGroup.
 */
package io.dcloud.uniapp.richtext;

import android.view.ViewGroup;

public final class DispatchRunnable implements Runnable {

    public final int action;
    public final Object argument;
    public final Object target;

    public DispatchRunnable(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The casts happen only when run() executes, so target and argument must match the
        // action's types or run() throws ClassCastException.
        switch (this.action) {
            case 0:
                RichTextEngine.dispatchLinkClicked((RichTextEngine) this.target, (String) this.argument);
                break;
            case 1:
                RichTextEngine.dispatchImageClicked((RichTextEngine) this.target, (String) this.argument);
                break;
            default:
                RichTextView.removeSelectionOverlay((RichTextView.SelectionHandleOverlayView) this.target, (ViewGroup) this.argument);
                break;
        }
    }
}
