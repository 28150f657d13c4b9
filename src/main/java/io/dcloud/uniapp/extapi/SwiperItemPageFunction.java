/*
 * Gives a page to one of two swiper-item builders on UniSwiperItemComponentSharedData, together
 * with the captured shared data.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class SwiperItemPageFunction implements Function1 {
	@Override
	public Object invoke(final Object page) { return switch (this.variant) {
		// Variant 0 builds the native item views, and any other value builds the item element. The
		// argument is cast to UniPage first.
		case 0 -> UniSwiperItemComponentSharedData.createNativeItemViews(this.data, (UniPage)page);
		default -> UniSwiperItemComponentSharedData.createItemElement(this.data, (UniPage)page);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniSwiperItemComponentSharedData data;
	
	public SwiperItemPageFunction(final UniSwiperItemComponentSharedData data, final int variant) { this.variant = variant;
		this.data = data;
	}
}
