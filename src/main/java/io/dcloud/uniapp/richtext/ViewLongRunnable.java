package io.dcloud.uniapp.richtext;

/**
 * Deferred tile call that carries a timestamp. Action 0 commits a tile frame, and any other value
 * handles a tile content delta.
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
                RichTextView.handleTileFrameCommitted(this.view, this.timestamp);
                break;
            default:
                RichTextView.handleTileContentDelta(this.view, this.timestamp);
                break;
        }
    }
}
