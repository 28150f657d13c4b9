/*
 * Defers a text update on a UniTextElementImpl until run. Mode 0 passes the stored value to
 * updateTextValue and any other mode passes it to updateTextChildren, uncast in both cases.
 */
package io.dcloud.uniappxv.runtime;

import io.dcloud.uniappxv.Runnable2;

public final class TextElementRunnable implements Runnable2 {
    public final int mode;
    public final UniTextElementImpl impl;
    public final Object value;

    public TextElementRunnable(UniTextElementImpl impl, Object value, int mode) {
        this.mode = mode;
        this.impl = impl;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                UniTextElementImpl.updateTextValue(impl, value);
                break;
            default:
                UniTextElementImpl.updateTextChildren(impl, value);
                break;
        }
    }
}
