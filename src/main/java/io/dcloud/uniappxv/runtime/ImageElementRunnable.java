/*
 * Defers setting one image property until run by passing the stored value to a static
 * UniImageElementImpl method. Mode 0 sets the source, 1 the mode, 2 lazy load, and any other mode
 * fade-show.
 */
package io.dcloud.uniappxv.runtime;

import io.dcloud.uniappxv.Runnable2;

public final class ImageElementRunnable implements Runnable2 {
    public final int mode;
    public final UniImageElementImpl impl;
    /**
     * Not cast here, so this runnable accepts a value of any type and leaves handling to the
     * method it calls.
     */
    public final Object value;

    public ImageElementRunnable(UniImageElementImpl impl, Object value, int mode) {
        this.mode = mode;
        this.impl = impl;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                UniImageElementImpl.applySource(impl, value);
                break;
            case 1:
                UniImageElementImpl.applyMode(impl, value);
                break;
            case 2:
                UniImageElementImpl.applyLazyLoad(impl, value);
                break;
            default:
                UniImageElementImpl.applyFadeShow(impl, value);
                break;
        }
    }
}
