/*
 * Creates picker-view content for a given page from the captured component data: caseIndex 0
 * produces native views, and all other values produce the picker-view element.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

// Creates picker-view content for a page; caseIndex selects which factory runs.
public final class PickerViewPageFunction implements Function1 {
	public final UniPickerViewComponentSharedData pickerViewData;
	public final int caseIndex;

	public PickerViewPageFunction(final UniPickerViewComponentSharedData pickerViewData, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.pickerViewData = pickerViewData;
	}

	@Override
	public final Object invoke(final Object o) {
		switch (this.caseIndex) {
			default: {
				// The cast fails with ClassCastException for non-UniPage arguments, while null
				// passes the cast and reaches the factory.
				return UniPickerViewComponentSharedData.createPickerViewElement(this.pickerViewData, (UniPage) o);
			}
			case 0: {
				return UniPickerViewComponentSharedData.createPickerViewNativeViews(this.pickerViewData, (UniPage) o);
			}
		}
	}
}
