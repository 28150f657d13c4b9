/*
 * Shape codes 0 to 2 for a block's roots; they fit within the low bits masked by
 * VaporIfFlags.BLOCK_SHAPE.
 */
package io.dcloud.uniappxv.vue.vapor

/**
 * Vapor block shape flags
 */
open class VaporBlockShape {
    companion object {
        var EMPTY: Number = 0
        var SINGLE_ROOT: Number = 1
        var MULTI_ROOT: Number  = 2
    }
}
