package io.dcloud.uniappxv.shareddata;

import io.dcloud.uniappxv.UniPageImpl;

public final class PageCallbackRunnable implements Runnable {
    public final int kind;
    public final UniSharedDataPage page;
    public final long time;
    public final UniPageImpl pageImpl;

    public PageCallbackRunnable(UniSharedDataPage page, long time, UniPageImpl pageImpl, int kind) {
        this.kind = kind;
        this.page = page;
        this.time = time;
        this.pageImpl = pageImpl;
    }

    @Override
    public final void run() {
        // Kind 0 settles the render promise and every other kind settles the flush-jobs (update)
        // promise, both with the same page, time and page impl.
        switch (kind) {
            case 0:
                page.finishRenderPromise(page, time, pageImpl);
                return;
            default:
                page.finishFlushJobsPromise(page, time, pageImpl);
                return;
        }
    }
}
