/*
 * Defers building a nested part of the video component, holding three producers, the page, the
 * video data and a reactivity handle. On invoke all six go to createTextSection when caseIndex is
 * 0, or to createNativeViewsContainer otherwise. They are passed in constructor order, and the
 * producers are forwarded without being called here.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

// Builds a nested video section from several producers; caseIndex selects the builder.
public final class VideoNestedProducer implements Function0 {
	public final Function0 producer;
	public final UniPage page;
	public final UniVideoComponentSharedData videoData;
	public final VueReactivity reactivity;
	/**
	 * producerA and producerB keep the fifth and sixth positions in the call. Swapping them at
	 * construction therefore swaps them for the builder.
	 */
	public final Function0 producerA;
	public final Function0 producerB;
	public final int caseIndex;

	public VideoNestedProducer(final Function0 producer, final UniPage page, final UniVideoComponentSharedData videoData, final VueReactivity reactivity, final Function0 producerA, final Function0 producerB, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.producer = producer;
		this.page = page;
		this.videoData = videoData;
		this.reactivity = reactivity;
		this.producerA = producerA;
		this.producerB = producerB;
	}

	@Override
	public final Object invoke() {
		switch (this.caseIndex) {
			default: {
				return UniVideoComponentSharedData.createNativeViewsContainer(this.producer, this.page, this.videoData, this.reactivity, this.producerA, this.producerB);
			}
			case 0: {
				return UniVideoComponentSharedData.createTextSection(this.producer, this.page, this.videoData, this.reactivity, this.producerA, this.producerB);
			}
		}
	}
}
