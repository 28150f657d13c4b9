package io.dcloud.uniappxv.runtime

/** The scrolltoupper event of a scroll-view: the offset came within the upper threshold. */
class UniScrollToUpperEvent(type: String, detail: UniScrollToUpperEventDetail) : UniCustomEvent<UniScrollToUpperEventDetail>(type, detail)
