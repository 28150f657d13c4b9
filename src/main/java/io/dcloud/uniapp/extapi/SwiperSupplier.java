/*
 * A no-argument supplier that reads swiper state through UniSwiperComponentSharedData. It passes
 * the captured shared data and reactivity object to one of four trackers, which cover items and
 * the enabled flag in both element and native form.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class SwiperSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variants 0 to 2 map to trackItems, trackEnabled and trackItemsNative. Any other value,
		// such as 3 or 10, falls to trackEnabledNative.
		case 0 -> UniSwiperComponentSharedData.trackItems(this.data, this.reactivity);
		case 1 -> UniSwiperComponentSharedData.trackEnabled(this.data, this.reactivity);
		case 2 -> UniSwiperComponentSharedData.trackItemsNative(this.data, this.reactivity);
		default -> UniSwiperComponentSharedData.trackEnabledNative(this.data, this.reactivity);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniSwiperComponentSharedData data;
	public final VueReactivity reactivity;
	
	public SwiperSupplier(final UniSwiperComponentSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.data = data;
		this.reactivity = reactivity;
	}
}
