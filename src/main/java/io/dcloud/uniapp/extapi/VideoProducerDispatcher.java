/*
 * Wraps one producer so that invoking it passes the producer to one of fourteen static
 * video-component helpers. caseIndex 0 to 12 choose specific helpers, and any other value,
 * including negatives, runs firstNativeViewOfThree. The producer is handed over uncalled, and the
 * chosen helper's return value is returned unchanged.
 */
package io.dcloud.uniapp.extapi;

import kotlin.jvm.functions.Function0;

// Applies one of the video helpers to the wrapped producer; caseIndex selects which.
public final class VideoProducerDispatcher implements Function0 {
	public final Function0 producer;
	/**
	 * Fixed at construction with no range check, so any int is accepted.
	 */
	public final int caseIndex;

	public VideoProducerDispatcher(final Function0 producer, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.producer = producer;
	}

	@Override
	public final Object invoke() {
		switch (this.caseIndex) {
			default: {
				return UniVideoComponentSharedData.firstNativeViewOfThree(this.producer);
			}
			case 0: {
				return UniVideoComponentSharedData.firstNativeViewElement(this.producer);
			}
			case 1: {
				return UniVideoComponentSharedData.firstEightNativeViews(this.producer);
			}
			case 2: {
				return UniVideoComponentSharedData.unwrapElement(this.producer);
			}
			case 3: {
				return UniVideoComponentSharedData.nextChildElement(this.producer);
			}
			case 4: {
				return UniVideoComponentSharedData.firstNativeViewOfOne(this.producer);
			}
			case 5: {
				return UniVideoComponentSharedData.firstNativeViewOfSix(this.producer);
			}
			case 6: {
				return UniVideoComponentSharedData.firstNativeViewPairThree(this.producer);
			}
			case 7: {
				return UniVideoComponentSharedData.firstNativeViewOfTwo(this.producer);
			}
			case 8: {
				return UniVideoComponentSharedData.firstNativeViewPairTwo(this.producer);
			}
			case 9: {
				return UniVideoComponentSharedData.firstNativeViewOfFive(this.producer);
			}
			case 10: {
				return UniVideoComponentSharedData.firstNativeViewPairFour(this.producer);
			}
			case 11: {
				return UniVideoComponentSharedData.firstNativeViewOfSeven(this.producer);
			}
			case 12: {
				// This is the highest explicit case; caseIndex 13 reaches the default branch, not
				// a new helper.
				return UniVideoComponentSharedData.firstNativeViewPair(this.producer);
			}
		}
	}
}
