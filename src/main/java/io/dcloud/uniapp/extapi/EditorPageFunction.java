/*
 * Gives a page to one of two static editor builders on UniEditorComponentSharedData, together with
 * the captured shared data.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class EditorPageFunction implements Function1 {
	@Override
	public Object invoke(final Object page) { return switch (this.variant) {
		// Variant 0 builds the native view, and any other value builds the element. The argument
		// is cast to UniPage before the call.
		case 0 -> UniEditorComponentSharedData.createEditorNativeView(this.data, (UniPage)page);
		default -> UniEditorComponentSharedData.createEditorElement(this.data, (UniPage)page);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniEditorComponentSharedData data;
	
	public EditorPageFunction(final UniEditorComponentSharedData data, final int variant) { this.variant = variant;
		this.data = data;
	}
}
