package io.dcloud.uts

import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Where script calls reach native modules: each module registers one dispatcher under its name,
 * taking a method id and the arguments. Objects made for script are kept under an instance id
 * until destroyed.
 */
object UTSBridge {
    private val modules = ConcurrentHashMap<String, (Number, Array<Any?>) -> Any?>()
    private val instances = ConcurrentHashMap<Int, Any>()
    private val instanceIds = IdentityHashMap<Any, Int>()
    private val nextInstanceId = AtomicInteger(0)

    @JvmStatic
    fun registerUTSMethod(moduleName: String, dispatcher: (methodId: Number, args: Array<Any?>) -> Any?) {
        modules[moduleName] = dispatcher
    }

    /** Calls method methodId of a module; throws UTSError when the module is not registered. */
    @JvmStatic
    fun invokeUTSMethod(moduleName: String, methodId: Number, args: Array<Any?>?): Any? {
        val dispatcher = modules[moduleName] ?: throw UTSError("module $moduleName not found")
        return dispatcher(methodId, args ?: arrayOf())
    }

    /** Keeps an object for script and gives its instance id (the same id for the same object); null stays null. */
    @JvmStatic
    fun registerJavaScriptClassInstance(instance: Any?): Number? = if (instance == null) null else synchronized(instanceIds) {
        instanceIds.getOrPut(instance) {
            val id = nextInstanceId.incrementAndGet()
            instances[id] = instance
            id
        }
    }

    @JvmStatic
    fun getJavaScriptClassInstance(instanceId: Number): Any? = instances[instanceId.toInt()]

    @JvmStatic
    fun destroyInstance(instance: Any) {
        synchronized(instanceIds) {
            instanceIds.remove(instance)?.let { instances.remove(it) }
        }
    }
}
