/*
 * Holds resolved teleport props: the to target string and the disabled and defer flags, all
 * mutable after construction.
 */
package io.dcloud.uniappxv.vue.vapor

/**
 * Teleport props
 */
open class TeleportProps(
    to: String? = null,
    disabled: Boolean = false,
    defer: Boolean = false
) {
    /**
     * Null when no target is given.
     */
    open var to: String? = null
    open var disabled: Boolean = false
    open var defer: Boolean = false

    init {
        this.to = to
        this.disabled = disabled
        this.defer = defer
    }
}
