package io.dcloud.uniappxv.vue.vapor

/**
 * Bit flags for scheduler job state: queued, allowed to recurse, disposed.
 */
open class SchedulerJobFlags {
    companion object {
        var QUEUED: Number = 1 shl 0
        var ALLOW_RECURSE: Number = 1 shl 1
        var DISPOSED: Number = 1 shl 2
    }
}
