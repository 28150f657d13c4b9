/*
 * Defers building one picker column item until invoked, holding the page, the loop-item holder, a
 * reactivity handle and a child producer. caseIndex 0 calls buildNativeColumnItem and any other
 * value calls buildColumnItem, both with the four captured values in constructor order.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

// Builds a picker column item; caseIndex selects which builder runs.
public final class PickerPageProducer implements Function0 {
	public final UniPage page;
	public final UniPickerPageSharedData_VFor1 pickerData;
	public final VueReactivity reactivity;
	/**
	 * Passed through to the builder and not called here, so whether and when it runs is up to the
	 * builder.
	 */
	public final Function0 producer;
	public final int caseIndex;

	public PickerPageProducer(final UniPage page, final UniPickerPageSharedData_VFor1 pickerData, final VueReactivity reactivity, final Function0 producer, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.page = page;
		this.pickerData = pickerData;
		this.reactivity = reactivity;
		this.producer = producer;
	}

	@Override
	public final Object invoke() {
		switch (this.caseIndex) {
			default: {
				return UniPickerPageSharedData.buildColumnItem(this.page, this.pickerData, this.reactivity, this.producer);
			}
			case 0: {
				return UniPickerPageSharedData.buildNativeColumnItem(this.page, this.pickerData, this.reactivity, this.producer);
			}
		}
	}
}
