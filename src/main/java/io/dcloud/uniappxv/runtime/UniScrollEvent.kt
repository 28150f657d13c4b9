package io.dcloud.uniappxv.runtime

/** The scroll and scrollend events of a scroll-view. */
class UniScrollEvent(type: String, detail: UniScrollEventDetail) : UniCustomEvent<UniScrollEventDetail>(type, detail)

/** The scroll state a scroll event carries, in dip; deltas are the old offset minus the new one. */
data class UniScrollEventDetail(
    val scrollTop: Float,
    val scrollLeft: Float,
    val scrollHeight: Float,
    val scrollWidth: Float,
    val deltaY: Float,
    val deltaX: Float,
)
