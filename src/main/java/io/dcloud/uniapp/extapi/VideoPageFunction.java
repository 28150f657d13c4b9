/*
 * Gives a page to one of two video builders on UniVideoComponentSharedData, together with the
 * captured shared data.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

public final class VideoPageFunction implements Function1 {
	@Override
	public Object invoke(final Object page) { return switch (this.variant) {
		// Variant 0 builds the video element, and any other value builds the native custom group.
		// A non-UniPage argument throws ClassCastException.
		case 0 -> UniVideoComponentSharedData.createVideoElement(this.data, (UniPage)page);
		default -> UniVideoComponentSharedData.createNativeCustomGroup(this.data, (UniPage)page);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniVideoComponentSharedData data;
	
	public VideoPageFunction(final UniVideoComponentSharedData data, final int variant) { this.variant = variant;
		this.data = data;
	}
}
