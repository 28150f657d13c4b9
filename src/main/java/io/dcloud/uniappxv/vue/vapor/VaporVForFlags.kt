/*
 * Bit flags for list rendering; each is a distinct power of two, so several combine into one
 * number and are tested with AND.
 */
package io.dcloud.uniappxv.vue.vapor

/**
 * Vapor for flags for optimization
 */
open class VaporVForFlags {
    companion object {
        var FAST_REMOVE: Number  = 1
        var IS_COMPONENT: Number = 1 shl 1 // 2
        var ONCE: Number = 1 shl 2 // 4
        var IS_SINGLE_NODE: Number  = 1 shl 3 // 8
        var IS_FRAGMENT: Number  = 1 shl 4 // 16
        var SLOT_ROOT: Number  = 1 shl 5 // 32
    }
}
