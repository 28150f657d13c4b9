package io.dcloud.uniappxv.runtime

/** The refresher events of a scroll-view (refresherpulling, refresherrefresh, refresherrestore, refresherabort). */
class UniRefresherEvent(type: String, detail: UniRefresherEventDetail) : UniCustomEvent<UniRefresherEventDetail>(type, detail)

/** How far the refresher is pulled down, in dip. */
data class UniRefresherEventDetail(val dy: Number)
