package io.dcloud.uniappxv.runtime

/**
 * The header part of a nested-scroll element.
 */
interface UniNestedScrollHeaderElement : UniElement
