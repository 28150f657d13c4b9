package io.dcloud.uniappxv.vue.vapor

/**
 * Identifies one recycling v-for of the native-view renderer.
 */
open class NativeViewRecycleContext
