package io.dcloud.uniappxv.js_invoke

import java.util.concurrent.atomic.AtomicLong

/**
 * A JSAble whose handle can be handed to another owner: the watcher releases what
 * trackedHandleRef holds, which the owner zeroes when it gives the handle away.
 */
interface TransferableJSAble : JSAble {
    val trackedHandleRef: AtomicLong
}
