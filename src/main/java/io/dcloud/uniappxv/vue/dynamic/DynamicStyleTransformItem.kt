package io.dcloud.uniappxv.vue.dynamic

/**
 * One function of a transform list (translate, scale, skew ...).
 */
interface DynamicStyleTransformItem
