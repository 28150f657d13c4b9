package io.dcloud.uniappxv.vue.reactivity

/**
 * An effect as the scheduler and effect scopes see it.
 */
interface AnyReactiveEffect<T> : CleanEffect, ReactiveNode {
    fun notifyChange()

    fun stop()

    fun pause()

    fun resume()

    fun run(): T
}
