/*
 * A no-argument supplier that reads danmaku items through UniDanmakuComponentSharedData, passing
 * along the captured shared data and reactivity object.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class DanmakuSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variant 0 reads through trackedItemsOf, and any other value reads through itemsOf. The
		// result is returned as a plain Object.
		case 0 -> UniDanmakuComponentSharedData.trackedItemsOf(this.data, this.reactivity);
		default -> UniDanmakuComponentSharedData.itemsOf(this.data, this.reactivity);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniDanmakuComponentSharedData data;
	public final VueReactivity reactivity;
	
	public DanmakuSupplier(final UniDanmakuComponentSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.data = data;
		this.reactivity = reactivity;
	}
}
