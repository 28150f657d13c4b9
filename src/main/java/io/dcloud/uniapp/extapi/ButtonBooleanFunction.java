/*
 * Wraps a button component's shared data, an element and a reactivity object into a one-argument
 * function that takes a boolean and passes it, with the three captured values, to one of two
 * static hover helpers on UniButtonComponentSharedData.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function1;

public final class ButtonBooleanFunction implements Function1 {
	@Override
	public Object invoke(final Object value) { return switch (this.variant) {
		// Variant 0 picks the text-hover helper, and any other value picks applyHoverProperties.
		// The argument must be a non-null Boolean: null fails when unboxed and any other type
		// throws ClassCastException.
		case 0 -> UniButtonComponentSharedData.applyTextHoverProperties(this.data, this.element, this.reactivity, ((Boolean)value).booleanValue());
		default -> UniButtonComponentSharedData.applyHoverProperties(this.data, this.element, this.reactivity, ((Boolean)value).booleanValue());
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniButtonComponentSharedData data;
	public final UniElement element;
	public final VueReactivity reactivity;
	
	public ButtonBooleanFunction(final UniButtonComponentSharedData data, final UniElement element, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.data = data;
		this.element = element;
		this.reactivity = reactivity;
	}
}
