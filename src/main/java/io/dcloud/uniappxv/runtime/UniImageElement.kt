package io.dcloud.uniappxv.runtime

/**
 * An image element.
 */
interface UniImageElement : UniElement
