package io.dcloud.uniapp.richtext;

/**
 * Single Runnable type for the view's deferred work. The action number picks the call; cases 0 to
 * 9 each map to one handler.
 */
public final class RichTextViewRunnable implements Runnable {

    public final int action;
    public final RichTextView view;

    public RichTextViewRunnable(RichTextView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                RichTextView.performDeferredRender(this.view);
                break;
            case 1:
                RichTextView.performDeferredLayout(this.view);
                break;
            case 2:
                RichTextView.performDeferredInvalidate(this.view);
                break;
            case 3:
                RichTextView.performDeferredScrollUpdate(this.view);
                break;
            case 4:
                RichTextView.performDeferredSelectionUpdate(this.view);
                break;
            case 5:
                RichTextView.performDeferredHeightUpdate(this.view);
                break;
            case 6:
                RichTextView.handleScrollChanged(this.view);
                break;
            case 7:
                RichTextView.applyHeightCallbackEnabled(this.view);
                break;
            case 8:
                RichTextView.redrawNativeSelectionHandles(this.view);
                break;
            case 9:
                RichTextView.handleMainThreadTask(this.view);
                break;
            // Every action outside 0 to 9, negatives included, finishes construction. A new task
            // needs its own case above this default.
            default:
                RichTextView.completeConstruction(this.view);
                break;
        }
    }
}
