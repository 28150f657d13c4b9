/*
 * Wraps a thread-safe ConcurrentLinkedQueue of Callbacks with a mutable modify flag.
 */
package io.dcloud.uniappxv

import java.util.concurrent.ConcurrentLinkedQueue

data class Queue(
    val queue: ConcurrentLinkedQueue<Callback>,
    var modify: Boolean = false
)
