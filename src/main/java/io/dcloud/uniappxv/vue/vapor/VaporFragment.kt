/*
 * Wraps a fragment's nodes with an optional anchor, fallback block, and insert and remove
 * callbacks that can be set after construction.
 */
package io.dcloud.uniappxv.vue.vapor

/**
 * Vapor fragment class
 */
open class VaporFragment<UniNodeType>(
    nodes: Any
) {
    open var anchor: UniNodeType? = null
    open var fallback: BlockFnClass<UniNodeType>? = null
    open var insert: ((Any?, Any?) -> Any?)? = null
    open var remove: ((Any?) -> Any?)? = null
    open var trackSlotBoundary: Boolean = false
    /**
     * Assigned in init, so reading it never throws an uninitialized lateinit error.
     */
    open lateinit var nodes: Any

    init {
        this.nodes = nodes
    }
}
