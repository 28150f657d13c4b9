/*
 * Defers one of two scroll-view steps that take no value. Mode 0 calls enableParentNestedScroll
 * and any other mode calls applyShouldSticky, both static on UniScrollViewElementImpl and given
 * the stored element.
 */
package io.dcloud.uniappxv.runtime;

import io.dcloud.uniappxv.Runnable2;

public final class ScrollViewActionRunnable implements Runnable2 {
    public final int mode;
    public final UniScrollViewElementImpl impl;

    public ScrollViewActionRunnable(UniScrollViewElementImpl impl, int mode) {
        this.mode = mode;
        this.impl = impl;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                UniScrollViewElementImpl.enableParentNestedScroll(impl);
                break;
            default:
                UniScrollViewElementImpl.applyShouldSticky(impl);
                break;
        }
    }
}
