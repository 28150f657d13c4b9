/*
 * Maps a page to picker-view-column content using the column's shared data captured at
 * construction. caseIndex 0 asks for native views through createNativeViews, and any other value
 * calls createElements. Both receive the data first and the page second.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

// Creates picker-view-column content for a page; caseIndex selects which factory runs.
public final class PickerColumnPageFunction implements Function1 {
	public final UniPickerViewColumnComponentSharedData pickerColumnData;
	public final int caseIndex;

	public PickerColumnPageFunction(final UniPickerViewColumnComponentSharedData pickerColumnData, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.pickerColumnData = pickerColumnData;
	}

	@Override
	public final Object invoke(final Object o) {
		switch (this.caseIndex) {
			default: {
				// A non-UniPage argument throws ClassCastException before either factory runs.
				return UniPickerViewColumnComponentSharedData.createElements(this.pickerColumnData, (UniPage) o);
			}
			case 0: {
				return UniPickerViewColumnComponentSharedData.createNativeViews(this.pickerColumnData, (UniPage) o);
			}
		}
	}
}
