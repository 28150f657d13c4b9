package io.dcloud.uniappxv.vue.reactivity

/**
 * A plain ref as the dirty check sees it: update() commits a pending value and tells whether it
 * changed.
 */
interface AnyRefImpl<T> {
    fun update(): Boolean
}
