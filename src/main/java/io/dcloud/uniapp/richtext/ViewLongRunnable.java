package io.dcloud.uniapp.richtext;

/**
 * Deferred tile call that carries a frame generation. Action 0 is the frame-commit callback, and
 * any other value completes the committed frame.
 */
public final class ViewLongRunnable implements Runnable {

    public final int action;
    public final RichTextView view;
    public final long timestamp;

    public ViewLongRunnable(RichTextView view, long timestamp, int action) {
        this.action = action;
        this.view = view;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                RichTextView.onTileFrameCommitted(this.view, this.timestamp);
                break;
            default:
                RichTextView.completeCommittedTileFrame(this.view, this.timestamp);
                break;
        }
    }
}
