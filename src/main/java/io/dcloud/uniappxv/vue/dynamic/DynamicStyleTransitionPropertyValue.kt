package io.dcloud.uniappxv.vue.dynamic

/**
 * transition-property as one id or a list of ids.
 */
internal interface DynamicStyleTransitionPropertyValue
