/*
 * Wraps a listener callback with an on/off flag and calls it with up to three arguments, matched
 * to its arity.
 */
package io.dcloud.uts

/** A registered event listener: its event type, the callback, and whether it is still on. */
open class UniCallbackWrapper(val callback: Any, val eventType: String) {
    @Volatile
    private var valid = true

    fun isValid(): Boolean = valid

    fun off() {
        valid = false
    }

    /**
     * Missing arguments become null and extra ones are dropped; invoke itself does not read the
     * valid flag.
     */
    @Suppress("UNCHECKED_CAST")
    fun invoke(vararg args: Any?): Any? = when (callback) {
        is Function0<*> -> callback()
        is Function1<*, *> -> (callback as (Any?) -> Any?)(args.getOrNull(0))
        is Function2<*, *, *> -> (callback as (Any?, Any?) -> Any?)(args.getOrNull(0), args.getOrNull(1))
        is Function3<*, *, *, *> -> (callback as (Any?, Any?, Any?) -> Any?)(args.getOrNull(0), args.getOrNull(1), args.getOrNull(2))
        else -> throw IllegalStateException("not a function: $callback")
    }
}
