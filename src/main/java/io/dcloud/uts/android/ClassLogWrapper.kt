/*
 * Turns any value into a JSON tree for the log console, recursing through wrapClass, members and
 * fields. Primitives become leaf nodes. Containers and plain objects become a properties list, and
 * each entry is wrapped in turn under its key or field name. The seen set is shared across the
 * whole walk and never emptied, so it stops cycles and also cuts a value reached from two places
 * down to its class name the second time.
 */
package io.dcloud.uts.android

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.jsString
import io.dcloud.uts.log.LogSelf
import java.lang.reflect.Modifier

/**
 * Describes a value for the log console as JSON: {type, subType, className, value}, objects
 * with their fields, arrays, maps and sets with their members. A value met again is shown by
 * class name only; seen compares by identity, so an equal but distinct value is shown whole.
 */
object ClassLogWrapper {
    @JvmStatic
    fun wrapClass(value: Any?, name: String?, seen: MutableSet<Any>): JsonElement {
        val obj = JsonObject()
        if (name != null) obj.addProperty("name", name)
        when (value) {
            null -> {
                obj.addProperty("type", "object")
                obj.addProperty("subType", "null")
                obj.add("value", JsonNull.INSTANCE)
            }
            is String -> { obj.addProperty("type", "string"); obj.addProperty("value", value) }
            is Number -> { obj.addProperty("type", "number"); obj.addProperty("value", jsString(value)) }
            is Boolean -> { obj.addProperty("type", "boolean"); obj.addProperty("value", value) }
            else -> {
                obj.addProperty("type", "object")
                obj.addProperty("className", value.javaClass.simpleName)
                // The value is marked before its members are walked, so a reference back to it
                // from inside stops here.
                if (!seen.add(value)) return obj
                // UTSJSONObject is matched before LogSelf, so its own fields are shown. A LogSelf
                // whose toLog returns a different object is shown as that object under the same
                // name.
                when (value) {
                    is UTSJSONObject -> members(obj, null, value.dynamicJSONFields.entries.map { it.key to it.value }, seen)
                    is List<*> -> members(obj, "array", value.mapIndexed { i, v -> i.toString() to v }, seen)
                    is kotlin.collections.Set<*> -> members(obj, "set", value.mapIndexed { i, v -> i.toString() to v }, seen)
                    is Map<*, *> -> members(obj, "map", value.entries.map { it.key.toString() to it.value }, seen)
                    is LogSelf -> if (value.toLog() !== value) return wrapClass(value.toLog(), name, seen) else fields(obj, value, seen)
                    else -> fields(obj, value, seen)
                }
            }
        }
        return obj
    }

    private fun members(obj: JsonObject, subType: String?, items: List<Pair<String, Any?>>, seen: MutableSet<Any>) {
        if (subType != null) obj.addProperty("subType", subType)
        val list = JsonArray()
        // Each member is wrapped with its key as name, e.g. a list index "0" or a map key's
        // toString.
        for ((k, v) in items) list.add(wrapClass(v, k, seen))
        obj.add("value", JsonObject().also { it.add("properties", list) })
    }

    private fun fields(obj: JsonObject, value: Any, seen: MutableSet<Any>) {
        val items = ArrayList<Pair<String, Any?>>()
        var cls: Class<*>? = value.javaClass
        while (cls != null && cls != Any::class.java) {
            for (f in cls.declaredFields) {
                if (Modifier.isStatic(f.modifiers) || f.isSynthetic) continue
                // Fields of every class up to Object are gathered; a field whose access throws a
                // RuntimeException is left out.
                try {
                    f.isAccessible = true
                    items.add(f.name to f.get(value))
                } catch (e: RuntimeException) {
                }
            }
            cls = cls.superclass
        }
        members(obj, null, items, seen)
    }

}
