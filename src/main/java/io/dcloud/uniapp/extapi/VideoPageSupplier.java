/*
 * A no-argument supplier that builds a video slot, component or conditional block. It passes the
 * captured page, shared data, reactivity object and callback to one of four builders on
 * UniVideoComponentSharedData. The two constructors take the same values in different orders but
 * fill the same fields, so either one yields the same invoke behaviour.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class VideoPageSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variants 0 to 2 map to createBoSlot, createComponentElement and createNativeViewIfBlock.
		// Any other value falls to createNativeComponent. The callback always goes last, whichever
		// constructor was used.
		case 0 -> UniVideoComponentSharedData.createBoSlot(this.page, this.data, this.reactivity, this.callback);
		case 1 -> UniVideoComponentSharedData.createComponentElement(this.page, this.data, this.reactivity, this.callback);
		case 2 -> UniVideoComponentSharedData.createNativeViewIfBlock(this.page, this.data, this.reactivity, this.callback);
		default -> UniVideoComponentSharedData.createNativeComponent(this.page, this.data, this.reactivity, this.callback);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniVideoComponentSharedData data;
	public final VueReactivity reactivity;
	// passed as the last argument to every helper
	public final Function0 callback;
	public final UniPage page;
	
	/**
	 * Takes the callback fourth, after the page, data and reactivity, in the same order as the
	 * helper arguments.
	 */
	public VideoPageSupplier(final UniPage page, final UniVideoComponentSharedData data, final VueReactivity reactivity, final Function0 callback, final int variant) { this.variant = variant;
		this.page = page;
		this.data = data;
		this.reactivity = reactivity;
		this.callback = callback;
	}
	
	/**
	 * Takes the callback first. The overloads differ by parameter type at each position, so the
	 * argument order decides which one a call site uses.
	 */
	public VideoPageSupplier(final Function0 callback, final UniPage page, final UniVideoComponentSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.callback = callback;
		this.page = page;
		this.data = data;
		this.reactivity = reactivity;
	}
}
