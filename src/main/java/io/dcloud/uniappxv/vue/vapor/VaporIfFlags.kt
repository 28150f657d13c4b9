package io.dcloud.uniappxv.vue.vapor

/**
 * Vapor if flags for optimization
 */
open class VaporIfFlags {
    companion object {
        var BLOCK_SHAPE: Number  = 15 // (1 << 4) - 1, masks the first 4 bits
        var ONCE: Number  = 16 // 1 << 4
        var TRUE_NO_SCOPE: Number  = 32 // 1 << 5
        var FALSE_NO_SCOPE: Number = 64 // 1 << 6
        var SLOT_ROOT: Number  = 128 // 1 << 7
        /**
         * Flags use bits 0 to 7, so a value shifted by 8 cannot overlap them: 3 shl 8 = 768.
         */
        var INDEX_SHIFT: Number  = 8
    }
}
