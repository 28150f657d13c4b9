package io.dcloud.uniappxv.vue.vapor

/**
 * An immutable triple, such as a v-for item with its key and index.
 */
data class Tuple3<out A, out B, out C>(val first: A, val second: B, val third: C)
