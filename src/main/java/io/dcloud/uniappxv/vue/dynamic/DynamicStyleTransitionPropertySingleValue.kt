/*
 * Holds one Int property id as a DynamicStyleTransitionPropertyValue variant.
 */
package io.dcloud.uniappxv.vue.dynamic

internal data class DynamicStyleTransitionPropertySingleValue(val propertyId: Int) :
  DynamicStyleTransitionPropertyValue
