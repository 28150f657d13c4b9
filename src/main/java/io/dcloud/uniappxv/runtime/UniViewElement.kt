package io.dcloud.uniappxv.runtime

/**
 * A view element.
 */
interface UniViewElement : UniElement
