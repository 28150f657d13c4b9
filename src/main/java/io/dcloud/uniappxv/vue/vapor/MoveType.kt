package io.dcloud.uniappxv.vue.vapor

/**
 * Numeric codes for a move: entering, leaving or reordering.
 */
open class MoveType {
    companion object {
        var ENTER: Number = 0
        var LEAVE: Number = 1
        var REORDER: Number = 2
    }
}
