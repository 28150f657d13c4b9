/*
 * A no-argument supplier that builds one block of the preview-image page. It sends the captured
 * page, shared data and reactivity object to one of four static builders on
 * UniPreviewImagePageSharedData and returns what the builder makes.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class PreviewPageSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variants 0 and 1 build the conditional item and native-view blocks. Variant 2 builds the
		// items block, and any other value falls to createNativeItemsBlock.
		case 0 -> UniPreviewImagePageSharedData.createItemsIfBlock(this.page, this.data, this.reactivity);
		case 1 -> UniPreviewImagePageSharedData.createNativeViewIfBlock(this.page, this.data, this.reactivity);
		case 2 -> UniPreviewImagePageSharedData.createItemsBlock(this.page, this.data, this.reactivity);
		default -> UniPreviewImagePageSharedData.createNativeItemsBlock(this.page, this.data, this.reactivity);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniPreviewImagePageSharedData data;
	public final UniPage page;
	public final VueReactivity reactivity;
	
	public PreviewPageSupplier(final UniPage page, final UniPreviewImagePageSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.page = page;
		this.data = data;
		this.reactivity = reactivity;
	}
}
