package io.dcloud.uniappxv.vue.dynamic

/**
 * One transition timing function.
 */
internal interface DynamicStyleTransitionTimingFunction
