package io.dcloud.uts

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.internal.LinkedTreeMap
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.LogSelf
import io.dcloud.uts.log.LogSelfV2Simple

/**
 * The script's plain object: an ordered set of named values, read and written as obj["key"],
 * and by key paths such as "a.b[0].c" through the typed getters.
 */
open class UTSJSONObject() : IUTSObject, IJsonStringify, LogSelf, LogSelfV2Simple {

    private val fields = LinkedTreeMap<String, Any?>()

    /** Set when the object stands for an array read from JSON. */
    open var `__$arrayContent`: JSONArray? = null

    /** Copies a map, another object, or the properties of a typed object. */
    constructor(value: Any?) : this() {
        when (value) {
            null -> {}
            is UTSJSONObject -> fields.putAll(value.dynamicJSONFields)
            is JSONObject -> fillJSON(value)
            is kotlin.collections.Map<*, *> -> for ((k, v) in value) if (k != null) fields[k.toString()] = v
            is IUTSObject -> for (k in value.resolveUTSKeyIterator()) fields[k] = value[k]
        }
    }

    open val dynamicJSONFields: LinkedTreeMap<String, Any?>
        get() = fields

    override operator fun get(name: Any): Any? = dynamicJSONFields[name.toString()]

    override operator fun set(name: Any, value: Any?) {
        fields[name.toString()] = value
    }

    override fun resolveUTSKeyIterator(): Iterable<String> = ArrayList(dynamicJSONFields.keys)

    open fun hasOwnProperty(key: String): Boolean = dynamicJSONFields.containsKey(key)

    /** The keys, as a for-in over the object walks them. */
    operator fun iterator(): Iterator<String> = ArrayList(dynamicJSONFields.keys).iterator()

    open fun keys(): UTSArray<String> = UTSArray(dynamicJSONFields.keys)

    /** Fills this object from a fastjson object, nested objects and arrays converted. */
    open fun fillJSON(json: JSONObject) {
        for ((k, v) in json) fields[k] = fromFastJson(v)
    }

    open fun toMap(): Map<String, Any?> {
        val map = Map<String, Any?>()
        for ((k, v) in dynamicJSONFields) map.put(k, v)
        return map
    }

    /** The fastjson form: a JSONArray when this stands for an array, else a JSONObject. */
    open fun toJSONObject(): com.alibaba.fastjson.JSON {
        `__$arrayContent`?.let { return it }
        val result = JSONObject(true)
        for ((k, v) in dynamicJSONFields) result[k] = toFastJson(v)
        return result
    }

    open fun toJSONString(): String = JSON.stringify(this)

    /**
     * Follows a key path: "a.b" reads b of a, "a[0]" the first element of a. A key that is
     * present as written wins over its reading as a path.
     */
    open fun resolveKeyPath(key: String): Any? {
        if (dynamicJSONFields.containsKey(key)) return dynamicJSONFields[key]
        var current: Any? = this
        for (part in splitKeyPath(key)) {
            current = when (current) {
                is UTSJSONObject -> current[part]
                is List<*> -> part.toIntOrNull()?.let { current.getOrNull(it) }
                is kotlin.collections.Map<*, *> -> current[part]
                is IUTSObject -> current[part]
                else -> return null
            }
        }
        return current
    }

    open fun getAny(key: String): Any? = resolveKeyPath(key)

    open fun getString(key: String): String? = resolveKeyPath(key) as? String

    open fun getString(key: String, def: String): String = getString(key) ?: def

    open fun getNumber(key: String): Number? = resolveKeyPath(key) as? Number

    open fun getNumber(key: String, def: Number): Number = getNumber(key) ?: def

    open fun getBoolean(key: String): Boolean? = resolveKeyPath(key) as? Boolean

    open fun getBoolean(key: String, def: Boolean): Boolean = getBoolean(key) ?: def

    open fun getJSON(key: String): UTSJSONObject? = when (val v = resolveKeyPath(key)) {
        is UTSJSONObject -> v
        is kotlin.collections.Map<*, *> -> UTSJSONObject(v)
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    open fun getArray(key: String): UTSArray<Any?>? = when (val v = resolveKeyPath(key)) {
        is UTSArray<*> -> v as UTSArray<Any?>
        is List<*> -> UTSArray(v as List<Any?>)
        else -> null
    }

    override fun toJSON(): Any? = this

    override fun toLog(): Any? = this

    override fun toLogV2Simple(): Any? = this

    override fun toString(): String = toJSONString()

    companion object {
        internal fun splitKeyPath(path: String): List<String> {
            val parts = ArrayList<String>()
            val sb = StringBuilder()
            for (c in path) {
                when (c) {
                    '.', '[', ']' -> { if (sb.isNotEmpty()) parts.add(sb.toString()); sb.setLength(0) }
                    else -> sb.append(c)
                }
            }
            if (sb.isNotEmpty()) parts.add(sb.toString())
            return parts
        }

        internal fun fromFastJson(v: Any?): Any? = when (v) {
            is JSONObject -> UTSJSONObject().also { it.fillJSON(v) }
            is JSONArray -> UTSArray<Any?>().also { a -> v.forEach { a.add(fromFastJson(it)) } }
            else -> v
        }

        internal fun toFastJson(v: Any?): Any? = when (v) {
            is UTSJSONObject -> v.toJSONObject()
            is List<*> -> JSONArray().also { a -> v.forEach { a.add(toFastJson(it)) } }
            is kotlin.collections.Map<*, *> -> JSONObject(true).also { o -> v.forEach { (k, x) -> if (k != null) o[k.toString()] = toFastJson(x) } }
            is UTSObject -> toFastJson(UTSJSONObject(v))
            else -> v
        }
    }
}

/** An object literal: _uO("a" to 1, "b" to 2). */
fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject {
    val obj = UTSJSONObject()
    for ((k, v) in pairs) obj[k] = v
    return obj
}
