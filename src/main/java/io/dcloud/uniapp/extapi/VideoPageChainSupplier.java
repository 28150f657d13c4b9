/*
 * Holds two callbacks, a page, the video shared data and a reactivity object. When invoked, it
 * passes all five to one of two block builders on UniVideoComponentSharedData. Each builder
 * receives them in a fixed order: outer callback, page, data, reactivity, inner callback.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class VideoPageChainSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variant 0 builds through createBoBlock, and any other value builds through
		// createNativeBlock. Neither callback is run here, so they keep the order the builder
		// gives them.
		case 0 -> UniVideoComponentSharedData.createBoBlock(this.callback, this.page, this.data, this.reactivity, this.innerCallback);
		default -> UniVideoComponentSharedData.createNativeBlock(this.callback, this.page, this.data, this.reactivity, this.innerCallback);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	// passed as the last argument to every helper
	public final Function0 innerCallback;
	public final UniVideoComponentSharedData data;
	public final VueReactivity reactivity;
	// passed as the first argument to every helper
	public final Function0 callback;
	public final UniPage page;
	
	public VideoPageChainSupplier(final Function0 callback, final UniPage page, final UniVideoComponentSharedData data, final VueReactivity reactivity, final Function0 innerCallback, final int variant) { this.variant = variant;
		this.callback = callback;
		this.page = page;
		this.data = data;
		this.reactivity = reactivity;
		this.innerCallback = innerCallback;
	}
}
