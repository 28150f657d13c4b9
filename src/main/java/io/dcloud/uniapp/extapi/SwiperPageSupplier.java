/*
 * A no-argument supplier that builds a swiper v-for block. It passes the captured page, shared
 * data, reactivity object and callback to one of two builders on UniSwiperComponentSharedData.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class SwiperPageSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variant 0 builds the element block, and any other value builds the native block. The
		// callback is forwarded without being run, so the builder decides when it is invoked.
		case 0 -> UniSwiperComponentSharedData.createElementForBlock(this.page, this.data, this.reactivity, this.callback);
		default -> UniSwiperComponentSharedData.createNativeForBlock(this.page, this.data, this.reactivity, this.callback);
	}; }
	
	// passed as the last argument to every helper
	public final Function0 callback;
	// selects the helper that invoke() calls
	public final int variant;
	public final UniPage page;
	public final UniSwiperComponentSharedData data;
	public final VueReactivity reactivity;
	
	public SwiperPageSupplier(final UniPage page, final UniSwiperComponentSharedData data, final VueReactivity reactivity, final Function0 callback, final int variant) { this.variant = variant;
		this.page = page;
		this.data = data;
		this.reactivity = reactivity;
		this.callback = callback;
	}
}
