package io.dcloud.uniappxv.vue.vapor

/**
 * Mount location values for teleport state
 */
open class TeleportMountLocation {
    companion object {
        /**
         * none is the default location a new TeleportMountState starts with.
         */
        var none: Number = 0
        var main: Number = 1
        var target: Number = 2
    }
}
