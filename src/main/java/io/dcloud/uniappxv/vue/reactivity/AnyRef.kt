package io.dcloud.uniappxv.vue.reactivity

/**
 * A ref seen without its type argument; __any_value reads its value.
 */
interface AnyRef {
    val __any_value: Any?
}
