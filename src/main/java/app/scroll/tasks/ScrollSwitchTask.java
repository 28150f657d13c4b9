package app.scroll.tasks;

/**
 * Runnable that picks one of two scroll calls of the view by mode (0: left, else top). Both receive startX,
 * smooth, distance and a null final argument.
 */
public final class ScrollSwitchTask implements Runnable {
    public final int mode;

    public final int startX;
    public final int distance;
    public final io.dcloud.uniappxv.ui.scrollview.ScrollContainerView scrollView;
    public final boolean smooth;

    public ScrollSwitchTask(int startX, io.dcloud.uniappxv.ui.scrollview.ScrollContainerView scrollView, int distance, int mode, boolean smooth) {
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
                scrollView.scrollLeftForGeneration(startX, smooth, duration, null);
            }break;
            default:
                {
                    int startW0 = this.distance;
                    scrollView.scrollTopForGeneration(startX, smooth, startW0, null);
                }
                break;
        }
    }
}
