/*
 * Page-level layout callback: a cancelled layout clears the page's pending-layout flag and
 * finishes the frame, while a completed layout dispatches a render with all four flags set to
 * true.
 */
package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.LayoutCallback;

public final class PageLayoutCallback implements LayoutCallback {
    public final UniPageImpl page;

    public PageLayoutCallback(UniPageImpl page) {
        this.page = page;
    }

    @Override // io.dcloud.uniappxv.runtime.LayoutCallback
    public void onCancel() {
        this.page.getLayoutPending().set(false);
        this.page.finishFrame();
    }

    @Override // io.dcloud.uniappxv.runtime.LayoutCallback
    public void onComplete() {
        this.page.dispatchRender(true, true, true, true);
    }
}
