package io.dcloud.uniappxv.shareddata;

public final class PageRunnable implements Runnable {
    public final int kind;
    public final UniSharedDataPage page;
    public final PageCallableSupplier supplier;

    public PageRunnable(UniSharedDataPage page, PageCallableSupplier supplier, int kind) {
        this.kind = kind;
        this.page = page;
        this.supplier = supplier;
    }

    @Override
    public final void run() {
        // Kind 0 runs the render native task and every other kind the update (flush-jobs) native
        // task; both receive the same supplier.
        switch (kind) {
            case 0:
                page.runRenderNativeTask(page, supplier);
                return;
            default:
                page.flushNativeDomJobsTask(page, supplier);
                return;
        }
    }
}
