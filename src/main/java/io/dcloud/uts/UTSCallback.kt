package io.dcloud.uts

import java.util.Collections
import java.util.WeakHashMap

/**
 * A callback handed in from script: invoking it sends the arguments back to the script
 * function with id callbackId. fnJS holds the native function made for it, so the same script
 * function maps to the same native one, and that function back to the id.
 */
open class UTSCallback(private val fn: (Array<Any?>) -> Any?, val callbackId: Int = 0) {

    var fnJS: Any? = null
        set(value) {
            field = value
            if (value != null && callbackId > 0) ids[value] = callbackId
        }

    operator fun invoke(vararg args: Any?): Any? = fn(arrayOf(*args))

    companion object {
        private val ids: MutableMap<Any, Int> = Collections.synchronizedMap(WeakHashMap())

        /** The script callback id that value stands for, or null when it stands for none. */
        @JvmStatic
        fun findCallbackId(value: Any?): Number? = when (value) {
            null -> null
            is UTSCallback -> value.callbackId.takeIf { it > 0 }
            else -> ids[value]
        }
    }
}

/** A registered event listener: its event type, the callback, and whether it is still on. */
open class UniCallbackWrapper(val callback: Any, val eventType: String) {
    @Volatile
    private var valid = true

    fun isValid(): Boolean = valid

    fun off() {
        valid = false
    }

    @Suppress("UNCHECKED_CAST")
    fun invoke(vararg args: Any?): Any? = when (callback) {
        is Function0<*> -> callback()
        is Function1<*, *> -> (callback as (Any?) -> Any?)(args.getOrNull(0))
        is Function2<*, *, *> -> (callback as (Any?, Any?) -> Any?)(args.getOrNull(0), args.getOrNull(1))
        is Function3<*, *, *, *> -> (callback as (Any?, Any?, Any?) -> Any?)(args.getOrNull(0), args.getOrNull(1), args.getOrNull(2))
        else -> throw IllegalStateException("not a function: $callback")
    }
}
