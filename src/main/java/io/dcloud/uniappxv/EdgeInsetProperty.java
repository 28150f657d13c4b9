package io.dcloud.uniappxv;

import android.util.Property;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

public final class EdgeInsetProperty extends Property<UniNativeBaseView, Integer> {
    public EdgeInsetProperty() {
        super(Integer.TYPE, "63");
    }

    @Override // android.util.Property
    public void set(UniNativeBaseView view, Integer value) {
        // A null value throws on unboxing.
        int intValue = value.intValue();
        // Views that are not UniNativeViewBase are ignored without error.
        if (view instanceof UniNativeViewBase) {
            BoxStyle styleState = ((UniNativeViewBase) view).getStyleState();
            // Layered mode is enabled before the right border colour is written.
            styleState.enableLayeredMode();
            styleState.setBorderColor(EdgeSet.RIGHT, intValue);
        }
    }

    // Write-only property
    @Override // android.util.Property
    public Integer get(UniNativeBaseView object) {
        return null;
    }
}
