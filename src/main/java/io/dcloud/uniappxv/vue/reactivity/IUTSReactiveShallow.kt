package io.dcloud.uniappxv.vue.reactivity

/**
 * Marks a reactive value that may be shallow (nested values are not made reactive).
 */
interface IUTSReactiveShallow {
    val __v_isShallow: Boolean
}
