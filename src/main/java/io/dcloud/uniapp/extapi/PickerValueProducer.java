/*
 * Reads a label for one picker column on demand from the captured loop-item holder and reactivity
 * handle. caseIndex 0 uses columnLabel, and any other value uses readColumnLabel.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

// Produces a picker column label; caseIndex selects which reader runs.
public final class PickerValueProducer implements Function0 {
	public final UniPickerPageSharedData_VFor1 pickerData;
	public final VueReactivity reactivity;
	public final int caseIndex;

	public PickerValueProducer(final UniPickerPageSharedData_VFor1 pickerData, final VueReactivity reactivity, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.pickerData = pickerData;
		this.reactivity = reactivity;
	}

	@Override
	public final Object invoke() {
		// Each invoke reads again through the static helper and this object stores no result, so a
		// later call can see changed data.
		switch (this.caseIndex) {
			default: {
				return UniPickerPageSharedData.readColumnLabel(this.pickerData, this.reactivity);
			}
			case 0: {
				return UniPickerPageSharedData.columnLabel(this.pickerData, this.reactivity);
			}
		}
	}
}
