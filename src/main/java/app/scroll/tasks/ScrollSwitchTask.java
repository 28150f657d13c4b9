package app.scroll.tasks;

/**
 * Runnable that picks one of two static scroll calls by mode. Both receive startX, the view,
 * smooth, distance and a null final argument.
 */
public final class ScrollSwitchTask implements Runnable {
    public final int mode;

    public final int startX;
    public final int distance;
    public final io.dcloud.uniappxv.ui.scrollview.b_2 scrollView;
    public final boolean smooth;

    public ScrollSwitchTask(int startX, io.dcloud.uniappxv.ui.scrollview.b_2 scrollView, int distance, int mode, boolean smooth) {
        this.mode = mode;
        this.startX = startX;
        this.scrollView = scrollView;
        this.smooth = smooth;
        this.distance = distance;
    }

    @Override
    public void run() {
        // Only mode 0 selects the first call. Any other value, including negative ones, selects
        // the second.
        switch (mode) {
            case 0:
            {
                int duration = this.distance;
                io.dcloud.uniappxv.ui.scrollview.b_2.b(startX, scrollView, smooth, duration, null);
            }break;
            default:
                {
                    int startW0 = this.distance;
                    io.dcloud.uniappxv.ui.scrollview.b_2.a(startX, scrollView, smooth, startW0, null);
                }
                break;
        }
    }
}
