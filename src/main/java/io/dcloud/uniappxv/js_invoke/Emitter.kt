package io.dcloud.uniappxv.js_invoke

import io.dcloud.uniappxv.HostEngine
import io.dcloud.uts.UTSJSONObject
import okhttp3.a_2
import v2.DiagnosticLog

/**
 * Emitter service of the uni-app-x runtime.
 *
 * Each call resolves the app id of the currently active [io.dcloud.uniappxv.HostEngine.currentApp].
 * Without an active app it logs an error and does nothing.
 */
object Emitter {

    /**
     * Calls the `invoke(...)` method with the most parameters exposed by an interop function
     * object, passing [args] by position.
     */
    private fun invokeFunction(
        callback: Function<*>,
        args: Array<out Any?>,
    ): Any? {
        // A lambda class can expose several `invoke` overloads; the one with the most parameters
        // is used so that every positional argument has a slot.
        val method = callback.javaClass.methods
            .filter { it.name == "invoke" }
            .maxByOrNull { it.parameterTypes.size }
            ?: run {
                a_2.q("Unsupported Kotlin function type: ${callback.javaClass.name}")
                return null
            }
        // Lambda classes are often not public, and without this a reflective call on them can
        // throw IllegalAccessException.
        method.isAccessible = true
        // The array is sized to the method's arity, not to args.size, so arguments beyond that
        // arity are never passed.
        val invokeArgs = Array(method.parameterTypes.size) { index ->
            args.getOrNull(index)
        }
        return method.invoke(callback, *invokeArgs)
    }

    private fun normalizeEmitterCallbackArgs(args: Array<Any?>): Array<Any?> {
        // Top-level JSAble callback arguments are read through a ProxyJSAble and passed on as
        // UTSJSONObject snapshots; all other values pass through unchanged.
        return Array(args.size) { index ->
            when (val arg = args[index]) {
                is JSAble -> UTSJSONObject(ProxyJSAble(arg.nativeHandle).toMap())
                else -> arg
            }
        }
    }

    /**
     * Dispatches the Emitter `$emit` service method with [eventName] followed by [spreadArgs].
     *
     * @param eventName Event name visible to the JS Emitter runtime.
     * @param spreadArgs Optional event arguments passed after [eventName].
     */
    fun emit(
        eventName: String,
        vararg spreadArgs: Any?,
    ) {
        // Blank names such as "" or "  " are rejected before the app is resolved, so nothing
        // reaches the JS runtime.
        if (eventName.isBlank()) {
            a_2.q("eventName must not be blank")
            return
        }
        val appId = HostEngine.currentApp?.id ?: run {
            DiagnosticLog.logError("Emitter requires an active UniApp to resolve appId")
            return
        }
        JSMethodInvoke.invoke(appId, "\$emit", "$eventName", *spreadArgs)
    }

    /**
     * Dispatches the Emitter `$off` service method.
     *
     * Supported [callback] forms:
     * - null: `$off` is called with only [eventName].
     * - Closure id returned by [on] / [once]; the closure is released afterwards.
     * - A [JSMethodInvoke.Closure] or [Function] instance; it is released afterwards.
     *
     * Other callback types only log a warning.
     */
    fun off(eventName: String, callback: Any? = null) {
        if (eventName.isBlank()) {
            a_2.q("eventName must not be blank")
            return
        }
        val appId = HostEngine.currentApp?.id ?: run {
            DiagnosticLog.logError("Emitter requires an active UniApp to resolve appId")
            return
        }
        if (callback == null) {
            JSMethodInvoke.invoke(appId, "\$off", eventName)
            return
        }
        // Any Number is accepted and truncated by toInt, so a Long 7 or a Double 7.0 both look up
        // closure 7. An unknown or already released id returns without calling `$off`.
        if (callback is Number) {
            val closureId = callback.toInt()
            val registeredListener = JSMethodInvoke.getRegisteredClosure(appId, closureId)
            if (registeredListener == null) {
                return
            }
            // `$off` receives the registered closure object rather than the id. It is released
            // only afterwards, so it is still registered while JS removes it.
            JSMethodInvoke.invoke(appId, "\$off", eventName, registeredListener)
            JSMethodInvoke.release(appId, closureId)
            return
        }
        if (callback is JSMethodInvoke.Closure || callback is Function<*>) {
            JSMethodInvoke.invoke(appId, "\$off", eventName, callback)
            JSMethodInvoke.release(appId, callback)
            return
        }
        a_2.q("Unsupported emitter callback type: ${callback.javaClass.name}")
    }

    /**
     * Registers [callback] with the Emitter `$on` service method.
     *
     * @return The closure id of [callback], which can be passed to [off], or null when nothing
     * was registered.
     */
    fun on(eventName: String, callback: Function<*>): Number? {
        if (eventName.isBlank()) {
            a_2.q("eventName must not be blank")
            return null
        }
        val appId = HostEngine.currentApp?.id ?: run {
            DiagnosticLog.logError("Emitter requires an active UniApp to resolve appId")
            return null
        }
        // From here on, any failure releases the callback's closure and rethrows, so no id is left
        // registered without a listener.
        val closureId = JSMethodInvoke.getClosureId(appId, callback)
        try {
            JSMethodInvoke.setClosureArgsConverter(
                appId,
                closureId,
                object : JSMethodInvoke.ClosureArgsConverter {
                override fun convert(args: Array<Any?>): Array<Any?> {
                    return normalizeEmitterCallbackArgs(args)
                }
            }
            )
            // The callback itself is registered, not a wrapper, so passing that same callback to
            // [off] matches this listener.
            JSMethodInvoke.invoke(appId, "\$on", eventName, callback)
            return closureId
        } catch (error: Throwable) {
            JSMethodInvoke.release(appId, callback)
            throw error
        }
    }

    /**
     * Registers [callback] with the Emitter `$once` service method. The registered closure is
     * released after its first invocation.
     *
     * @return The closure id, which can be passed to [off], or null when nothing was registered.
     */
    fun once(eventName: String, callback: Function<*>): Number? {
        if (eventName.isBlank()) {
            a_2.q("eventName must not be blank")
            return null
        }
        val appId = HostEngine.currentApp?.id ?: run {
            DiagnosticLog.logError("Emitter requires an active UniApp to resolve appId")
            return null
        }
        // The wrapper captures itself so it can release its own closure after running.
        lateinit var wrapper: JSMethodInvoke.Closure
        // The release runs in finally, so the closure is freed even when the callback throws.
        // Because only this wrapper is registered, removing the listener needs the returned id,
        // not the original callback.
        wrapper = JSMethodInvoke.Closure { args ->
            try {
                invokeFunction(callback, args)
            } finally {
                JSMethodInvoke.release(appId, wrapper)
            }
        }
        // The id belongs to the wrapper, not to [callback].
        val closureId = JSMethodInvoke.getClosureId(appId, wrapper)
        try {
            JSMethodInvoke.setClosureArgsConverter(
                appId,
                closureId,
                object : JSMethodInvoke.ClosureArgsConverter {
                override fun convert(args: Array<Any?>): Array<Any?> {
                    return normalizeEmitterCallbackArgs(args)
                }
            }
            )
            JSMethodInvoke.invoke(appId, "\$once", eventName, wrapper)
            return closureId
        } catch (error: Throwable) {
            JSMethodInvoke.release(appId, wrapper)
            throw error
        }
    }
}
