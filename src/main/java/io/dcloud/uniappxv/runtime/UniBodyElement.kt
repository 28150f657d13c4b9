package io.dcloud.uniappxv.runtime

/**
 * The body element of a page.
 */
interface UniBodyElement : UniElement
