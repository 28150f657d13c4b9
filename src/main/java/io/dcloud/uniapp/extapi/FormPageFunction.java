/*
 * Gives a page to one of two form builders on UniFormComponentSharedData, together with the
 * captured shared data.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class FormPageFunction implements Function1 {
	@Override
	public Object invoke(final Object page) { return switch (this.variant) {
		// The order differs from the sibling page functions: here variant 0 builds the element and
		// any other value builds the native view.
		case 0 -> UniFormComponentSharedData.createFormElement(this.data, (UniPage)page);
		default -> UniFormComponentSharedData.createFormNativeView(this.data, (UniPage)page);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniFormComponentSharedData data;
	
	public FormPageFunction(final UniFormComponentSharedData data, final int variant) { this.variant = variant;
		this.data = data;
	}
}
