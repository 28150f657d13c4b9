/*
 * Bridges Kotlin callers and a JS engine run by native code. invoke converts arguments into a form
 * the native side accepts, runs the named uni method on the main thread and normalizes the result;
 * dispatchClosure runs the reverse path when native code calls a registered Kotlin callable.
 * Callables are kept per app in AppClosureRegistry instances held in closureRegistries, keyed by
 * appId, and addressed by positive closure ids. Registration happens implicitly when a closure is
 * passed as an argument or given a converter, and ends through release or clearApp, which also
 * free any native function handle.
 */
package io.dcloud.uniappxv.js_invoke

import android.os.Looper
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uts.UTSJSONObject
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import okhttp3.a_2
import v2.DiagnosticLog

object JSMethodInvoke {
    /**
     * One registry per appId; entries are created inside compute and dropped through
     * computeIfPresent, so creation and removal of a key are atomic with respect to each other.
     */
    private val closureRegistries = ConcurrentHashMap<Int, AppClosureRegistry>()

    /**
     * Checked before Function<*> wherever both could apply, so an object implementing this
     * interface is always called through its vararg invoke rather than by reflection.
     */
    fun interface Closure {
        operator fun invoke(vararg args: Any?): Any?
    }

    /**
     * Receives the arguments after normalizeResult has run on each one, and its return value
     * replaces them entirely.
     */
    fun interface ClosureArgsConverter {
        fun convert(args: Array<Any?>): Array<Any?>
    }

    @JvmStatic
    fun invoke(appId: Int, methodName: String, vararg args: Any?): Any? {
        if (appId < 0) {
            a_2.q("appId must be >= 0")
            return null
        }
        if (methodName.isBlank()) {
            a_2.q("methodName must not be blank")
            return null
        }

        // Arguments are converted before the app is looked up, so any closure among them is
        // registered in closureRegistries at this point.
        val preprocessedArgs = preprocessArgsForNative(appId, args)

        return try {
            val app = HostEngine.findAppById(appId)
                ?: error("App not found for appId=$appId")
            check(app.config.isJSEngine) {
                "App is not running with JS engine for appId=$appId"
            }
            // error() and check() above throw IllegalStateException, which the catch below
            // rethrows unchanged; only other Throwables, such as those from the native call, get
            // wrapped in JSMethodInvokeException.
            runOnMainThreadSync {
                invokeUniMethod(appId, methodName, preprocessedArgs)
            }.let(::normalizeResult)
        } catch (error: Throwable) {
            if (error is IllegalArgumentException || error is IllegalStateException) {
                throw error
            }
            throw JSMethodInvokeException("Failed to invoke JS method '$methodName' for appId=$appId", error)
        }
    }

    @JvmStatic
    fun <T> invokeTyped(appId: Int, methodName: String, resultClass: Class<T>, vararg args: Any?): T? {
        // convertToJsType returns the value unchanged unless resultClass is a JSAble type, and the
        // cast is unchecked, so a mismatched type surfaces only where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return convertToJsType(invoke(appId, methodName, *args), resultClass) as T?
    }

    @JvmStatic
    fun getClosureId(appId: Int, closure: Any): Int {
        if (appId < 0) {
            a_2.q("appId must be >= 0")
            return 0
        }
        // Returns 0 for rejected input; registry ids start at 1, so 0 never names a real closure.
        // Passing the same instance twice returns the same id.
        return when (closure) {
            is Closure -> registerClosure(appId, closure).closureId
            is Function<*> -> registerClosure(appId, closure).closureId
            else -> {
                DiagnosticLog.warn("Unsupported Kotlin callable type: ${closure.javaClass.name}")
                0
            }
        }
    }

    internal fun release(appId: Int, closureId: Int) {
        if (appId < 0) {
            a_2.q("appId must be >= 0")
            return
        }
        if (closureId <= 0) {
            a_2.q("closureId must be > 0")
            return
        }
        // A missing registry or unknown id yields null, which releaseClosureReference ignores.
        val reference = closureRegistries[appId]?.release(closureId)
        releaseClosureReference(appId, reference)
    }

    @JvmStatic
    fun release(appId: Int, closure: Any) {
        if (appId < 0) {
            a_2.q("appId must be >= 0")
            return
        }
        if (closure !is Closure && closure !is Function<*>) {
            DiagnosticLog.warn("Unsupported Kotlin callable type: ${closure.javaClass.name}")
            return
        }
        // Matching is by identity, so an equal but distinct callable instance is not released.
        val reference = closureRegistries[appId]?.release(closure)
        releaseClosureReference(appId, reference)
    }

    @JvmStatic
    fun setClosureArgsConverter(
        appId: Int,
        closureId: Int,
        converter: ClosureArgsConverter?,
    ) {
        if (appId < 0) {
            a_2.q("appId must be >= 0")
            return
        }
        if (closureId <= 0) {
            a_2.q("closureId must be > 0")
            return
        }

        // Unlike the overload below, this one never registers anything; the closure must already
        // exist.
        val reference = closureRegistries[appId]?.get(closureId)
        if (reference == null) {
            DiagnosticLog.report("Closure not found for appId=$appId closureId=$closureId")
            return
        }
        reference.argsConverter = converter
    }

    @JvmStatic
    fun setClosureArgsConverter(
        appId: Int,
        closure: Any,
        converter: ClosureArgsConverter?,
    ) {
        if (appId < 0) {
            a_2.q("appId must be >= 0")
            return
        }
        if (closure !is Closure && closure !is Function<*>) {
            DiagnosticLog.warn("Unsupported Kotlin callable type: ${closure.javaClass.name}")
            return
        }
        // Registers the closure if it is new, so setting a converter also makes the closure
        // callable by id until it is released.
        registerClosure(appId, closure).argsConverter = converter
    }

    internal fun releaseJSObjectHandle(handle: Long) {
        if (handle == 0L) {
            return
        }
        nativeReleaseJSObjectHandle(handle)
    }

    @JvmStatic
    fun dispatchClosure(appId: Int, closureId: Int, vararg args: Any?): Any? {
        // No appId or closureId validation here; a negative or unknown id simply finds no registry
        // or entry and yields null.
        val registry = closureRegistries[appId]
        if (registry == null) {
            DiagnosticLog.report("Closure registry not found for appId=$appId")
            return null
        }
        val reference = registry.get(closureId)
        if (reference == null) {
            DiagnosticLog.report("Closure not found for appId=$appId closureId=$closureId")
            return null
        }
        // runCatching catches every Throwable, including IllegalArgumentException from
        // convertToJsType, so all failures reach the caller wrapped in JSMethodInvokeException.
        return runCatching {
            val normalizedArgs = Array(args.size) { index -> normalizeResult(args[index]) }
            val finalArgs = reference.argsConverter?.convert(normalizedArgs) ?: normalizedArgs
            invokeCallable(reference.callable, finalArgs)
        }.getOrElse { error ->
            throw JSMethodInvokeException("Failed to invoke Kotlin closure for appId=$appId closureId=$closureId", error)
        }.let(::normalizeResult)
    }

    internal fun getRegisteredClosure(appId: Int, closureId: Int): Any? {
        if (appId < 0) {
            a_2.q("appId must be >= 0")
            return null
        }
        if (closureId <= 0) {
            a_2.q("closureId must be > 0")
            return null
        }
        return closureRegistries[appId]?.get(closureId)?.callable
    }

    internal fun clearApp(appId: Int) {
        // Native object handles are cleared first, then the registry is removed so no new dispatch
        // can find its closures before their function handles are freed.
        nativeClearAppJSObjectHandles(appId)
        val registry = closureRegistries.remove(appId) ?: return
        registry.clear().forEach { reference ->
            val handle = reference.nativeFunctionHandle
            // A handle of 0 means no native function is held, so nothing is released for that
            // entry.
            if (handle != 0L) {
                reference.nativeFunctionHandle = 0L
                nativeReleaseClosureHandle(handle)
            }
        }
    }

    /**
     * Replaces a JSAble argument in the array handed to native code, carrying only its appId and
     * nonzero native handle.
     */
    class JSObjectArgReference(
        @JvmField val appId: Int,
        @JvmField val nativeHandle: Long,
    )

    /**
     * Identifies one registered callable; closureId is unique only within the registry of appId.
     */
    class ClosureReference(
        @JvmField val appId: Int,
        @JvmField val closureId: Int,
        val callable: Any,
    ) {
        /**
         * Volatile because it is written without the registry lock and may be read by
         * dispatchClosure on another thread.
         */
        @Volatile
        var argsConverter: ClosureArgsConverter? = null

        /**
         * Zeroed before the native release call, so a second release path finds 0 and skips
         * freeing it again.
         */
        @JvmField
        var nativeFunctionHandle: Long = 0L
    }

    class AppClosureRegistry {
        private val referencesById = LinkedHashMap<Int, ClosureReference>()
        /**
         * Only increases within one registry, but an emptied registry is discarded, so ids restart
         * at 1: register A gets 1, releasing it drops the registry, and a later B also gets 1.
         */
        private var nextClosureId = 1

        // Reuses the existing registration when the same callable instance is registered again.
        @Synchronized
        fun register(appId: Int, callable: Any): ClosureReference {
            // Linear scan by reference identity, so each registration costs time proportional to
            // the number of live closures.
            referencesById.entries.firstNotNullOfOrNull { entry ->
                if (entry.value.callable === callable) entry.value else null
            }?.let { return it }
            val reference = ClosureReference(
                appId = appId,
                closureId = nextClosureId++,
                callable = callable,
            )
            referencesById[reference.closureId] = reference
            return reference
        }

        @Synchronized
        fun get(closureId: Int): ClosureReference? = referencesById[closureId]

        @Synchronized
        fun release(closureId: Int): ClosureReference? = referencesById.remove(closureId)

        @Synchronized
        fun release(callable: Any): ClosureReference? =
            referencesById.entries.firstNotNullOfOrNull { entry ->
                if (entry.value.callable === callable) {
                    // Removing while iterating is tolerated because firstNotNullOfOrNull stops at
                    // this first non-null result and never advances the iterator again.
                    referencesById.remove(entry.key)
                    entry.value
                } else {
                    null
                }
            }

        @Synchronized
        fun clear(): List<ClosureReference> {
            // The snapshot is taken before clearing so clearApp can still free each native handle
            // after the map is empty.
            val references = referencesById.values.toList()
            referencesById.clear()
            return references
        }

        @Synchronized
        fun isEmpty(): Boolean = referencesById.isEmpty()
    }

    private fun registerClosure(appId: Int, callable: Any): ClosureReference {
        var reference: ClosureReference? = null
        // register runs inside compute, so it cannot interleave with the computeIfPresent in
        // releaseClosureReference that might drop the same registry.
        closureRegistries.compute(appId) { _, existing ->
            (existing ?: AppClosureRegistry()).also { reference = it.register(appId, callable) }
        }
        // compute always runs the lambda, so reference is set by the time this line executes.
        return reference!!
    }

    /**
     * Produces a fresh array; the caller's args are never modified.
     */
    internal fun preprocessArgsForNative(appId: Int, args: Array<out Any?>): Array<Any?> = Array(args.size) { index ->
        toJsArgument(appId, args[index])
    }

    /**
     * Closures become ClosureReference objects, Char becomes a one-character String and Iterables
     * become arrays; anything unmatched becomes null after a_2.q is called, as does a JSAble whose
     * handle is 0.
     */
    private fun toJsArgument(appId: Int, value: Any?): Any? = when (value) {
        null -> null
        is Boolean,
        is String,
        -> value

        is Number -> value

        is Char -> value.toString()

        is JSAble -> toJsObjectArg(appId, value)

        is Closure -> registerClosure(appId, value)

        is Function<*> -> registerClosure(appId, value)

        is Array<*> -> Array(value.size) { index -> toJsArgument(appId, value[index]) }

        is ByteArray,
        is ShortArray,
        is IntArray,
        is LongArray,
        is FloatArray,
        is DoubleArray,
        is BooleanArray,
        is CharArray,
        -> value

        is UTSJSONObject -> toJsMap(appId, value.toMap())

        is Iterable<*> -> value.map { item -> toJsArgument(appId, item) }.toTypedArray()

        is Map<*, *> -> toJsMap(appId, value)

        else -> {
            a_2.q("Unsupported JS invoke argument type: ${value.javaClass.name}")
            null
        }
    }

    /**
     * Insertion order is kept; one non-String key discards the whole map, so mapOf(1 to "a")
     * converts to null, not to an empty map.
     */
    private fun toJsMap(appId: Int, value: Map<*, *>): Map<String, Any?>? {
        val result = LinkedHashMap<String, Any?>(value.size)
        for ((key, item) in value) {
            val stringKey = key as? String ?: run {
                a_2.q("JS invoke map keys must be String")
                return null
            }
            result[stringKey] = toJsArgument(appId, item)
        }
        return result
    }

    private fun toJsObjectArg(appId: Int, value: JSAble): JSObjectArgReference? {
        val nativeHandle = value.nativeHandle
        // A zero handle is treated as having no JS object behind it.
        if (nativeHandle == 0L) {
            DiagnosticLog.warn("JSAble argument ${value.javaClass.name} has invalid nativeHandle=0")
            return null
        }
        return JSObjectArgReference(
            appId = appId,
            nativeHandle = nativeHandle,
        )
    }

    /**
     * Every Number becomes Double, so Int 3 arrives as 3.0, and a Long above 2^53 loses precision:
     * 9007199254740993 becomes 9.007199254740992E15. Unit maps to null and primitive arrays become
     * boxed object arrays.
     */
    internal fun normalizeResult(value: Any?): Any? = when (value) {
        null, Unit -> {
            null
        }

        is Boolean, is String -> value

        is Number -> value.toDouble()

        is JSAble -> value.also { JSAbleHandleWatcher.watch(it) }

        is Array<*> -> Array(value.size) { index -> normalizeResult(value[index]) }

        is ByteArray -> Array(value.size) { index -> value[index].toDouble() }
        is ShortArray -> Array(value.size) { index -> value[index].toDouble() }
        is IntArray -> Array(value.size) { index -> value[index].toDouble() }
        is LongArray -> Array(value.size) { index -> value[index].toDouble() }
        is FloatArray -> Array(value.size) { index -> value[index].toDouble() }
        is DoubleArray -> Array(value.size) { index -> value[index] }
        is BooleanArray -> Array(value.size) { index -> value[index] }
        is CharArray -> Array(value.size) { index -> value[index].toString() }

        is Map<*, *> -> {
            val result = LinkedHashMap<String, Any?>(value.size)
            for ((key, item) in value) {
                val stringKey = key as? String ?: run {
                    a_2.q("JS result map keys must be String")
                    // This return leaves normalizeResult itself, so the current map becomes null;
                    // when nested, only that entry is null and the outer map survives.
                    return null
                }
                result[stringKey] = normalizeResult(item)
            }
            result
        }

        else -> {
            // Iterables are not listed here, so a List result lands in this branch.
            a_2.q("Unsupported JS result type: ${value.javaClass.name}")
            null
        }
    }

    private fun invokeUniMethod(
        appId: Int,
        name: String,
        args: Array<Any?>,
    ): Any? {
        return nativeInvokeUniJSMethod(appId, name, args)
    }

    /**
     * Accepts either a live JSAble or a tagged map; a handle given as the String "42" parses to
     * 42L, while "abc" or a missing handle yields null.
     */
    internal fun extractJSObjectNativeHandle(value: Any?): Long? {
        if (value is JSAble) {
            return value.nativeHandle.takeIf { it != 0L }
        }
        val map = value as? Map<*, *> ?: return null
        if (map["__dc_uni_type"] != "jsObject") {
            return null
        }
        return when (val nativeHandle = map["__dc_uni_nativeHandle"]) {
            is Number -> nativeHandle.toLong()
            is String -> nativeHandle.toLongOrNull()
            else -> null
        }
    }

    private fun convertToJsType(value: Any?, targetClass: Class<*>): Any? {
        if (value == null) {
            return null
        }
        // Values already of the target type, and all non-JSAble targets, are returned untouched.
        if (targetClass.isInstance(value)) {
            return value
        }
        if (!JSAble::class.java.isAssignableFrom(targetClass)) {
            return value
        }

        val nativeHandle = when (value) {
            is JSAble -> value.nativeHandle
            else -> extractJSObjectNativeHandle(value)
        }
        // A map without a usable handle is handed back as is instead of failing.
        if (nativeHandle == null) {
            return value
        }

        if (targetClass.isInterface || Modifier.isAbstract(targetClass.modifiers)) {
            a_2.q("JSAble target type ${targetClass.name} must be a concrete class with a no-arg constructor")
            return null
        }

        val instance = runCatching {
            // Any constructor, including a private one, is used as long as it takes no arguments;
            // a failure is rethrown as IllegalArgumentException.
            targetClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        }.getOrElse { error ->
            throw IllegalArgumentException("Failed to instantiate JSAble target type ${targetClass.name}", error)
        }
        val jsAble = instance as? JSAble ?: run {
            a_2.q("Target type ${targetClass.name} does not implement JSAble")
            return null
        }
        // The new instance shares the native handle of the original value and is then passed to
        // JSAbleHandleWatcher.watch, as normalizeResult does for JSAble results.
        jsAble.nativeHandle = nativeHandle
        JSAbleHandleWatcher.watch(jsAble)
        return jsAble
    }

    // Calls the invoke method with the most parameters; missing arguments are passed as null.
    internal fun invokeKotlinFunction(callable: Function<*>, args: Array<Any?>): Any? {
        val invokeMethods = callable.javaClass.methods.filter { method -> method.name == "invoke" }
        val method = invokeMethods.maxByOrNull { candidate -> candidate.parameterTypes.size }
        if (method == null) {
            a_2.q("Unsupported Kotlin function type: ${callable.javaClass.name}")
            return null
        }
        method.isAccessible = true

        val parameterCount = method.parameterTypes.size
        // Extra arguments are dropped: two args for a one-parameter invoke pass only the first,
        // while one arg for two parameters passes the converted first value and null.
        val convertedArgs = Array(parameterCount) { index ->
            val arg = args.getOrNull(index)
            arg?.let { value ->
                convertToJsType(value, method.parameterTypes[index]) ?: value
            }
        }
        return method.invoke(callable, *convertedArgs)
    }

    private fun releaseClosureReference(appId: Int, reference: ClosureReference?) {
        reference ?: return
        // Reads and zeroes the handle before the native call so clearApp and this path cannot free
        // the same handle twice from one reference.
        val handle = reference.nativeFunctionHandle
        if (handle != 0L) {
            reference.nativeFunctionHandle = 0L
            nativeReleaseClosureHandle(handle)
        }
        // An emptied registry is dropped; the next registerClosure recreates one through compute.
        closureRegistries.computeIfPresent(appId) { _, registry ->
            if (registry.isEmpty()) null else registry
        }
    }

    /**
     * Closure is matched first, so an object implementing both types is always called directly.
     */
    private fun invokeCallable(callable: Any, args: Array<Any?>): Any? = when (callable) {
        is Closure -> callable.invoke(*args)
        is Function<*> -> invokeKotlinFunction(callable, args)
        else -> {
            a_2.q("Unsupported Kotlin callable type: ${callable.javaClass.name}")
            null
        }
    }

    internal fun <T> runOnMainThreadSync(block: () -> T): T? {
        // Runs inline on the main thread, which also prevents a self-wait when invoke is already
        // called there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return block()
        }

        val result = AtomicReference<T?>()
        val error = AtomicReference<Throwable?>()
        val completed = AtomicBoolean(false)
        // The result is read right after this call returns, so it relies on the native side
        // returning only once the runnable has finished or been dropped.
        nativeRunOnMainThreadSync(Runnable {
            try {
                result.set(block())
            } catch (throwable: Throwable) {
                error.set(throwable)
            } finally {
                completed.set(true)
            }
        })
        return if (completed.get()) {
            // An exception thrown by block is rethrown on the calling thread, where invoke wraps
            // it unless it is IllegalArgumentException or IllegalStateException.
            error.get()?.let { throwable -> throw throwable }
            result.get()
        } else {
            // The caller receives null here as well, indistinguishable from a block that returned
            // null.
            DiagnosticLog.report("Native main-thread task was not executed")
            null
        }
    }

    @JvmStatic
    private external fun nativeInvokeUniJSMethod(appId: Int, name: String, args: Array<Any?>): Any?

    @JvmStatic
    private external fun nativeClearAppJSObjectHandles(appId: Int)

    @JvmStatic
    private external fun nativeReleaseClosureHandle(handle: Long)

    @JvmStatic
    private external fun nativeReleaseJSObjectHandle(handle: Long)

    @JvmStatic
    private external fun nativeRunOnMainThreadSync(task: Runnable)
}
