/*
 * A no-argument supplier that reads one native video value through UniVideoComponentSharedData,
 * using the captured shared data and reactivity object. Most helpers are flag checks, but one
 * builds a component and one reads a value, so the result is returned as a plain Object.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class VideoDataSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variants 0 to 10 each map to one helper; for example, 6 calls createNativeComponentG and
		// 10 calls readNativeValue. Variant 11 and any other value fall to isTNative, so a caller
		// must pass the exact variant for the helper it needs.
		case 0 -> UniVideoComponentSharedData.isBkNative(this.data, this.reactivity);
		case 1 -> UniVideoComponentSharedData.isBnNative(this.data, this.reactivity);
		case 2 -> UniVideoComponentSharedData.isANative(this.data, this.reactivity);
		case 3 -> UniVideoComponentSharedData.isCNative(this.data, this.reactivity);
		case 4 -> UniVideoComponentSharedData.isZNative(this.data, this.reactivity);
		case 5 -> UniVideoComponentSharedData.isFNative(this.data, this.reactivity);
		case 6 -> UniVideoComponentSharedData.createNativeComponentG(this.data, this.reactivity);
		case 7 -> UniVideoComponentSharedData.isHNative(this.data, this.reactivity);
		case 8 -> UniVideoComponentSharedData.isONative(this.data, this.reactivity);
		case 9 -> UniVideoComponentSharedData.isBaNative(this.data, this.reactivity);
		case 10 -> UniVideoComponentSharedData.readNativeValue(this.data, this.reactivity);
		default -> UniVideoComponentSharedData.isTNative(this.data, this.reactivity);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniVideoComponentSharedData data;
	public final VueReactivity reactivity;
	
	public VideoDataSupplier(final UniVideoComponentSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.data = data;
		this.reactivity = reactivity;
	}
}
