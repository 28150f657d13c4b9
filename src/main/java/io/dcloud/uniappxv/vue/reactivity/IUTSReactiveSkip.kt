package io.dcloud.uniappxv.vue.reactivity

/**
 * Marks a value that may be skipped by reactive() (markRaw).
 */
interface IUTSReactiveSkip {
    val __v_skip: Boolean
}
