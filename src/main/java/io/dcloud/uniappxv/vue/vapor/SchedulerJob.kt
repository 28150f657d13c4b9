package io.dcloud.uniappxv.vue.vapor

import kotlin.properties.Delegates

/**
 * Unit of scheduled work: invoking the job runs its function, while flags and order hold its
 * scheduling state.
 */
open class SchedulerJob {
    var flags: Number = 0
    var fn by Delegates.notNull<() -> Unit>()
    var order: Number = 0.0

    constructor(fn: () -> Unit) {

        this.fn = fn;

    }

    operator fun invoke() {
        this.fn.invoke()
    }
}
