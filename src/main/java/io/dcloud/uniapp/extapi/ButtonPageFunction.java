/*
 * Turns a page into button content by sending it, with the captured button shared data, to one of
 * four static builders on UniButtonComponentSharedData.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class ButtonPageFunction implements Function1 {
	@Override
	public Object invoke(final Object page) { return switch (this.variant) {
		// Variants 0, 1 and 2 map to the first three builders. Every other value, such as 3 or -1,
		// falls to createTextButtonElement. A non-UniPage argument throws ClassCastException.
		case 0 -> UniButtonComponentSharedData.createNativeButtonViews(this.data, (UniPage)page);
		case 1 -> UniButtonComponentSharedData.createNativeTextViews(this.data, (UniPage)page);
		case 2 -> UniButtonComponentSharedData.createButtonElement(this.data, (UniPage)page);
		default -> UniButtonComponentSharedData.createTextButtonElement(this.data, (UniPage)page);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniButtonComponentSharedData data;
	
	public ButtonPageFunction(final UniButtonComponentSharedData data, final int variant) { this.variant = variant;
		this.data = data;
	}
}
