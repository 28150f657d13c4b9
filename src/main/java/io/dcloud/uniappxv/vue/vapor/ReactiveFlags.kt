package io.dcloud.uniappxv.vue.vapor

/**
 * Bit flags for reactive node state; each is a distinct bit, so states combine with or and are
 * tested with and.
 */
open class ReactiveFlags {
    companion object {
        var None: Number = 0
        var Mutable: Number = 1 shl 0
        var Watching: Number = 1 shl 1
        var RecursedCheck: Number = 1 shl 2
        var Recursed: Number = 1 shl 3
        var Dirty: Number = 1 shl 4
        var Pending: Number = 1 shl 5
    }
}
