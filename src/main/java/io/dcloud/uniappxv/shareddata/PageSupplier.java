package io.dcloud.uniappxv.shareddata;

import kotlin.jvm.functions.Function0;

public final class PageSupplier implements Function0 {
    public final int kind;
    public final UniDynamicSharedDataPage page;

    public PageSupplier(UniDynamicSharedDataPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    // The kind selects which of the page's deferred values is produced
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return UniDynamicSharedDataPage.createTextLayoutHostBindings(page);
            case 1:
                return UniDynamicSharedDataPage.createLazyValue(page);
            // Any kind other than 0 or 1 reaches this branch, so an unexpected kind still yields
            // the deferred value.
            default:
                return UniDynamicSharedDataPage.createDeferredValue(page);
        }
    }
}
