/*
 * A three-argument function shared by the item factories of several page and component shared-data
 * classes: action sheet, danmaku, picker, preview image, scan code and swiper. On each call it
 * forwards the captured callback together with the item, key and index it receives to one static
 * factory chosen by the variant. Item and key pass through unchanged, while the index is cast to
 * Number before the call.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;

public final class ThreeArgDispatcher implements Function3 {
	@Override
	public Object invoke(final Object item, final Object key, final Object index) { return switch (this.variant) {
		// Variants 0 to 13 each name a factory. Any other value falls to createNativeForItem, so
		// variant 13 calls createForItem while 14 or -1 calls createNativeForItem. A non-Number
		// index throws ClassCastException, and a null index passes the cast.
		case 0 -> UniActionSheetPageSharedData.renderNativeVFor(this.callback, item, key, (Number)index);
		case 1 -> UniDanmakuComponentSharedData.nativeViewItemFactory(this.callback, item, key, (Number)index);
		case 2 -> UniPickerPageSharedData.createNativeFooterItem(this.callback, item, key, (Number)index);
		case 3 -> UniPickerPageSharedData.createNativeLeftTextItem(this.callback, item, key, (Number)index);
		case 4 -> UniPickerPageSharedData.nativeRightItemFactory(this.callback, item, key, (Number)index);
		case 5 -> UniPickerPageSharedData.createNativeLeftItem(this.callback, item, key, (Number)index);
		case 6 -> UniPickerPageSharedData.createNativeConfirmItem(this.callback, item, key, (Number)index);
		case 7 -> UniPickerPageSharedData.createNativeFooterBlock(this.callback, item, key, (Number)index);
		case 8 -> UniPickerPageSharedData.createNativeTitleItem(this.callback, item, key, (Number)index);
		case 9 -> UniPreviewImagePageSharedData.createNativeItemElement(this.callback, item, key, (Number)index);
		case 10 -> UniPreviewImagePageSharedData.createThumbnailElement(this.callback, item, key, (Number)index);
		case 11 -> UniScanCodePageSharedData.renderKotlinItem(this.callback, item, key, (Number)index);
		case 12 -> UniScanCodePageSharedData.renderNativeItem(this.callback, item, key, (Number)index);
		case 13 -> UniSwiperComponentSharedData.createForItem(this.callback, item, key, (Number)index);
		default -> UniSwiperComponentSharedData.createNativeForItem(this.callback, item, key, (Number)index);
	}; }
	
	// selects the helper that invoke() calls
	public final int variant;
	// passed as the first argument to every helper
	public final Function0 callback;
	
	/**
	 * The callback is the only captured value, so one instance serves every item. The per-item
	 * data comes in through invoke.
	 */
	public ThreeArgDispatcher(final Function0 callback, final int variant) { this.variant = variant;
		this.callback = callback;
	}
}
