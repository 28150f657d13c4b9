/*
 * Defers one action on an element until run. Kind 0 focuses, 1 blurs, 2 clicks, and any other
 * value resets, each through a static JSCBridge method.
 */
package io.dcloud.uniappxv.bridge;

public final class JsBridgeVoidRunnable implements Runnable {
    public final int handle;
    public final int first;
    /**
     * first and second go through in that order as the second and third arguments, after handle.
     */
    public final int second;
    public final int kind;

    public JsBridgeVoidRunnable(int handle, int first, int second, int kind) {
        this.kind = kind;
        this.handle = handle;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                JSCBridge.focusElement(handle, first, second);
            } break;
            case 1: {
                JSCBridge.blurElement(handle, first, second);
            } break;
            case 2: {
                JSCBridge.clickElement(handle, first, second);
            } break;
            default: {
                JSCBridge.resetElement(handle, first, second);
            } break;
        }
    }
}
