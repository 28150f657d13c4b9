/*
 * Produces slider content for the page passed in, using the captured slider data: caseIndex 0
 * yields native views and any other value yields the root element.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import kotlin.jvm.functions.Function1;

// Creates slider content for a page; caseIndex selects which factory runs.
public final class SliderPageFunction implements Function1 {
	public final UniSliderComponentSharedData sliderData;
	public final int caseIndex;

	public SliderPageFunction(final UniSliderComponentSharedData sliderData, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.sliderData = sliderData;
	}

	@Override
	public final Object invoke(final Object o) {
		switch (this.caseIndex) {
			default: {
				// Non-UniPage arguments throw ClassCastException at this cast, and null reaches
				// the factory as is.
				return UniSliderComponentSharedData.createRootElement(this.sliderData, (UniPage) o);
			}
			case 0: {
				return UniSliderComponentSharedData.createNativeViews(this.sliderData, (UniPage) o);
			}
		}
	}
}
