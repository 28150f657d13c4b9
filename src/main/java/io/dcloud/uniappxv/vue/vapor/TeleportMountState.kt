/*
 * Holds where teleported content is mounted, as a TeleportMountLocation value, with the container
 * and anchor nodes used at that location.
 */
package io.dcloud.uniappxv.vue.vapor

/**
 * Teleport mount state
 */
open class TeleportMountState<UniNodeType>(
    location: Number = TeleportMountLocation.none,
    container: UniNodeType? = null,
    anchor: UniNodeType? = null
) {
    /**
     * Starts as none; init then overwrites it with the constructor argument.
     */
    open var location: Number = TeleportMountLocation.none
    open var container: UniNodeType? = null
    open var anchor: UniNodeType? = null

    init {
        this.location = location
        this.container = container
        this.anchor = anchor
    }
}
