/*
 * Adapts seven video text-binding helpers to a one-argument function that takes a boolean flag.
 * caseIndex 0 to 5 pick specific helpers, and any other value calls bindSText. Every helper
 * receives the video data, element and reactivity handle captured at construction, followed by the
 * flag.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniElement;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function1;

// Handles a boolean change for a video element; caseIndex selects the handler.
public final class VideoToggleFunction implements Function1 {
	public final UniVideoComponentSharedData videoData;
	public final UniElement element;
	public final VueReactivity reactivity;
	public final int caseIndex;

	public VideoToggleFunction(final UniVideoComponentSharedData videoData, final UniElement element, final VueReactivity reactivity, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.videoData = videoData;
		this.element = element;
		this.reactivity = reactivity;
	}

	@Override
	public final Object invoke(final Object o) {
		// Unboxing happens before the switch, even for the default case. For example, invoke(null)
		// raises NullPointerException and invoke("true") raises ClassCastException, so no helper
		// runs on bad input.
		final boolean b = (Boolean) o;
		switch (this.caseIndex) {
			case 0: {
				return UniVideoComponentSharedData.bindVText(this.videoData, this.element, this.reactivity, b);
			}
			case 1: {
				return UniVideoComponentSharedData.bindAuText(this.videoData, this.element, this.reactivity, b);
			}
			case 2: {
				return UniVideoComponentSharedData.bindAbText(this.videoData, this.element, this.reactivity, b);
			}
			case 3: {
				return UniVideoComponentSharedData.bindYText(this.videoData, this.element, this.reactivity, b);
			}
			case 4: {
				return UniVideoComponentSharedData.bindAdText(this.videoData, this.element, this.reactivity, b);
			}
			case 5: {
				return UniVideoComponentSharedData.bindNText(this.videoData, this.element, this.reactivity, b);
			}
			default: {
				return UniVideoComponentSharedData.bindSText(this.videoData, this.element, this.reactivity, b);
			}
		}
	}
}
