/*
 * Packs twenty-six three-argument item callbacks behind one Function3 that only captures a
 * reactivity handle. The callbacks are spread over the action-sheet, choose-location, danmaku,
 * picker, preview-image and swiper data classes. Each invoke passes that handle, the first two
 * caller arguments untouched and the third cast to Number to the static method chosen by
 * caseIndex. Cases 0 to 24 are listed explicitly, and every other value, such as 25 or -1, runs
 * nativeForItemKey.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function3;

// Computes a v-for item key; caseIndex selects which component's key function runs.
public final class NumberedTriDispatcher implements Function3 {
	public final VueReactivity reactivity;
	/**
	 * Chosen by the creator and never changed. There is no range check, so unknown values are not
	 * rejected but routed to the default branch.
	 */
	public final int caseIndex;

	public NumberedTriDispatcher(final VueReactivity reactivity, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.reactivity = reactivity;
	}

	@Override
	public final Object invoke(final Object o, final Object o2, final Object o3) {
		// The case labels are not in numeric order (2 and 3 come before 1). This does not affect
		// selection, since the switch matches by value.
		switch (this.caseIndex) {
			case 0: {
				return UniActionSheetPageSharedData.vForItemKeyNative(this.reactivity, o, o2, (Number) o3);
			}
			case 2: {
				return UniChooseLocationPageSharedData.nativeItemKeyImpl(this.reactivity, o, o2, (Number) o3);
			}
			case 3: {
				return UniChooseLocationPageSharedData.kotlinItemKeyImpl(this.reactivity, o, o2, (Number) o3);
			}
			case 1: {
				return UniActionSheetPageSharedData.vForItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 4: {
				return UniDanmakuComponentSharedData.vueForItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 5: {
				return UniDanmakuComponentSharedData.nativeItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 6: {
				return UniPickerPageSharedData.leftItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 7: {
				return UniPickerPageSharedData.nativeCancelKey(this.reactivity, o, o2, (Number) o3);
			}
			case 8: {
				return UniPickerPageSharedData.nativeColumnKey(this.reactivity, o, o2, (Number) o3);
			}
			case 9: {
				return UniPickerPageSharedData.confirmLabelKey(this.reactivity, o, o2, (Number) o3);
			}
			case 10: {
				return UniPickerPageSharedData.nativeTitleItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 11: {
				return UniPickerPageSharedData.nativeColumnSubKey(this.reactivity, o, o2, (Number) o3);
			}
			case 12: {
				return UniPickerPageSharedData.footerItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 13: {
				return UniPickerPageSharedData.titleItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 14: {
				return UniPickerPageSharedData.confirmItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 15: {
				return UniPickerPageSharedData.nativeLeftItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 16: {
				return UniPickerPageSharedData.cancelItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 17: {
				return UniPickerPageSharedData.nativeCancelItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 18: {
				return UniPickerPageSharedData.footerLabelKey(this.reactivity, o, o2, (Number) o3);
			}
			case 19: {
				return UniPickerPageSharedData.nativeFooterItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 20: {
				return UniPickerPageSharedData.nativeLabelKey(this.reactivity, o, o2, (Number) o3);
			}
			case 21: {
				return UniPickerPageSharedData.buildFooterRow(this.reactivity, o, o2, (Number) o3);
			}
			case 22: {
				return UniPreviewImagePageSharedData.nativeItemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 23: {
				return UniPreviewImagePageSharedData.itemKey(this.reactivity, o, o2, (Number) o3);
			}
			case 24: {
				return UniSwiperComponentSharedData.forItemKey(this.reactivity, o, o2, (Number) o3);
			}
			// Catch-all for caseIndex 25 and anything outside 0..24. Adding a new numbered case
			// takes that value away from nativeForItemKey.
			default: {
				return UniSwiperComponentSharedData.nativeForItemKey(this.reactivity, o, o2, (Number) o3);
			}
		}
	}
}
