/*
 * get always returns null; set acts only on UniNativeViewBase nodes, switching their style state
 * to layered mode before writing the value as the bottom border color, and ignores every other
 * node.
 */
package io.dcloud.uniappxv;

import android.util.Property;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

/**
 * Write-only int property that applies a value to the bottom edge of a native view.
 */
public final class BottomInsetProperty extends Property<UniNativeBaseView, Integer> {
    public BottomInsetProperty() {
        super(int.class, "62");
    }

    @Override
    public Integer get(UniNativeBaseView shadowView) {
        return null;
    }

    @Override
    public void set(UniNativeBaseView shadowView, Integer value2) {
        // Auto-unboxing means a null Integer throws NullPointerException here, before the type
        // check runs.
        int value = value2;
        if (shadowView instanceof UniNativeViewBase) {
            BoxStyle edgeStyle = ((UniNativeViewBase) shadowView).getStyleState();
            edgeStyle.enableLayeredMode();
            edgeStyle.setBorderColor(EdgeSet.BOTTOM, value);
        }
    }
}
