package io.dcloud.uniappxv.vue.vapor

/**
 * Identifies one recycling v-for of the element renderer; its blocks are pooled by type.
 */
open class ElementRecycleContext
