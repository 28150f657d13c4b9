package io.dcloud.uniappxv.runtime

/**
 * A sticky-header element.
 */
interface UniStickyHeaderElement : UniElement
