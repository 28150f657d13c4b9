/*
 * Wraps a fixed producer and reactivity handle into a three-argument Kotlin function, so one class
 * can serve as nine different item callbacks across the action-sheet, danmaku and picker data
 * classes. invoke passes the first two arguments through unchanged and casts the third to Number.
 * It then hands all of them, after the stored pair, to the static helper chosen by caseIndex.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;

// Renders a v-for item with the wrapped producer; caseIndex selects the renderer.
public final class ActionSheetTriDispatcher implements Function3 {
	public final Function0 producer;
	public final VueReactivity reactivity;
	/**
	 * Fixed at construction and never checked: values 0 to 7 pick a named case, and any other
	 * value, including negatives, falls to the createFooterItem branch.
	 */
	public final int caseIndex;

	public ActionSheetTriDispatcher(final Function0 producer, final VueReactivity reactivity, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.producer = producer;
		this.reactivity = reactivity;
	}

	@Override
	public final Object invoke(final Object o, final Object o2, final Object o3) {
		switch (this.caseIndex) {
			default: {
				// Reached for every caseIndex outside 0..7. As in each branch, a non-null third
				// argument that is not a Number throws ClassCastException before the helper is
				// entered.
				return UniPickerPageSharedData.createFooterItem(this.producer, this.reactivity, o, o2, (Number) o3);
			}
			case 0: {
				return UniActionSheetPageSharedData.renderVForElement(this.producer, this.reactivity, o, o2, (Number) o3);
			}
			case 1: {
				return UniDanmakuComponentSharedData.renderItemElement(this.producer, this.reactivity, o, o2, (Number) o3);
			}
			case 2: {
				return UniPickerPageSharedData.rightItemKey(this.producer, this.reactivity, o, o2, (Number) o3);
			}
			case 3: {
				return UniPickerPageSharedData.createFooterRow(this.producer, this.reactivity, o, o2, (Number) o3);
			}
			case 4: {
				return UniPickerPageSharedData.createCancelItemElement(this.producer, this.reactivity, o, o2, (Number) o3);
			}
			case 5: {
				return UniPickerPageSharedData.createTitleRow(this.producer, this.reactivity, o, o2, (Number) o3);
			}
			case 6: {
				return UniPickerPageSharedData.createRightItem(this.producer, this.reactivity, o, o2, (Number) o3);
			}
			case 7: {
				return UniPickerPageSharedData.bindCancelText(this.producer, this.reactivity, o, o2, (Number) o3);
			}
		}
	}
}
