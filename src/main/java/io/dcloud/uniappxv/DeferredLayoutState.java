package io.dcloud.uniappxv;

import android.view.View;

import io.dcloud.uniappxv.ui.OverflowViewGroup;

import java.util.Set;

/**
 * The deferred layout queue of an OverflowViewGroup. It is posted on the next animation frame
 * as the callback that lays out the queued children.
 */
public final class DeferredLayoutState implements Runnable {
    public final OverflowViewGroup view;
    public Set<View> pendingChildren;
    public Set<View> scratchChildren;
    public boolean scheduled;
    public boolean running;
    public int retryCount;

    public DeferredLayoutState(OverflowViewGroup view) {
        this.view = view;
    }

    @Override
    public void run() {
        OverflowViewGroup.runDeferredLayout(view, this);
    }
}
