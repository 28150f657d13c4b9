package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.runtime.UniNativeBaseView;
import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

/**
 * Chooses among three element builders. callback makes the root (an element, or the native views)
 * that the chosen builder fills with the page, data and reactivity.
 */
public final class ConditionBranch implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		case 0 -> UniButtonComponentSharedData.buildElementWithChildren(this.page, (UniElement) this.callback.invoke(), this.reactivity, this.data);
		case 1 -> UniButtonComponentSharedData.buildTextElementWithChildren(this.page, (UniElement) this.callback.invoke(), this.reactivity, this.data);
		// Variants 2 and above, and any negative, reach this builder.
		default -> UniButtonComponentSharedData.buildNativeElementWithChildren(this.data, this.page, this.reactivity, (UniNativeBaseView[]) this.callback.invoke());
	}; }
	
	// passed as the first argument to every helper
	public final Function0 callback;
	// selects the helper that invoke() calls
	public final int variant;
	public final UniButtonComponentSharedData data;
	public final UniPage page;
	public final VueReactivity reactivity;
	
	public ConditionBranch(final Function0 callback, final UniPage page, final UniButtonComponentSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.callback = callback;
		this.page = page;
		this.data = data;
		this.reactivity = reactivity;
	}
}
