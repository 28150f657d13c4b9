package io.dcloud.uniappxv.runtime

/**
 * The load event of an image element.
 */
class UniImageLoadEvent(detail: UniImageLoadEventDetail) : UniCustomEvent<UniImageLoadEventDetail>("load", detail)
