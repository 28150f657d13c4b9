package io.dcloud.uniappxv.vue.vapor

import kotlin.properties.Delegates

/**
 * Cache entry pairing a slot with its wrapped form, stored per name in RawSlots.wrappersCache.
 */
open class SlotWrapperCacheItem<UniNodeType> {
    var slot: VaporSlotClass<UniNodeType> by Delegates.notNull()
    var wrapped: VaporSlotClass<UniNodeType> by Delegates.notNull()

    constructor(slot: VaporSlotClass<UniNodeType>, wrapped: VaporSlotClass<UniNodeType>) {
        this.slot = slot
        this.wrapped = wrapped
    }
}
