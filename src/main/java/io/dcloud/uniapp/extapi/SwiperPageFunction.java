/*
 * Gives a page to one of two swiper builders on UniSwiperComponentSharedData, together with the
 * captured shared data.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class SwiperPageFunction implements Function1 {
	@Override
	public Object invoke(final Object page) { return switch (this.variant) {
		// Variant 0 builds the swiper element, and any other value builds the native swiper views,
		// the reverse order of the swiper-item function.
		case 0 -> UniSwiperComponentSharedData.createSwiperElement(this.data, (UniPage)page);
		default -> UniSwiperComponentSharedData.createNativeSwiperViews(this.data, (UniPage)page);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniSwiperComponentSharedData data;
	
	public SwiperPageFunction(final UniSwiperComponentSharedData data, final int variant) { this.variant = variant;
		this.data = data;
	}
}
