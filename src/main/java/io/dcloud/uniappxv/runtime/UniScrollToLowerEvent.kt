package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSObject

/** The scrolltolower event of a scroll-view: the end came within the lower threshold. */
class UniScrollToLowerEvent(type: String, detail: UniScrollToLowerEventDetail) : UniCustomEvent<UniScrollToLowerEventDetail>(type, detail)

/** The edge ("bottom" or "right") a scrolltolower event reached. */
open class UniScrollToLowerEventDetail(var direction: String) : UTSObject() {
    override fun toString(): String = "{direction:$direction}"
}
