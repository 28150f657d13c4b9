/*
 * Converts values that cross the bridge in both directions between script and native code. revive
 * walks incoming values recursively and turns marker objects into ArrayBuffers, UTSCallbacks,
 * UniElements or ComponentPublicInstances, while other maps and lists become UTSJSONObject and
 * UTSArray. The to* helpers convert between fastjson containers and UTS containers without looking
 * for markers. Callbacks created while keepCallbacksAlive is set are cached weakly by id, and a
 * reference queue purges their entries once they are collected;
 * clearCallbackCacheForRuntimeDestroy empties the cache when the runtime goes away.
 */
package io.dcloud.uniappxv.gen_bridge

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniappxv.HostEngine
import io.dcloud.uniappxv.json_bridge.compat.NativeCallbackOwner
import io.dcloud.uniappxv.json_bridge.compat.NativeCallbackRetain
import io.dcloud.uniappxv.json_bridge.core.BridgeArrayBufferIdRegistry
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.utils.UniLog
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import java.lang.ref.ReferenceQueue
import java.util.concurrent.ConcurrentHashMap

internal object GenBridgeValueConverter {
    /**
     * Weak references from callbackCache land here once their callbacks are collected, and
     * purgeClearedCallbacks drains it.
     */
    private val referenceQueue = ReferenceQueue<Any>()
    /**
     * Maps a callback id to a weakly held UTSCallback so that a keep-alive marker with a known id
     * reuses the same object instead of building a new one; it is only written when
     * keepCallbacksAlive is set.
     */
    private val callbackCache = ConcurrentHashMap<Int, CachedGenBridgeCallbackReference>()

    /**
     * Used by toJSONArray and toJSONObject to convert nested containers to fastjson form; scalars
     * and unknown types pass through unchanged.
     */
    private fun toJsonValue(value: Any?): Any? = when (value) {
        is UTSJSONObject -> value.toJSONObject()
        is Map<*, *> -> toJSONObject(value)
        is UTSArray<*> -> toJSONArray(value)
        is Iterable<*> -> toJSONArray(value)
        is Array<*> -> toJSONArray(value)
        else -> value
    }

    /**
     * Purging first means the returned count leaves out entries already sitting on the reference
     * queue.
     */
    fun clearCallbackCacheForRuntimeDestroy(): Int {
        purgeClearedCallbacks()
        val cachedCallbackCount = callbackCache.size
        callbackCache.clear()
        return cachedCallbackCount
    }

    /**
     * Marker checks run in a fixed order: ArrayBuffer, callback, UniElement, then component
     * instance. Only an object matching none of them has its fields revived. A UTSJSONObject or
     * UTSArray is changed in place and returned, fastjson objects, maps, iterables and arrays
     * produce new UTS containers, and any other value passes through.
     */
    fun revive(value: Any?, context: GenBridgeConvertContext?): Any? {
        if (value == null) {
            return null
        }
        when (value) {
            is UTSJSONObject -> {
                val arrayBuffer = toArrayBuffer(value, context)
                if (arrayBuffer != null) {
                    return arrayBuffer
                }
                val callback = createUTSCallback(value, context)
                if (callback != null) {
                    return callback
                }
                val element = reviveUniElement(value)
                if (element != null) {
                    return element
                }
                val instance = parseComponentPublicInstance(value)
                if (instance != null) {
                    return instance
                }
                // setValue rewrites each field in place, so the caller gets back the same
                // UTSJSONObject with its nested markers revived.
                value.dynamicJSONFields.entries.forEach {
                    it.setValue(revive(it.value, context))
                }
                return value
            }

            is UTSArray<*> -> {
                @Suppress("UNCHECKED_CAST")
                val array = value as UTSArray<Any?>
                for (index in 0 until array.size) {
                    array[index] = revive(array[index], context)
                }
                return array
            }

            is JSONObject -> {
                // innerMap is the map behind the fastjson object, so it goes through the same
                // marker checks as any other map.
                return reviveMap(value.innerMap, context)
            }

            is JSONArray -> {
                return UTSArray<Any?>().apply {
                    value.forEach { add(revive(it, context)) }
                }
            }

            is Map<*, *> -> {
                return reviveMap(value, context)
            }

            is Iterable<*> -> {
                return UTSArray<Any?>().apply {
                    value.forEach { add(revive(it, context)) }
                }
            }

            is Array<*> -> {
                return UTSArray<Any?>().apply {
                    value.asList().forEach { add(revive(it, context)) }
                }
            }
        }
        return value
    }

    /**
     * Null args gives an empty list; each argument is revived on its own against the shared
     * context.
     */
    fun reviveArgs(args: Iterable<*>?, context: GenBridgeConvertContext?): List<Any?> {
        if (args == null) {
            return emptyList()
        }
        return args.map { revive(it, context) }
    }

    /**
     * Expects a marker such as {__uni_type: "Arraybuffer", value: 3}, where value may also be a
     * numeric string like "3". The id then selects context.buffers[3]. A missing context, a
     * missing buffer or a negative id gives null.
     */
    fun toArrayBuffer(value: Any?, context: GenBridgeConvertContext?): ArrayBuffer? {
        if (value is ArrayBuffer) {
            return value
        }
        val type = getProperty(value, "__uni_type")?.toString()
        if (type != "Arraybuffer") {
            return null
        }
        val bufferId = getInteger(value, "value") ?: return null
        if (bufferId < 0) {
            return null
        }
        val byteBuffer = context?.buffers?.get(bufferId) ?: return null
        // duplicate shares the bytes but has its own position and limit, and clear sets position 0
        // and limit to capacity, so the ArrayBuffer spans the whole buffer whatever position the
        // caller left on the original.
        val sourceBuffer = byteBuffer.duplicate().apply { clear() }
        return ArrayBuffer.fromByteBuffer(sourceBuffer).also {
            // The new ArrayBuffer is recorded against its bridge id in
            // BridgeArrayBufferIdRegistry.
            BridgeArrayBufferIdRegistry.register(it, bufferId)
        }
    }

    fun toComponentPublicInstance(value: Any?): ComponentPublicInstance? = when (value) {
        is ComponentPublicInstance -> value
        is UTSJSONObject -> parseComponentPublicInstance(value)
        is JSONObject -> parseComponentPublicInstance(value)
        is Map<*, *> -> parseComponentPublicInstance(value)
        else -> null
    }

    /**
     * Null and unsupported types give null. An existing JSONArray is returned as is, while other
     * sources are rebuilt with their elements passed through toJsonValue.
     */
    fun toJSONArray(value: Any?): JSONArray? = when (value) {
        null -> null
        is JSONArray -> value
        is UTSArray<*> -> JSONArray().also { array ->
            value.forEach { array.add(toJsonValue(it)) }
        }
        is Iterable<*> -> JSONArray().also { array ->
            value.forEach { array.add(toJsonValue(it)) }
        }
        is Array<*> -> JSONArray().also { array ->
            value.forEach { array.add(toJsonValue(it)) }
        }
        else -> null
    }

    /**
     * Entries with null keys are skipped and other keys are stringified, so key 1 becomes "1"; if
     * UTSJSONObject.toJSONObject does not yield a JSONObject, the result is null.
     */
    fun toJSONObject(value: Any?): JSONObject? = when (value) {
        null -> null
        is JSONObject -> value
        is UTSJSONObject -> value.toJSONObject() as? JSONObject
        is Map<*, *> -> JSONObject().also { result ->
            value.entries.forEach { entry ->
                val key = entry.key ?: return@forEach
                result[key.toString()] = toJsonValue(entry.value)
            }
        }
        else -> null
    }

    /**
     * Unlike revive, this does no marker detection; elements go through toUTSValue, and an
     * existing UTSArray is returned without copying.
     */
    fun toUTSArray(value: Any?): UTSArray<Any?>? = when (value) {
        is UTSArray<*> -> {
            @Suppress("UNCHECKED_CAST")
            value as UTSArray<Any?>
        }
        is JSONArray -> UTSArray<Any?>().also { array ->
            value.forEach { array.add(toUTSValue(it)) }
        }
        is Iterable<*> -> UTSArray<Any?>().also { array ->
            value.forEach { array.add(toUTSValue(it)) }
        }
        is Array<*> -> UTSArray<Any?>().also { array ->
            value.asList().forEach { array.add(toUTSValue(it)) }
        }
        else -> null
    }

    /**
     * Anything other than a UTSJSONObject goes through toJSONObject first, so every type it
     * rejects gives null here.
     */
    fun toUTSJSONObject(value: Any?): UTSJSONObject? = when (value) {
        is UTSJSONObject -> value
        else -> toJSONObject(value)?.let { jsonObject ->
            UTSJSONObject().also { it.fillJSON(jsonObject) }
        }
    }

    fun toUTSValue(value: Any?): Any? = when (value) {
        is UTSJSONObject,
        is UTSArray<*>,
        is UTSCallback,
        is ArrayBuffer -> value
        is JSONObject -> toUTSJSONObject(value)
        is JSONArray -> toUTSArray(value)
        is Map<*, *> -> toUTSJSONObject(value)
        is Iterable<*> -> toUTSArray(value)
        is Array<*> -> toUTSArray(value)
        else -> value
    }

    fun toUniElement(value: Any?): UniElement? = when (value) {
        is UniElement -> value
        is UTSJSONObject -> reviveUniElement(value)
        is JSONObject -> reviveUniElement(value)
        is Map<*, *> -> reviveUniElement(value)
        else -> null
    }

    /**
     * The two-argument remove drops an entry only if it still holds this reference, so a newer
     * callback stored under the same id survives.
     */
    private fun purgeClearedCallbacks() {
        while (true) {
            val released = referenceQueue.poll() as? CachedGenBridgeCallbackReference ?: return
            callbackCache.remove(released.callbackId, released)
        }
    }

    /**
     * Uses the same marker order as the UTSJSONObject branch of revive, but always builds a new
     * UTSJSONObject, dropping null keys and stringifying the rest.
     */
    private fun reviveMap(map: Map<*, *>, context: GenBridgeConvertContext?): Any? {
        toArrayBuffer(map, context)?.let { return it }
        createUTSCallback(map, context)?.let { return it }
        reviveUniElement(map)?.let { return it }
        parseComponentPublicInstance(map)?.let { return it }

        val result = UTSJSONObject()
        map.entries.forEach { entry ->
            val key = entry.key ?: return@forEach
            result.set(key.toString(), revive(entry.value, context))
        }
        return result
    }

    /**
     * Needs __type__ "UniElement" and positive pageId and nodeId, and looks the node up through
     * the current app's page map and that page's element binder. Non-positive ids or a failed
     * lookup log a warning and give null; absent ids give null silently.
     */
    private fun reviveUniElement(value: Any?): UniElement? {
        if (getProperty(value, "__type__")?.toString() != "UniElement") {
            return null
        }
        val pageId = getInteger(value, "pageId") ?: return null
        val nodeId = getInteger(value, "nodeId") ?: return null
        if (pageId <= 0 || nodeId <= 0) {
            UniLog.w(TAG, "invalid UniElement marker, pageId=$pageId, nodeId=$nodeId")
            return null
        }
        val element = HostEngine.currentApp
            ?.pageManager
            ?.pageMap
            ?.get(pageId)
            ?.elementBinder
            ?.getElement(nodeId)
        if (element == null) {
            UniLog.w(TAG, "revive UniElement failed, pageId=$pageId, nodeId=$nodeId")
        }
        return element
    }

    private fun createUTSCallback(value: Any?, context: GenBridgeConvertContext?): UTSCallback? {
        // The raw property is compared with the string, so only a String value "UTSCallback"
        // matches.
        if (getProperty(value, "__uni_type") != "UTSCallback") {
            return null
        }
        // The id must be a Number greater than 0. Unlike getInteger, a numeric string is not
        // accepted, so "5" or 0 gives null.
        val callbackId = (getProperty(value, "value") as? Number)
            ?.toInt()
            ?.takeIf { it > 0 }
            ?: return null
        if (context == null) {
            return null
        }
        val jsCallback = context.callback ?: return null
        // With keep-alive on, a live cached callback is returned, so repeated markers with one id
        // give the same UTSCallback.
        if (context.keepCallbacksAlive) {
            purgeClearedCallbacks()
            val cached = callbackCache[callbackId]
            if (cached != null) {
                val cachedCallback = cached.get()
                if (cachedCallback != null) {
                    return cachedCallback
                }
                // The cached callback was collected, so its entry is stale
                callbackCache.remove(callbackId, cached)
            }
        }

        // retain can only be set after the UTSCallback exists, because retainBy takes it; the
        // lambda reads it when it is invoked.
        var retain: NativeCallbackRetain? = null
        val utsCallback = UTSCallback({ args ->
            val message = linkedMapOf("id" to callbackId, "params" to arrayOf(*args))
            if (context.keepCallbacksAlive) {
                jsCallback.invokeAndKeepAlive(message)
            } else if (jsCallback is NativeCallbackOwner) {
                // Owned callbacks are freed through their retain handle instead of on invoke
                jsCallback.invokeAndKeepAlive(message)
                retain?.release()
            } else {
                // Non-owner callbacks without keep-alive use plain invoke.
                jsCallback.invoke(message)
            }
            null
        }, callbackId)
        // Only NativeCallbackOwner callbacks get a retain handle, and the flag passed is the
        // inverse of keepCallbacksAlive; for others retain stays null.
        retain = (jsCallback as? NativeCallbackOwner)?.retainBy(utsCallback, !context.keepCallbacksAlive)
        if (context.keepCallbacksAlive) {
            purgeClearedCallbacks()
            // Replaces any earlier entry for the id. The replaced reference cannot evict this one
            // later, because purging removes by key and value.
            callbackCache[callbackId] = CachedGenBridgeCallbackReference(callbackId, utsCallback, referenceQueue)
        }
        return utsCallback
    }

    /**
     * Missing nodeId or pageId become empty strings and a missing uid becomes -1; unlike
     * UniElement there is no positivity check.
     */
    private fun parseComponentPublicInstance(value: Any?): ComponentPublicInstance? {
        if (getProperty(value, "__type__")?.toString() != "ComponentPublicInstance") {
            return null
        }
        return ComponentPublicInstance(
            getInteger(value, "nodeId")?.toString().orEmpty(),
            getInteger(value, "pageId")?.toString().orEmpty(),
            getInteger(value, "uid") ?: -1
        )
    }

    /**
     * For plain maps, a direct lookup comes first, then the first entry whose key's string form
     * matches, so maps with non-string keys still resolve; a key mapped to null also falls through
     * to the scan.
     */
    private fun getProperty(value: Any?, key: String): Any? = when (value) {
        is UTSJSONObject -> value.dynamicJSONFields[key]
        is JSONObject -> value[key]
        is Map<*, *> -> value[key] ?: value.entries.firstOrNull { it.key?.toString() == key }?.value
        else -> null
    }

    /**
     * Numbers are truncated by toInt, so 2.9 gives 2, and non-numeric strings give null.
     */
    private fun getInteger(value: Any?, key: String): Int? = when (val property = getProperty(value, key)) {
        is Number -> property.toInt()
        is String -> property.toIntOrNull()
        else -> null
    }

    private const val TAG = "GenBridgeValueConverter"
}

/**
 * A keep-alive callback held weakly under its id; when it is collected the reference shows up on
 * the queue and its cache entry is dropped.
 */
internal class CachedGenBridgeCallbackReference(
    val callbackId: Int,
    callback: io.dcloud.uts.UTSCallback,
    queue: java.lang.ref.ReferenceQueue<in io.dcloud.uts.UTSCallback>,
) : java.lang.ref.WeakReference<io.dcloud.uts.UTSCallback>(callback, queue)
