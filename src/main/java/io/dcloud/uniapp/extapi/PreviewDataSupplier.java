/*
 * A no-argument supplier that reads one preview-image value through UniPreviewImagePageSharedData,
 * using the captured shared data and reactivity object. Ten readers are reachable, so a single
 * class covers flags such as loading and visibility as well as item and thumbnail lists.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

public final class PreviewDataSupplier implements Function0 {
	@Override
	public Object invoke() { return switch (this.variant) {
		// Variants 0 to 8 each name their own reader. Variant 9 and any value outside that range
		// fall to readThumbnails, so variant 5 reads native thumbnails while 12 reads
		// readThumbnails. The result is a plain Object that the caller must cast to the reader's
		// type.
		case 0 -> UniPreviewImagePageSharedData.isShowFallback(this.data, this.reactivity);
		case 1 -> UniPreviewImagePageSharedData.isLoading(this.data, this.reactivity);
		case 2 -> UniPreviewImagePageSharedData.isShowFallbackNative(this.data, this.reactivity);
		case 3 -> UniPreviewImagePageSharedData.isNativeVisible(this.data, this.reactivity);
		case 4 -> UniPreviewImagePageSharedData.isVisible(this.data, this.reactivity);
		case 5 -> UniPreviewImagePageSharedData.readThumbnailsNative(this.data, this.reactivity);
		case 6 -> UniPreviewImagePageSharedData.isVisibleNative(this.data, this.reactivity);
		case 7 -> UniPreviewImagePageSharedData.readItemsNative(this.data, this.reactivity);
		case 8 -> UniPreviewImagePageSharedData.readItems(this.data, this.reactivity);
		default -> UniPreviewImagePageSharedData.readThumbnails(this.data, this.reactivity);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	public final UniPreviewImagePageSharedData data;
	public final VueReactivity reactivity;
	
	public PreviewDataSupplier(final UniPreviewImagePageSharedData data, final VueReactivity reactivity, final int variant) { this.variant = variant;
		this.data = data;
		this.reactivity = reactivity;
	}
}
