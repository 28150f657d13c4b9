/*
 * Converts between JSON text and the script's values with Gson. Untyped parse reads text strictly
 * into a JsonElement tree, and fromElement maps that tree onto UTSJSONObject, UTSArray, Boolean,
 * String, and numbers from toNumber. Typed parse uses the shared gson with its Number and
 * UTSJSONObject adapters, then checks @JsonNotNull properties. stringify does not use Gson
 * binding: writeValue dispatches on runtime type onto a JsonWriter and applies the replacer to
 * each member.
 */
package io.dcloud.uts

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.Strictness
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import io.dcloud.uts.json.IJsonStringify
import java.io.StringReader
import java.io.StringWriter
import java.lang.reflect.Modifier

/**
 * The script's JSON: parse gives UTSJSONObject, UTSArray, String, Number, Boolean or null, or
 * a typed value when a type is given; stringify writes objects, arrays, maps and typed objects.
 */
object JSON {

    /** Reads a number as Int or Long when it is whole, else as Double. */
    private val numberAdapter = object : TypeAdapter<Number>() {
        override fun write(out: JsonWriter, value: Number?) {
            if (value == null) out.nullValue() else writeNumber(out, value)
        }

        // nextString accepts both number and string tokens, so a quoted "12" also becomes Int 12,
        // while a non-numeric string makes toNumber throw.
        override fun read(reader: JsonReader): Number? {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return null
            }
            return toNumber(reader.nextString())
        }
    }

    /**
     * Registered for the whole type hierarchy; read yields null when the value is not a JSON
     * object, such as an array.
     */
    private val jsonObjectAdapter = object : TypeAdapter<UTSJSONObject>() {
        override fun write(out: JsonWriter, value: UTSJSONObject?) = writeValue(out, value, null, null)

        override fun read(reader: JsonReader): UTSJSONObject? = fromElement(JsonParser.parseReader(reader)) as? UTSJSONObject
    }

    /**
     * The object-to-number strategy covers Any-typed targets and the adapter covers Number
     * properties; both end in toNumber.
     */
    private val gson: Gson = GsonBuilder()
        .setObjectToNumberStrategy { reader -> toNumber(reader.nextString()) }
        .registerTypeAdapter(Number::class.java, numberAdapter)
        .registerTypeHierarchyAdapter(UTSJSONObject::class.java, jsonObjectAdapter)
        .create()

    /** The Gson that reads the script's types. */
    @JvmStatic
    fun getCacheParseGson(): Gson = gson

    internal fun toNumber(text: String): Number {
        text.toIntOrNull()?.let { return it }
        text.toLongOrNull()?.let { return it }
        return text.toDouble()
    }

    internal fun fromElement(e: JsonElement?): Any? = when {
        e == null || e.isJsonNull -> null
        e.isJsonObject -> UTSJSONObject().also { o -> for ((k, v) in e.asJsonObject.entrySet()) o[k] = fromElement(v) }
        e.isJsonArray -> UTSArray<Any?>().also { a -> for (v in e.asJsonArray) a.add(fromElement(v)) }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> toNumber(e.asString)
        else -> e.asString
    }

    /** Parses text, strictly as JSON; null when it is not JSON. */
    @JvmStatic
    fun parse(text: String): Any? = try {
        val reader = JsonReader(StringReader(text))
        // Strict mode rejects single quotes, unquoted names and comments; the exception lands in
        // the catch, which gives null.
        reader.setStrictness(Strictness.STRICT)
        val element = TypeAdapters.JSON_ELEMENT.read(reader)
        // Only a single complete value parses: trailing text, as in "1 2", gives null here or
        // throws. Empty text throws too, and the text "null" also yields null.
        if (reader.peek() != JsonToken.END_DOCUMENT) null else fromElement(element)
    } catch (e: Exception) {
        null
    }

    /** Parses text into T; null when it is not JSON of that shape. */
    @JvmName("parseTyped")
    inline fun <reified T> parse(text: String): T? = parseType(text, object : TypeToken<T>() {}.type)

    @JvmStatic
    fun <T> parseType(text: String, type: java.lang.reflect.Type): T? = try {
        // Gson can build an object without running its constructor, so a property absent from the
        // text may stay null; the check after this rejects that for @JsonNotNull properties.
        val value: T? = gson.fromJson<T>(text, type)
        if (value != null && !hasRequiredFields(value)) null else value
    } catch (e: Exception) {
        null
    }

    /** Checks the @JsonNotNull properties of a parsed typed object. */
    private fun hasRequiredFields(value: Any): Boolean {
        if (value !is UTSObject) return true
        var cls: Class<*>? = value.javaClass
        while (cls != null && cls != UTSObject::class.java) {
            for (f in cls.declaredFields) {
                val required = f.isAnnotationPresent(JsonNotNull::class.java) ||
                    cls.declaredMethods.any { it.name == f.name + "\$annotations" && it.isAnnotationPresent(JsonNotNull::class.java) }
                if (required) {
                    f.isAccessible = true
                    if (f.get(value) == null) return false
                }
            }
            cls = cls.superclass
        }
        return true
    }

    @JvmStatic
    fun parseObject(text: String): UTSJSONObject? = parse(text) as? UTSJSONObject

    @JvmStatic
    fun parseArray(text: String): UTSArray<Any?>? {
        @Suppress("UNCHECKED_CAST")
        return parse(text) as? UTSArray<Any?>
    }

    @JvmStatic
    fun stringify(value: Any?): String = stringify(value, null, null)

    /** As the script's JSON.stringify(value, replacer, space). */
    @JvmStatic
    fun stringify(value: Any?, replacer: ((key: Any, value: Any?) -> Any?)?, space: Number? = null): String {
        // The replacer sees the root first under the empty key, and its result replaces the whole
        // value.
        val root = if (replacer != null) replacer("", value) else value
        val sw = StringWriter()
        val out = JsonWriter(sw)
        // Keeps members whose value is null instead of dropping them.
        out.serializeNulls = true
        val indent = space?.toInt() ?: 0
        // A space of 2 indents two spaces per level; values above 10 are capped at 10, and 0,
        // negative or null give compact output.
        if (indent > 0) out.setIndent(" ".repeat(indent.coerceAtMost(10)))
        writeValue(out, root, replacer, java.util.IdentityHashMap())
        out.flush()
        return sw.toString()
    }

    /**
     * Boxed integer types are written as long, and NaN and the infinities become null. A whole
     * Double below 2^53 in size drops its fraction, so 3.0 gives 3 and -0.0 gives 0. Anything
     * else, such as 1.5 or 1e20, is written raw as jsString renders it.
     */
    internal fun writeNumber(out: JsonWriter, n: Number) {
        val d = n.toDouble()
        when {
            n is Int || n is Long || n is Short || n is Byte -> out.value(n.toLong())
            d.isNaN() || d.isInfinite() -> out.nullValue()
            d == java.lang.Math.rint(d) && kotlin.math.abs(d) < 9.007199254740992E15 -> out.value(d.toLong())
            else -> out.jsonValue(jsString(d))
        }
    }

    /**
     * Branch order matters: IJsonStringify is tested before Map, so the script Map, though it is a
     * LinkedHashMap, goes through its toJSON and comes out as {}. Only writeFields consults seen,
     * so cycles are caught only on typed objects.
     */
    private fun writeValue(out: JsonWriter, value: Any?, replacer: ((Any, Any?) -> Any?)?, seen: MutableMap<Any, Boolean>?) {
        fun member(key: Any, v: Any?) = if (replacer != null) replacer(key, v) else v
        when (value) {
            null, Unit -> out.nullValue()
            is String -> out.value(value)
            is Char -> out.value(value.toString())
            is Boolean -> out.value(value)
            is Number -> writeNumber(out, value)
            is UTSJSONObject -> {
                out.beginObject()
                for ((k, v) in value.dynamicJSONFields) {
                    out.name(k)
                    writeValue(out, member(k, v), replacer, seen)
                }
                out.endObject()
            }
            is IJsonStringify -> {
                // When toJSON returns a different object, that object is written in place of this
                // one; returning this falls back to array or field writing.
                val json = value.toJSON()
                when {
                    json !== value -> writeValue(out, json, replacer, seen)
                    value is Iterable<*> -> writeIterable(out, value, replacer, seen)
                    else -> writeFields(out, value, replacer, seen)
                }
            }
            is kotlin.collections.Map<*, *> -> {
                out.beginObject()
                for ((k, v) in value) {
                    out.name(k.toString())
                    writeValue(out, member(k.toString(), v), replacer, seen)
                }
                out.endObject()
            }
            is Iterable<*> -> writeIterable(out, value, replacer, seen)
            is Array<*> -> writeValue(out, value.asList(), replacer, seen)
            is IntArray -> writeValue(out, value.asList(), replacer, seen)
            is DoubleArray -> writeValue(out, value.asList(), replacer, seen)
            is FloatArray -> writeValue(out, value.asList(), replacer, seen)
            is LongArray -> writeValue(out, value.asList(), replacer, seen)
            is Enum<*> -> out.value(value.name)
            is Function<*> -> out.nullValue()
            else -> writeFields(out, value, replacer, seen)
        }
    }

    private fun writeIterable(out: JsonWriter, value: Iterable<*>, replacer: ((Any, Any?) -> Any?)?, seen: MutableMap<Any, Boolean>?) {
        out.beginArray()
        value.forEachIndexed { i, v -> writeValue(out, if (replacer != null) replacer(i, v) else v, replacer, seen) }
        out.endArray()
    }

    /** A typed object as the object of its properties; a cycle is written as null. */
    private fun writeFields(out: JsonWriter, value: Any, replacer: ((Any, Any?) -> Any?)?, seen: MutableMap<Any, Boolean>?) {
        // put is non-null only when the object is already on the current path, so an object a with
        // a.self = a gives {"self":null}. The remove at the end lets an object shared by two
        // siblings be written each time.
        if (seen != null && seen.put(value, true) != null) {
            out.nullValue()
            return
        }
        out.beginObject()
        if (value is IUTSObject) {
            for (k in value.resolveUTSKeyIterator()) {
                val v = value[k]
                if (v == null || v is Function<*>) continue
                out.name(k)
                writeValue(out, if (replacer != null) replacer(k, v) else v, replacer, seen)
            }
        } else {
            var cls: Class<*>? = value.javaClass
            while (cls != null && cls != Any::class.java) {
                for (f in cls.declaredFields) {
                    if (Modifier.isStatic(f.modifiers) || Modifier.isTransient(f.modifiers) || f.isSynthetic || f.name.contains('$')) continue
                    try {
                        f.isAccessible = true
                    } catch (e: RuntimeException) {
                        continue
                    }
                    val v = f.get(value)
                    if (v == null || v is Function<*>) continue
                    out.name(f.name)
                    writeValue(out, if (replacer != null) replacer(f.name, v) else v, replacer, seen)
                }
                cls = cls.superclass
            }
        }
        out.endObject()
        seen?.remove(value)
    }
}
