/*
 * Bit flags for dynamic components; each is a power of two, so they combine with bitwise OR.
 */
package io.dcloud.uniappxv.vue.vapor

/**
 * Vapor dynamic component flags
 */
open class VaporDynamicComponentFlags {
    companion object {
        var SINGLE_ROOT: Number  = 1
        var ONCE: Number  = 2
        var SLOT_ROOT: Number  = 4
    }
}
