package io.dcloud.uniappxv.runtime

/**
 * The init event of a native-view element carries the element itself.
 */
data class UniNativeViewInitEventDetail(val view: UniNativeViewElement)
