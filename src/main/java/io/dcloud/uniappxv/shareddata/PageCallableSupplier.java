package io.dcloud.uniappxv.shareddata;

import io.dcloud.uniappxv.UniPageImpl;
import io.dcloud.uniappxv.runtime.UniScrollViewElementImpl;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;

public final class PageCallableSupplier implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final long time;

    /**
     * This constructor always sets kind 2, so a supplier built this way can only reach the
     * scrollToAnimated branch.
     */
    public PageCallableSupplier(UniScrollViewElementImpl element, Number x, Number y, long time) {
        this.kind = 2;
        this.first = element;
        this.second = x;
        this.third = y;
        this.time = time;
    }

    // Kinds 0 and 1 hold a counter, page and page impl; kind 2 holds a scroll view element and two numbers
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                UniSharedDataPage.onRenderCountdownDone((AtomicInteger) first, (UniSharedDataPage) second, time, (UniPageImpl) third);
                return kotlin.Unit.INSTANCE;
            case 1:
                UniSharedDataPage.onUpdateCountdownDone((AtomicInteger) first, (UniSharedDataPage) second, time, (UniPageImpl) third);
                return kotlin.Unit.INSTANCE;
            default:
                UniScrollViewElementImpl.scrollToAnimated((UniScrollViewElementImpl) first, (Number) second, (Number) third, time);
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Callers must pass 0 or 1 here; any other kind routes the counter into the scroll branch,
     * where the cast of first throws ClassCastException.
     */
    public PageCallableSupplier(AtomicInteger counter, UniSharedDataPage page, long time, UniPageImpl pageImpl, int kind) {
        this.kind = kind;
        this.first = counter;
        this.second = page;
        this.time = time;
        this.third = pageImpl;
    }
}
