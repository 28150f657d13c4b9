/*
 * Declares the optional scheduler, stop and debug track/trigger callbacks that `ReactiveEffect`
 * exposes as nullable properties.
 */
package io.dcloud.uniappxv.vue.reactivity

interface ReactiveEffectOptions {
	var scheduler: (() -> Unit)?;

	var onStop: (() -> Unit)?;

	var onTrack: ((Any?) -> Unit)?;

	var onTrigger: ((Any?) -> Unit)?;
}
