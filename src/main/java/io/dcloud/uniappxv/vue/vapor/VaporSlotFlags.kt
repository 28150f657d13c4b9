/*
 * Slot bit flags; each is a power of two, so they combine bitwise.
 */
package io.dcloud.uniappxv.vue.vapor

/**
 * Vapor slot flags
 */
open class VaporSlotFlags {
    companion object {
        var NO_SLOTTED: Number  = 1
        var ONCE: Number  = 2
        var SLOT_ROOT: Number  = 4
    }
}
