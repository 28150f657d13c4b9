/*
 * A no-argument supplier tied to one v-for item of the preview-image page. It asks
 * UniPreviewImagePageSharedData about that item or builds a component for it, using the captured
 * reactivity object.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class PreviewImageSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variants 0 to 2 map to the first three helpers. Any other value, such as 3 or 7, falls
		// to createNativeItemComponent. Every call receives the item, not the page's shared data.
		case 0 -> UniPreviewImagePageSharedData.isItemActive(this.item, this.reactivity);
		case 1 -> UniPreviewImagePageSharedData.createItemFallbackComponent(this.item, this.reactivity);
		case 2 -> UniPreviewImagePageSharedData.isItemNativeVisible(this.item, this.reactivity);
		default -> UniPreviewImagePageSharedData.createNativeItemComponent(this.item, this.reactivity);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	// the v-for item this supplier belongs to
	public final UniPreviewImagePageSharedData_VFor0 item;
	public final VueReactivity reactivity;
	
	public PreviewImageSupplier(final UniPreviewImagePageSharedData_VFor0 item, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.item = item;
		this.reactivity = reactivity;
	}
}
