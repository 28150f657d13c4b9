package io.dcloud.uniappxv.runtime

/**
 * transitionend on an element: the CSS property whose transition ended.
 */
class UniTransitionEvent(type: String, val propertyName: String) : UniEvent(type)
