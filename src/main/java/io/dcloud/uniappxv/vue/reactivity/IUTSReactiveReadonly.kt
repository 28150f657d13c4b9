package io.dcloud.uniappxv.vue.reactivity

/**
 * Marks a reactive value that may be read-only.
 */
interface IUTSReactiveReadonly {
    val __v_isReadonly: Boolean
}
