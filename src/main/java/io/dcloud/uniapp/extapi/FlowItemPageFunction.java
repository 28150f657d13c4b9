/*
 * Gives a page to one of two flow-item builders on UniFlowItemComponentSharedData, together with
 * the captured shared data, and returns what the builder makes.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class FlowItemPageFunction implements Function1 {
	@Override
	public Object invoke(final Object page) { return switch (this.variant) {
		// Variant 0 builds the native view, and any other value builds the element. A non-UniPage
		// argument throws ClassCastException.
		case 0 -> UniFlowItemComponentSharedData.createFlowItemNativeView(this.data, (UniPage)page);
		default -> UniFlowItemComponentSharedData.createFlowItemElement(this.data, (UniPage)page);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniFlowItemComponentSharedData data;
	
	public FlowItemPageFunction(final UniFlowItemComponentSharedData data, final int variant) { this.variant = variant;
		this.data = data;
	}
}
