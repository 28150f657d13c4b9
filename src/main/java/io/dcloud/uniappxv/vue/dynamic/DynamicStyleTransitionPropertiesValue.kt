/*
 * Holds an IntArray of property ids, and the generated equality compares that array by reference.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class DynamicStyleTransitionPropertiesValue(val propertyIds: IntArray) :
  DynamicStyleTransitionPropertyValue
