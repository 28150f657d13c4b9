/*
 * An animatable float property that writes alpha onto a UniNativeBaseView's host view. set unboxes
 * the value before any null check, so a null value throws, while a null target or a null host view
 * is silently ignored.
 */
package io.dcloud.uniappxv;

import android.util.Property;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

public final class AlphaProperty extends Property<UniNativeBaseView, Float> {
    public AlphaProperty() {
        super(Float.TYPE, "93");
    }

    // Reading the value back is not supported.
    @Override
    public final Float get(UniNativeBaseView obj) {
        return null;
    }

    @Override
    public final void set(UniNativeBaseView obj, Float value) {
        float floatValue = value.floatValue();
        if (obj != null) {
            NativeView hostView = obj.getHostView();
            if (hostView != null) {
                hostView.setAlpha(floatValue);
            }
        }
    }
}
