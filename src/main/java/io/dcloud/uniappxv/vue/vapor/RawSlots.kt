package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uts.Map

/**
 * Slot map keyed by name that also caches wrapped slots per name and records an optional owner
 * instance.
 */
open class RawSlots<UniNodeType> : Map<String, Any>() {
    var wrappersCache: Map<String, SlotWrapperCacheItem<UniNodeType>> = Map<String, SlotWrapperCacheItem<UniNodeType>>()
    var owner: VaporComponentInstance? = null
    var hasOwner: Boolean = false
}
