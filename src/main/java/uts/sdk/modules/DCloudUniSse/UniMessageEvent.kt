package uts.sdk.modules.DCloudUniSse

import io.dcloud.uts.UTSObject

/** An SSE event: its type ("open", "close", or the event's own type), data and id. */
open class UniMessageEvent : UTSObject() {
    open var type: String = ""
    open var data: String? = null
    open var lastEventId: String? = null
}
