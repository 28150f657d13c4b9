package io.dcloud.uniappxv.vue.vapor

/**
 * List fragment whose constructor sets whether slot boundaries are tracked.
 */
open class ForFragment<UniNodeType : Any>(nodes: Any, trackSlotBoundary: Boolean = false): VaporFragment<UniNodeType>(nodes) {
    init {
        this.trackSlotBoundary = trackSlotBoundary
    }
}
