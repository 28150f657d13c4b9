/*
 * Adapts two static item-block builders to Kotlin's three-argument function type, carrying a
 * producer, the page, a reactivity handle and a second producer captured at construction. On each
 * invoke the captured values lead the argument list. They are followed by the first two caller
 * arguments as given and the third cast to Number.
 */
package io.dcloud.uniapp.extapi;

import io.dcloud.uniappxv.runtime.UniPage;
import io.dcloud.uniappxv.vue.reactivity.VueReactivity;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;

// Builds a choose-location list item block; caseIndex selects which builder runs.
public final class ChooseLocationTriFunction implements Function3 {
	public final Function0 producer;
	public final UniPage page;
	public final VueReactivity reactivity;
	public final Function0 nextProducer;
	public final int caseIndex;

	public ChooseLocationTriFunction(final Function0 producer, final UniPage page, final VueReactivity reactivity, final Function0 nextProducer, final int caseIndex) {
		this.caseIndex = caseIndex;
		this.producer = producer;
		this.page = page;
		this.reactivity = reactivity;
		this.nextProducer = nextProducer;
	}

	@Override
	public final Object invoke(final Object o, final Object o2, final Object o3) {
		switch (this.caseIndex) {
			default: {
				// Any caseIndex other than 0 lands here. A non-Number third argument fails with
				// ClassCastException before the builder is entered.
				return UniChooseLocationPageSharedData.buildKotlinItemBlockImpl(this.producer, this.page, this.reactivity, this.nextProducer, o, o2, (Number) o3);
			}
			case 0: {
				return UniChooseLocationPageSharedData.buildNativeItemBlockImpl(this.producer, this.page, this.reactivity, this.nextProducer, o, o2, (Number) o3);
			}
		}
	}
}
