/*
 * Implements a promise whose state moves once from pending to fulfilled or rejected, under a lock
 * on the promise. settle records the outcome and runs the queued handlers, and whenSettled either
 * queues an action or runs it at once. then, finally and all build new promises whose executors
 * hook into their sources through whenSettled.
 */
package io.dcloud.uts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The script's Promise. Handlers run on the thread that settles it, at once when it has
 * already settled.
 */
open class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
    private var state = 0 // 0 pending, 1 fulfilled, 2 rejected
    private var result: Any? = null
    private val handlers = ArrayList<() -> Unit>()

    init {
        try {
            // A throwing executor rejects the promise; if it had already settled, that later
            // settle is ignored.
            executor({ settle(1, it) }, { settle(2, it) })
        } catch (e: Throwable) {
            settle(2, e)
        }
    }

    private fun settle(newState: Int, value: Any?) {
        // Fulfilling with another promise adopts that promise's outcome rather than storing the
        // promise as the value.
        if (newState == 1 && value is UTSPromise<*>) {
            value.then({ settle(1, it) }, { settle(2, it) })
            return
        }
        val pending: List<() -> Unit>
        synchronized(this) {
            if (state != 0) return
            state = newState
            result = value
            pending = ArrayList(handlers)
            handlers.clear()
        }
        // Handlers run from a copy after the lock is released, so they may register further
        // handlers.
        pending.forEach { it() }
    }

    private fun whenSettled(action: () -> Unit) {
        synchronized(this) {
            if (state == 0) {
                handlers.add(action)
                return
            }
        }
        action()
    }

    /**
     * state and result here belong to the source promise, which has settled by now. A rejection
     * without onRejected passes on as a rejection, an onRejected result fulfills the new promise,
     * and a handler that throws rejects it.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <R> then(onFulfilled: ((T) -> R)?, onRejected: ((Any?) -> R)?): UTSPromise<R> = UTSPromise { resolve, reject ->
        whenSettled {
            try {
                if (state == 1) {
                    if (onFulfilled != null) resolve(onFulfilled(result as T)) else resolve(result as R)
                } else {
                    if (onRejected != null) resolve(onRejected(result)) else reject(result)
                }
            } catch (e: Throwable) {
                reject(e)
            }
        }
    }

    open fun <R> then(onFulfilled: (T) -> R): UTSPromise<R> = then(onFulfilled, null)

    open fun <R> catch(onRejected: (Any?) -> R): UTSPromise<Any?> = then<Any?>(null, onRejected)

    open fun finally(onFinally: () -> Unit): UTSPromise<T> = UTSPromise { resolve, reject ->
        whenSettled {
            // onFinally gets no value, and the source's outcome passes on unchanged.
            onFinally()
            @Suppress("UNCHECKED_CAST")
            if (state == 1) resolve(result as T) else reject(result)
        }
    }

    companion object {
        @JvmStatic
        fun <T> resolve(value: T): UTSPromise<T> = UTSPromise { resolve, _ -> resolve(value) }

        @JvmStatic
        fun <T> resolve(): UTSPromise<T?> = UTSPromise { resolve, _ -> resolve(null) }

        @JvmStatic
        fun <T> reject(reason: Any?): UTSPromise<T> = UTSPromise { _, reject -> reject(reason) }

        /** Fulfilled with every value in order once all are; rejected by the first rejection. */
        @JvmStatic
        fun <T> all(promises: UTSArray<UTSPromise<T>>): UTSPromise<UTSArray<T>> = UTSPromise { resolve, reject ->
            @Suppress("UNCHECKED_CAST")
            val values = UTSArray<T>(promises.size, null as T)
            // left counts down under the lock on values; e.g. if three promises settle in the
            // order 2, 0, 1, each value lands at its own index and the third arrival resolves.
            // With zero promises, the result is resolved at once with an empty array.
            var left = promises.size
            if (left == 0) resolve(values)
            promises.forEachIndexed { i, p ->
                p.then({ v ->
                    val done = synchronized(values) {
                        values[i] = v
                        --left == 0
                    }
                    if (done) resolve(values)
                }, { reject(it) })
            }
        }
    }
}

/** The resolve and reject of a promise made by wrapUTSPromise. */
class UTSPromiseHandler(val resolve: (Any?) -> Unit, val reject: (Any?) -> Unit)

/**
 * A promise of what a suspending block returns. The block starts at once on the calling
 * thread and goes on wherever it is resumed.
 */
fun <T> wrapUTSPromise(block: suspend () -> T): UTSPromise<T> = UTSPromise { resolve, reject ->
    @Suppress("UNCHECKED_CAST")
    val handler = UTSPromiseHandler(resolve as (Any?) -> Unit, reject)
    CoroutineScope(Dispatchers.Unconfined).launch {
        try {
            // Any throw from the block, cancellation included, rejects the promise.
            handler.resolve(block())
        } catch (e: Throwable) {
            handler.reject(e)
        }
    }
}
