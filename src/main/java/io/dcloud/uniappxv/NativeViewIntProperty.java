/*
 * An int Property whose get and set first cast the target to UniNativeBaseView, so any other
 * object type throws ClassCastException. Only UniNativeViewBase targets map to their style state's
 * pending color.
 */
package io.dcloud.uniappxv;

import android.util.Property;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;

/**
 * Animates BoxStyle.pendingColor on a UniNativeViewBase. Any other view reads as 0 and ignores
 * writes.
 */
public final class NativeViewIntProperty extends Property {
	public NativeViewIntProperty() {
		super(int.class, "65");
	}

	@Override
	public final Object get(Object object) {
		UniNativeBaseView nv = (UniNativeBaseView) object;
		if (nv instanceof UniNativeViewBase) {
			UniNativeViewBase ev = (UniNativeViewBase) nv;
			BoxStyle ss = ev.getStyleState();
			Integer flags = ss.getPendingColor();
			// A missing pending color reads as 0.
			return flags != null ? flags.intValue() : 0;
		} else {
			return 0;
		}
	}

	@Override
	public final void set(Object object, Object value) {
		UniNativeBaseView nv = (UniNativeBaseView) object;
		// Accepts any Number and truncates it with intValue; for example, 3.7f is stored as 3.
		int v = ((Number) value).intValue();
		if (nv instanceof UniNativeViewBase) {
			UniNativeViewBase ev = (UniNativeViewBase) nv;
			ev.getStyleState().setPendingColor(Integer.valueOf(v));
		}
	}
}
