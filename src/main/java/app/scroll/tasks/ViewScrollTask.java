/*
 * Runnable that passes its stored view, scroll wrapper, start coordinates and duration to
 * RefreshScrollWrapper.attachStickyView, with a fixed trailing 0. The constructor accepts only an
 * OverflowViewGroup but stores it in a field typed as plain View, and the call is made on each run
 * with the same values.
 */
package app.scroll.tasks;

import android.view.View;

public final class ViewScrollTask implements Runnable {
    public final View view;
    public final io.dcloud.uniappxv.ui.scrollview.RefreshScrollWrapper scrollView;
    public final int startX;
    public final int startY;
    public final int duration;

    public ViewScrollTask(final io.dcloud.uniappxv.ui.OverflowViewGroup view,
                          final io.dcloud.uniappxv.ui.scrollview.RefreshScrollWrapper scrollView,
                          final int startX,
                          final int startY,
                          final int duration) {
        this.view = view;
        this.scrollView = scrollView;
        this.startX = startX;
        this.startY = startY;
        this.duration = duration;
    }

    @Override
    public void run() {
        io.dcloud.uniappxv.ui.scrollview.RefreshScrollWrapper.attachStickyView(view, scrollView, startX, startY, duration, 0);
    }
}
