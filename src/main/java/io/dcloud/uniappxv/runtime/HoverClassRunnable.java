/*
 * Defers one hover-class step on a UniHoverClassElementImpl until run. Mode 0 adds the hover
 * class, 1 removes it, 2 cancels the hover timer, and any other mode resets the hover state. Each
 * step is a static method given the stored element.
 */
package io.dcloud.uniappxv.runtime;

public final class HoverClassRunnable implements Runnable {
    public final int mode;
    public final UniHoverClassElementImpl impl;

    public HoverClassRunnable(UniHoverClassElementImpl impl, int mode) {
        this.mode = mode;
        this.impl = impl;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                UniHoverClassElementImpl.addHoverClass(impl);
                break;
            case 1:
                UniHoverClassElementImpl.removeHoverClass(impl);
                break;
            case 2:
                UniHoverClassElementImpl.cancelHoverTimer(impl);
                break;
            default:
                UniHoverClassElementImpl.resetHoverState(impl);
                break;
        }
    }
}
