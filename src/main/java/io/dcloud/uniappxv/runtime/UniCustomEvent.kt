/*
 * An event that carries a typed detail payload and adds that payload to the base event's JSON and
 * log output.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.ILogParent

open class UniCustomEvent<T>(
    type: String,
    open val detail: T
) : UniEvent(type), IJsonStringify, ILogParent {
    constructor(type: String, options: UniCustomEventOptions<T>) : this(type, options.detail)
    /**
     * Only this constructor copies bubbles and cancelable. The options form leaves both at the
     * base default of false.
     */
    constructor(type: String, eventInit: UniCustomEventInit<T>) : this(type, eventInit.detail) {
        bubbles = eventInit.bubbles
        cancelable = eventInit.cancelable
    }

    override fun toJSON(): UTSJSONObject {
        val json = super.toJSON()
        json["detail"] = detail
        return json
    }
    override fun toLogMap(): Map<String, Any?> {
        val map = super.toLogMap().toMutableMap()
        map["detail"] = detail
        return map
    }
}
