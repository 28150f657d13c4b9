/*
 * Packs ten-plus deferred RichTextView tasks into one Runnable type. Each instance holds a view
 * and an action code, and run calls the static method that the code selects. Posting the same
 * instance again repeats the same task for the same view.
 */
package io.dcloud.uniapp.richtext;

public final class RichTextViewRunnable implements Runnable {

    /**
     * Fixed at construction; codes 0 to 9 each have their own case below.
     */
    public final int action;
    public final RichTextView view;

    /**
     * The view comes first and the action second. No code is rejected, so a wrong number silently
     * runs a different task.
     */
    public RichTextViewRunnable(RichTextView view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                RichTextView.runScheduledTileRefresh(this.view);
                break;
            case 1:
                RichTextView.runRecycleResumeRetry(this.view);
                break;
            case 2:
                RichTextView.flushPendingImageBatch(this.view);
                break;
            case 3:
                RichTextView.endSelectionClearTapSuppression(this.view);
                break;
            case 4:
                RichTextView.beginSelectionFromLongPress(this.view);
                break;
            case 5:
                RichTextView.applyPendingHeightCallback(this.view);
                break;
            case 6:
                RichTextView.onSelectionViewportScrollSettled(this.view);
                break;
            case 7:
                RichTextView.scheduleHeightCallbackFrame(this.view);
                break;
            case 8:
                RichTextView.syncSelectionHandleOverlay(this.view);
                break;
            case 9:
                RichTextView.flushPendingImageUpdates(this.view);
                break;
            // Every action outside 0 to 9, negatives included, releases a detached engine. A new
            // task needs its own case above this default.
            default:
                RichTextView.releaseDetachedEngineIfNeeded(this.view);
                break;
        }
    }
}
