package io.dcloud.uniappxv.json_bridge.uts

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import io.dcloud.uniappxv.gen_bridge.GenBridgeConvertContext
import io.dcloud.uniappxv.gen_bridge.GenBridgeValueConverter
import io.dcloud.uniappxv.json_bridge.compat.JSCallback
import io.dcloud.uniappxv.json_bridge.compat.NativeCallbackOwner
import io.dcloud.uniappxv.json_bridge.compat.NativeCallbackRetain
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import kotlin.reflect.KFunction

/**
 * Runs a UTS (native plugin) call described by a JSON request from the JS side:
 *
 * - `package` + `class`: the Kotlin/Java class (a class name with a dot is taken as it is);
 * - `type`: "static" (a static/top-level function, or a member of a Kotlin object or companion),
 *   "instance" (a method of the instance registered under `id`), "construct"/"constructor" (a new
 *   instance; answers with its registered id), "getter"/"setter" (property `name`);
 * - `name` (or `method`): the member; `params`: the arguments.
 *
 * A numeric argument in the place of a UTSCallback/function parameter is a JS callback id: the
 * call's [JSCallback] gets `{id, params}` when the native side calls it back. JSON objects and
 * arrays become UTSJSONObject/UTSArray for parameters of those types. The answer is a
 * [ReturnResult]; any failure becomes its errMsg.
 */
class ProxyModule {

    internal companion object {
        /** Kept-alive JS callbacks by callback id (cleared when the runtime is destroyed). */
        val keptCallbacks = java.util.concurrent.ConcurrentHashMap<Int, UTSCallback>()
    }

    private class ResolvedCall(val method: Method?, val constructor: Constructor<*>?, val target: Any?, val args: List<Any?>)

    /** The sync entry (the facade blocks on it). Returns a [ReturnResult]. */
    suspend fun invokeSync(options: JSONObject, callback: JSCallback?, buffers: Map<Int, ByteBuffer>?): Any? {
        return execute(options, callback, buffers, keepCallbacksAlive = true)
    }

    /** The async entry: the answer goes to [callback] as the result map. */
    suspend fun invokeAsync(options: JSONObject, callback: JSCallback?, buffers: Map<Int, ByteBuffer>?) {
        val result = execute(options, callback, buffers, keepCallbacksAlive = false)
        val json = result.toJSON()
        if (callback is NativeCallbackOwner) {
            callback.invokeTerminal(json)
        } else {
            callback?.invoke(json)
        }
    }

    private suspend fun execute(options: JSONObject, callback: JSCallback?, buffers: Map<Int, ByteBuffer>?, keepCallbacksAlive: Boolean): ReturnResult {
        val result = ReturnResult()
        val call = try {
            resolve(options, callback, buffers, keepCallbacksAlive)
        } catch (t: Throwable) {
            result.updateError(formatThrowableMessage("uts method error::", t))
            return result
        }
        val resultRef = Ref.ObjectRef<Any?>()
        val constructor = call.constructor
        if (constructor != null) {
            try {
                val instance = constructor.newInstance(*call.args.toTypedArray())
                result.params = UTSBridge.registerJavaScriptClassInstance(instance!!)
            } catch (t: Throwable) {
                result.updateError(formatThrowableMessage("uts constructor error::", t))
            }
            return result
        }
        val method = call.method ?: run {
            result.updateError("uts method error::method not found")
            return result
        }
        // The call runs in its own supervised scope so a failure reaches the handler (which
        // writes errMsg) instead of cancelling the caller.
        val scope = CoroutineScope(Dispatchers.Unconfined + SupervisorJob())
        WrapDoTypeActionLauncher(resultRef, result, this, method, call.target, call.args).run(scope).join()
        if (!result.isError) {
            result.params = toJsValue(resultRef.element)
        }
        return result
    }

    private fun resolve(options: JSONObject, callback: JSCallback?, buffers: Map<Int, ByteBuffer>?, keepCallbacksAlive: Boolean): ResolvedCall {
        val className = options.getString("class") ?: throw IllegalArgumentException("class is missing")
        val pkg = options.getString("package")
        val fullName = if (className.contains('.') || pkg.isNullOrEmpty()) className else "$pkg.$className"
        val type = options.getString("type") ?: "static"
        val name = options.getString("name") ?: options.getString("method") ?: ""
        val params: List<Any?> = (options.get("params") as? List<*>)?.toList() ?: emptyList()
        val clazz = Class.forName(fullName)

        when (type) {
            "construct", "constructor" -> {
                val ctor = clazz.constructors.firstOrNull { it.parameterTypes.size == params.size }
                    ?: throw NoSuchMethodException("$fullName.<init>(${params.size})")
                return ResolvedCall(null, ctor, null, convertArgs(ctor.parameterTypes, params, callback, keepCallbacksAlive, buffers))
            }
            "instance" -> {
                val id = (options.get("id") as? Number) ?: options.getString("id")?.toIntOrNull()
                    ?: throw IllegalArgumentException("instance id is missing")
                val target = UTSBridge.getJavaScriptClassInstance(id) ?: throw IllegalStateException("instance $id is not registered")
                val method = findMethod(target.javaClass, name, params.size, static = false)
                    ?: throw NoSuchMethodException("${target.javaClass.name}.$name(${params.size})")
                return ResolvedCall(method, null, target, convertArgs(method.parameterTypes, params, callback, keepCallbacksAlive, buffers))
            }
            "getter", "setter" -> {
                val accessor = (if (type == "getter") "get" else "set") + name.replaceFirstChar { it.uppercase() }
                val instanceId = options.get("id") as? Number
                val target = if (instanceId != null) UTSBridge.getJavaScriptClassInstance(instanceId) else staticTarget(clazz, accessor, params.size)
                val owner = target?.javaClass ?: clazz
                val method = findMethod(owner, accessor, params.size, static = target == null)
                    ?: throw NoSuchMethodException("${owner.name}.$accessor(${params.size})")
                return ResolvedCall(method, null, target, convertArgs(method.parameterTypes, params, callback, keepCallbacksAlive, buffers))
            }
            else -> {
                val target = staticTarget(clazz, name, params.size)
                val owner = target?.javaClass ?: clazz
                val method = findMethod(owner, name, params.size, static = target == null)
                    ?: throw NoSuchMethodException("$fullName.$name(${params.size})")
                return ResolvedCall(method, null, target, convertArgs(method.parameterTypes, params, callback, keepCallbacksAlive, buffers))
            }
        }
    }

    /** Null for a real static method; else the Kotlin object (INSTANCE) or companion holding it. */
    private fun staticTarget(clazz: Class<*>, name: String, count: Int): Any? {
        if (findMethod(clazz, name, count, static = true) != null) return null
        runCatching { clazz.getField("INSTANCE").get(null) }.getOrNull()?.let { instance ->
            if (findMethod(instance.javaClass, name, count, static = false) != null) return instance
        }
        runCatching { clazz.getField("Companion").get(null) }.getOrNull()?.let { companion ->
            if (findMethod(companion.javaClass, name, count, static = false) != null) return companion
        }
        return null
    }

    private fun findMethod(clazz: Class<*>, name: String, count: Int, static: Boolean): Method? =
        clazz.methods.firstOrNull { it.name == name && it.parameterTypes.size == count && Modifier.isStatic(it.modifiers) == static }

    private fun convertArgs(types: Array<Class<*>>, params: List<Any?>, callback: JSCallback?, keepCallbacksAlive: Boolean, buffers: Map<Int, ByteBuffer>?): List<Any?> =
        params.mapIndexed { index, value -> convertArg(types[index], value, callback, keepCallbacksAlive, buffers) }

    private fun convertArg(type: Class<*>, value: Any?, callback: JSCallback?, keepCallbacksAlive: Boolean, buffers: Map<Int, ByteBuffer>?): Any? {
        if (value == null) return null
        if (value is Number && (type == UTSCallback::class.java || Function::class.java.isAssignableFrom(type))) {
            val callbackId = value.toInt()
            // A kept-alive callback id always maps to the same UTSCallback, so a later
            // unsubscribe with the same JS function finds the one registered before.
            val cached = if (keepCallbacksAlive) keptCallbacks[callbackId] else null
            if (cached != null) {
                return if (type == UTSCallback::class.java) cached else functionOf(type, cached)
            }
            // The callback holds its own retain on the native callback, so it still reaches script
            // after the call that brought it has ended.
            var retain: NativeCallbackRetain? = null
            val utsCallback = UTSCallback({ args ->
                val message = linkedMapOf("id" to callbackId, "params" to args.map { toJsValue(it) })
                if (keepCallbacksAlive) {
                    callback?.invokeAndKeepAlive(message)
                } else if (callback is NativeCallbackOwner) {
                    callback.invokeAndKeepAlive(message)
                    retain?.release()
                } else {
                    callback?.invoke(message)
                }
                null
            }, callbackId)
            retain = (callback as? NativeCallbackOwner)?.retainBy(utsCallback, !keepCallbacksAlive)
            if (keepCallbacksAlive) keptCallbacks[callbackId] = utsCallback
            if (type == UTSCallback::class.java) return utsCallback
            return functionOf(type, utsCallback)
        }
        return when {
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> (value as? Number)?.toInt() ?: value
            type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType -> (value as? Number)?.toLong() ?: value
            type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType -> (value as? Number)?.toDouble() ?: value
            type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType -> (value as? Number)?.toFloat() ?: value
            type == String::class.java -> value as? String ?: value.toString()
            // {"__uni_type":"Arraybuffer","value":id} names one of the call's buffers.
            type == ArrayBuffer::class.java -> GenBridgeValueConverter.toArrayBuffer(value, GenBridgeConvertContext(buffers = buffers)) ?: value
            UTSJSONObject::class.java.isAssignableFrom(type) && value is Map<*, *> -> UTSJSONObject(value)
            UTSArray::class.java.isAssignableFrom(type) && value is List<*> -> UTSArray(value.map { toNative(it) })
            else -> value
        }
    }

    private fun toNative(value: Any?): Any? = when (value) {
        is JSONObject -> UTSJSONObject(value)
        is JSONArray -> UTSArray(value.map { toNative(it) })
        else -> value
    }

    /** A Kotlin function value of the parameter's arity that forwards to the callback. */
    private fun functionOf(type: Class<*>, cb: UTSCallback): Any {
        val f0: () -> Any? = { cb.invoke() }
        val f1: (Any?) -> Any? = { a -> cb.invoke(a) }
        val f2: (Any?, Any?) -> Any? = { a, b -> cb.invoke(a, b) }
        val f3: (Any?, Any?, Any?) -> Any? = { a, b, c -> cb.invoke(a, b, c) }
        return when (type) {
            Function0::class.java -> f0
            Function2::class.java -> f2
            Function3::class.java -> f3
            else -> f1
        }
    }

    /** Values handed back to JS: UTS JSON objects/arrays as plain maps/lists. */
    private fun toJsValue(value: Any?): Any? = when (value) {
        null, is Unit -> null
        is UTSJSONObject -> value.toMap()
        else -> value
    }

    /** Runs a Kotlin function with the given arguments (for calls resolved to a KFunction). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getFunctionExecuteRet(fn: KFunction<*>, vararg args: Any?): T? = fn.call(*args) as T?

    /** "<prefix><class>: <message>" of the root cause (reflection wrappers unwrapped). */
    fun formatThrowableMessage(prefix: String, throwable: Throwable): String {
        var cause: Throwable = throwable
        while (cause is InvocationTargetException && cause.targetException != null) {
            cause = cause.targetException
        }
        UniLog.e("ProxyModule", prefix + (cause.message ?: cause.javaClass.name), cause)
        return prefix + cause.javaClass.name + ": " + (cause.message ?: "")
    }
}

/** Drops the kept-alive JS callbacks of the JSON bridge (the runtime is being destroyed). */
fun clearUTSCallbackCacheForRuntimeDestroy() {
    ProxyModule.keptCallbacks.clear()
}
