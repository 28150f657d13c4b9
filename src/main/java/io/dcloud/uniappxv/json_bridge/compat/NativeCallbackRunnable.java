/*
 * Each run calls NativeCallbackRegistry.drainReleasedCallbacks with false.
 */
package io.dcloud.uniappxv.json_bridge.compat;

public final class NativeCallbackRunnable implements Runnable {
    @Override
    public void run() {
        NativeCallbackRegistry.drainReleasedCallbacks(false);
    }
}
