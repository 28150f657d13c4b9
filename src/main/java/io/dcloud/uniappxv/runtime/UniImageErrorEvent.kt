package io.dcloud.uniappxv.runtime

/**
 * The error event of an image element.
 */
class UniImageErrorEvent(detail: UniImageErrorEventDetail) : UniCustomEvent<UniImageErrorEventDetail>("error", detail)
