package io.dcloud.uniappxv.json_bridge.compat

import java.util.concurrent.atomic.AtomicBoolean

/**
 * One owner retain: whether a terminal invocation drops it, and an active flag that starts true.
 */
internal data class RetainedOwnerRecord(
        val releaseOnTerminal: Boolean,
        val active: AtomicBoolean = AtomicBoolean(true)
)
