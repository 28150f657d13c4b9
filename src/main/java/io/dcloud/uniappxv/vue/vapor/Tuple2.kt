package io.dcloud.uniappxv.vue.vapor

/**
 * An immutable pair.
 */
data class Tuple2<out A, out B>(val first: A, val second: B)
