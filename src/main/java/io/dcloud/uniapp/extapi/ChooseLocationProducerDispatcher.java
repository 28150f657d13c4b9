/*
 * Captures a child producer, the page's shared data and a reactivity handle, and on invoke passes
 * all three unchanged to one of three static row builders. caseIndex 0 builds the icon row, 1 the
 * caption row, and any other value the header row. The producer is handed over as it is and is not
 * called here.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

// Builds a choose-location page block; caseIndex selects which builder runs.
public final class ChooseLocationProducerDispatcher implements Function0 {
	public final Function0 producer;
	public final UniChooseLocationPageSharedData chooseLocationData;
	public final VueReactivity reactivity;
	/**
	 * Read on every invoke; for example, caseIndex 2 and -1 both reach buildKotlinHeaderRowImpl.
	 */
	public final int caseIndex;

	public ChooseLocationProducerDispatcher(final Function0 producer, final UniChooseLocationPageSharedData chooseLocationData, final VueReactivity reactivity, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.producer = producer;
		this.chooseLocationData = chooseLocationData;
		this.reactivity = reactivity;
	}

	@Override
	public final Object invoke() {
		switch (this.caseIndex) {
			default: {
				return UniChooseLocationPageSharedData.buildKotlinHeaderRowImpl(this.producer, this.chooseLocationData, this.reactivity);
			}
			case 0: {
				return UniChooseLocationPageSharedData.buildKotlinIconRowImpl(this.producer, this.chooseLocationData, this.reactivity);
			}
			case 1: {
				return UniChooseLocationPageSharedData.buildKotlinCaptionRowImpl(this.producer, this.chooseLocationData, this.reactivity);
			}
		}
	}
}
