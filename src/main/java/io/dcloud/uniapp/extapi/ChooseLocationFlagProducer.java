/*
 * Binds a choose-location loop-item holder and a reactivity handle into a no-argument function
 * that runs one of two static checks on them when invoked. caseIndex 0 selects
 * isItemEnabledNativeImpl, and every other value runs isItemVisibleKotlinImpl.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function0;

// Produces a flag for a choose-location list item; caseIndex selects which check runs.
public final class ChooseLocationFlagProducer implements Function0 {
	public final UniChooseLocationPageSharedData_VFor0 chooseLocationData;
	public final VueReactivity reactivity;
	public final int caseIndex;

	public ChooseLocationFlagProducer(final UniChooseLocationPageSharedData_VFor0 chooseLocationData, final VueReactivity reactivity, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.chooseLocationData = chooseLocationData;
		this.reactivity = reactivity;
	}

	@Override
	public final Object invoke() {
		// Nothing is kept between calls, so each invoke runs the check again against the current
		// state of chooseLocationData.
		switch (this.caseIndex) {
			default: {
				return UniChooseLocationPageSharedData.isItemVisibleKotlinImpl(this.chooseLocationData, this.reactivity);
			}
			case 0: {
				return UniChooseLocationPageSharedData.isItemEnabledNativeImpl(this.chooseLocationData, this.reactivity);
			}
		}
	}
}
