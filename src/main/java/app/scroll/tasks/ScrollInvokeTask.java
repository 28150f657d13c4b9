package app.scroll.tasks;

/**
 * Deferred callback that forwards every stored field unchanged to the view's scrollToInternal and
 * returns Unit. The wrapped callback is handed on, not invoked here.
 */
public final class ScrollInvokeTask implements kotlin.jvm.functions.Function0 {
    public final io.dcloud.uniappxv.ui.scrollview.ScrollContainerView scrollView;
    public final int startX;
    public final int startY;
    public final int distance;
    public final boolean smooth;
    public final long timeout;
    public final kotlin.jvm.functions.Function0 callback;

    public ScrollInvokeTask(io.dcloud.uniappxv.ui.scrollview.ScrollContainerView scrollView, int startX, int startY, int distance, boolean smooth, long timeout, kotlin.jvm.functions.Function0 callback) {
        this.scrollView = scrollView;
        this.startX = startX;
        this.startY = startY;
        this.distance = distance;
        this.smooth = smooth;
        this.timeout = timeout;
        this.callback = callback;
    }

    @Override
    public Object invoke() {
        this.scrollView.scrollToInternal(startX, startY, distance, smooth, timeout, this.callback);
        return kotlin.Unit.INSTANCE;
    }
}
