/*
 * Runs one of two slider visibility checks on demand against the captured slider data and
 * reactivity handle. caseIndex 0 picks isNativeVisible, and anything else picks isVisible.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

// Produces a slider visibility flag; caseIndex selects which check runs.
public final class SliderFlagProducer implements Function0 {
	public final UniSliderComponentSharedData sliderData;
	public final VueReactivity reactivity;
	public final int caseIndex;

	public SliderFlagProducer(final UniSliderComponentSharedData sliderData, final VueReactivity reactivity, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.sliderData = sliderData;
		this.reactivity = reactivity;
	}

	@Override
	public final Object invoke() {
		// No result is kept, so every invoke runs the check again against the current data.
		switch (this.caseIndex) {
			default: {
				return UniSliderComponentSharedData.isVisible(this.sliderData, this.reactivity);
			}
			case 0: {
				return UniSliderComponentSharedData.isNativeVisible(this.sliderData, this.reactivity);
			}
		}
	}
}
