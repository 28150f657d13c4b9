package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import callbacks.VoidCallback;

// Builds a nested video section from several producers; caseIndex selects the builder.
public final class VideoNestedProducer implements VoidCallback {
	public final VoidCallback producer;
	public final UniPage page;
	public final UniVideoComponentSharedData videoData;
	public final VueReactivity reactivity;
	public final VoidCallback producerA;
	public final VoidCallback producerB;
	public final int caseIndex;

	public VideoNestedProducer(final VoidCallback producer, final UniPage page, final UniVideoComponentSharedData videoData, final VueReactivity reactivity, final VoidCallback producerA, final VoidCallback producerB, final int caseIndex) {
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
		// Index 0 builds the text section; any other value builds the native views container. Both
		// receive all six captured values in the same order, so constructor argument order must
		// match what both builders take.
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
