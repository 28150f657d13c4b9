package io.dcloud.uniappxv.vue.vapor

/**
 * Raw teleport props, each given as a getter function
 */
open class TeleportRawProps(
    to: (() -> Any?)? = null,
    disabled: (() -> Any?)? = null,
    defer: (() -> Any?)? = null
) {
    /**
     * Getters return Any?, so values are read on call and untyped; null means no getter.
     */
    open var to: (() -> Any?)? = null
    open var disabled: (() -> Any?)? = null
    open var defer: (() -> Any?)? = null

    init {
        this.to = to
        this.disabled = disabled
        this.defer = defer
    }
}
