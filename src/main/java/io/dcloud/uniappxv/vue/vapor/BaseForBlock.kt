package io.dcloud.uniappxv.vue.vapor

/**
 * A rendered v-for item: a fragment over the item's nodes, in the doubly linked list of its list
 * fragment. prevAnchor is the block whose nodes this block is inserted after (itself once it has
 * been moved). An item that rendered nothing holds an empty block vector.
 */
open class BaseForBlock(nodes: Any?) : VaporFragment<Any?>(nodes ?: BlockVector<Any?>()) {
    var prev: BaseForBlock? = null
    var next: BaseForBlock? = null
    var prevAnchor: BaseForBlock? = null
}
