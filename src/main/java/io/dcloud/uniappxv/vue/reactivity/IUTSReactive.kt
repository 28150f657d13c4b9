/*
 * Interface for reactive proxies over a raw value held in __v_raw, giving JSON, log and
 * structured-log views of it. toJSON calls traverse on the proxy before returning the raw value,
 * while toLog returns the raw value directly. toLogV2Simple wraps the raw value with
 * ClassLogWrapper and then labels the result as a proxy.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.android.ClassLogWrapper
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.LogSelf
import io.dcloud.uts.log.LogSelfV2Simple

import java.util.Collections
import java.util.IdentityHashMap
import java.util.Locale

interface IUTSReactive<T: Any> : IJsonStringify, LogSelf, LogSelfV2Simple, IUTSReactiveSkip, IUTSReactiveReadonly, IUTSReactiveShallow {
    fun __v_clone(__v_isReadonly: Boolean = false, __v_isShallow: Boolean = false, __v_skip: Boolean = false): IUTSReactive<T>

    var __v_raw: T

    override fun toJSON(): Any? {
        traverse(this)
        return __v_raw
    }

    override fun toLog(): Any? {
        return __v_raw
    }

    override fun toLogV2Simple(): Any? {
        // The visited set compares entries by reference, so two equal but distinct objects count
        // as separate entries.
        val wrapped = ClassLogWrapper.wrapClass(__v_raw, null, Collections.newSetFromMap(IdentityHashMap<Any, Boolean>()))
        if (wrapped !is JsonObject) {
            return wrapped
        }
        // When the wrapper already names an original position, that name is rewrapped; for example
        // Foo becomes Proxy(Foo).
        val originalPosition = wrapped["__\$originalPosition"]
        if (originalPosition is JsonObject) {
            originalPosition.addProperty("name", "Proxy(${originalPosition["name"].getAsString()})")
            return wrapped
        }
        val subType = wrapped["subType"]
        if (subType is JsonPrimitive) {
            // 处理 Proxy 内部特殊类型的映射
            var subType = subType.getAsString()
            val array = arrayOf(
                "array",
                "map",
                "set"
            )
            // Only array, map and set get a new position entry, capitalised, so map becomes
            // Proxy(Map); any other subtype is returned unchanged.
            if (subType in array) {
                val proxyObject = JsonObject()
                subType = "Proxy(" + subType.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                } + ")"
                proxyObject.addProperty("name", subType)
                wrapped.add("__\$originalPosition", proxyObject)
            }
        }
        return wrapped
    }
}
