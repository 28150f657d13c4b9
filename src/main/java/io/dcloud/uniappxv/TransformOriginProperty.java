package io.dcloud.uniappxv;

import android.util.Property;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

public final class TransformOriginProperty extends Property {
    @Override
    public final Object get(Object obj) {
        UniNativeBaseView baseView = (UniNativeBaseView) obj;
        return null;
    }

    @Override
    public final void set(Object obj, Object obj2) {
        UniNativeBaseView baseView = (UniNativeBaseView) obj;
        float[] value = (float[]) obj2;

        NativeView nativeView = baseView != null ? baseView.getHostView() : null;
        if (nativeView instanceof TransformableView) {
            TransformableView transformableView = (TransformableView) nativeView;
            transformableView.setTransformOrigin(value);
        }
    }

    public TransformOriginProperty() {
        super(float[].class, "86");
    }
}
