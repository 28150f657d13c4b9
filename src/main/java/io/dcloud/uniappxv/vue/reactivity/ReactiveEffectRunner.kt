/*
 * Pairs a function with its `ReactiveEffect`; `invoke` calls the stored function directly rather
 * than going through the effect.
 */
package io.dcloud.uniappxv.vue.reactivity

import kotlin.properties.Delegates

open class ReactiveEffectRunner<T> {
	/**
	 * `Delegates.notNull` throws if a property is read before it is set; the constructor sets
	 * both.
	 */
	open var fn: () -> T by Delegates.notNull();
	open var effect: ReactiveEffect<T> by Delegates.notNull();
	constructor(fn: () -> T, effect: ReactiveEffect<T>) {
		this.fn = fn;
		this.effect = effect;
	}

	open fun invoke(): T {
		return this.fn()
	}



}
