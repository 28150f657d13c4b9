package io.dcloud.uniappxv.vue.reactivity

/**
 * customRef's factory: given track and trigger, it returns the get and set of the ref.
 */
typealias CustomRefFactory<T> = (track: () -> Unit, trigger: () -> Unit) -> CustomRefFactoryResult<T>
