/*
 * A no-argument supplier that reads a swiper item's active state through
 * UniSwiperItemComponentSharedData, using the captured shared data and reactivity object.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class SwiperItemFlagSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variant 0 reads through trackActiveNative, and any other value reads through
		// trackActive. The result comes back as an untyped Object.
		case 0 -> UniSwiperItemComponentSharedData.trackActiveNative(this.data, this.reactivity);
		default -> UniSwiperItemComponentSharedData.trackActive(this.data, this.reactivity);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniSwiperItemComponentSharedData data;
	public final VueReactivity reactivity;
	
	public SwiperItemFlagSupplier(final UniSwiperItemComponentSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.data = data;
		this.reactivity = reactivity;
	}
}
