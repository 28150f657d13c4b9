/*
 * A no-argument supplier for the video component. It forwards the captured callback, shared data
 * and reactivity object to one of thirteen text or view helpers on UniVideoComponentSharedData.
 * Every helper takes the same three arguments in the same order, which lets a single class cover
 * all of them.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class VideoChainedSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variants 0 to 11 each map to one helper; for example, 4 calls createDTextPair. Variant
		// 12 and any value outside 0 to 11 fall to createNativeImageView. The callback is
		// forwarded without being run.
		case 0 -> UniVideoComponentSharedData.createBmText(this.callback, this.data, this.reactivity);
		case 1 -> UniVideoComponentSharedData.bindBfText(this.callback, this.data, this.reactivity);
		case 2 -> UniVideoComponentSharedData.bindIText(this.callback, this.data, this.reactivity);
		case 3 -> UniVideoComponentSharedData.bindBbText(this.callback, this.data, this.reactivity);
		case 4 -> UniVideoComponentSharedData.createDTextPair(this.callback, this.data, this.reactivity);
		case 5 -> UniVideoComponentSharedData.createVText(this.callback, this.data, this.reactivity);
		case 6 -> UniVideoComponentSharedData.createYText(this.callback, this.data, this.reactivity);
		case 7 -> UniVideoComponentSharedData.createAbText(this.callback, this.data, this.reactivity);
		case 8 -> UniVideoComponentSharedData.createAdText(this.callback, this.data, this.reactivity);
		case 9 -> UniVideoComponentSharedData.createAuText(this.callback, this.data, this.reactivity);
		case 10 -> UniVideoComponentSharedData.createSTextElement(this.callback, this.data, this.reactivity);
		case 11 -> UniVideoComponentSharedData.bindBoText(this.callback, this.data, this.reactivity);
		default -> UniVideoComponentSharedData.createNativeImageView(this.callback, this.data, this.reactivity);
	}; }
	
	// passed as the first argument to every helper
	public final Function0 callback;
	// selects the helper that invoke() calls
	public final int variant;
	public final UniVideoComponentSharedData data;
	public final VueReactivity reactivity;
	
	/**
	 * Constructor parameters come in the same order as the helper arguments, with the variant
	 * last. Fields are assigned once and never reassigned.
	 */
	public VideoChainedSupplier(final Function0 callback, final UniVideoComponentSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.callback = callback;
		this.data = data;
		this.reactivity = reactivity;
	}
}
