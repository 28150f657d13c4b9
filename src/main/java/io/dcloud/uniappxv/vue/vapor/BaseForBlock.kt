package io.dcloud.uniappxv.vue.vapor

/**
 * A rendered v-for item in the doubly linked list of its fragment. prevAnchor is the block whose
 * nodes this block is inserted after (itself once it has been moved).
 */
open class BaseForBlock(var nodes: Any?) {
    var prev: BaseForBlock? = null
    var next: BaseForBlock? = null
    var prevAnchor: BaseForBlock? = null
}
