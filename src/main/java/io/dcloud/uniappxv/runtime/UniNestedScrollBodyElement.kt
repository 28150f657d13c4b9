package io.dcloud.uniappxv.runtime

/**
 * The body part of a nested-scroll element.
 */
interface UniNestedScrollBodyElement : UniElement
