package io.dcloud.uniappxv.runtime

/**
 * A scroll-view element: its content scrolls inside it.
 */
interface UniScrollViewElement : UniElement
