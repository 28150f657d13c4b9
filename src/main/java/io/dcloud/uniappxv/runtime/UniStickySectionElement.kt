package io.dcloud.uniappxv.runtime

/**
 * A sticky-section element.
 */
interface UniStickySectionElement : UniElement
