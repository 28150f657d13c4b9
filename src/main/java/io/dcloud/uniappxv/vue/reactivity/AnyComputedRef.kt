package io.dcloud.uniappxv.vue.reactivity

/**
 * A computed ref as the dirty check sees it: update() recomputes and tells whether the value
 * changed.
 */
interface AnyComputedRef<T> {
    fun update(): Boolean
}
