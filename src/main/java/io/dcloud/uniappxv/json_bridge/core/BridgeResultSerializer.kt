/*
 * Turns any result value into JSON text plus direct ByteBuffers keyed by buffer id, packed as a
 * BridgeInvokeResult. serialize creates a per-call SerializationState and an identity-based
 * visited set. serializeValue then walks the value recursively. Scalars pass through unchanged.
 * Callbacks, ArrayBuffers, elements, component instances and JSAble objects become small maps
 * tagged with __uni_type. Containers are rebuilt item by item, and other objects are read through
 * reflected Kotlin properties. The visited set holds only the current path: each container is
 * added before its children and removed after them. A cycle therefore yields an empty container,
 * or null for a bean, while an object reached by two paths is written twice.
 */
package io.dcloud.uniappxv.json_bridge.core

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniappxv.js_invoke.JSAble
import io.dcloud.uniappxv.js_invoke.ensureUniPageJSHandle
import io.dcloud.uniappxv.json_bridge.uts.ReturnResult
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import java.nio.ByteBuffer
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import org.json.JSONObject

internal object BridgeResultSerializer {
  private const val BRIDGE_TYPE_KEY = "__uni_type"

  data class SerializableMembers(
    val properties: Map<String, KProperty1<out Any, Any?>>
  )

  /**
   * The class walk stops at the first class whose name starts with any of these prefixes.
   */
  private val blockedPackagePrefixes = arrayOf(
    "java.",
    "javax.",
    "kotlin.",
    "android.",
    "androidx.",
    "org.json.",
    "com.alibaba.fastjson."
  )

  /**
   * Shared by all serialize calls, it hands out -1, -2, -3 and so on to ArrayBuffers the registry
   * does not know.
   */
  private val unassignedBufferId = AtomicInteger(-1)

  /** 普通 Bean 的属性缓存。 */
  private val membersCache = ConcurrentHashMap<Class<*>, SerializableMembers>()

  /** 采集当前类及其父类（遇到系统或库类即停止）的成员属性，过滤 Kotlin 合成成员。 */
  private fun Class<*>.getSerializableMembers(): SerializableMembers =
    membersCache[this] ?: SerializableMembers(
      buildMap {
        /**
         * Two threads may build members for the same class at once, and putIfAbsent keeps
         * whichever map was stored first.
         */
        val seenNames = mutableSetOf<String>()
        /**
         * The list holds the class, then its superclasses before Any, at most four in total. It
         * ends before the first blocked class. For C : B : A this gives [C, B, A], and a java.*
         * class gives no members.
         */
        val hierarchy = generateSequence(this@getSerializableMembers) { current ->
          current.superclass.takeUnless { it == null || it == Any::class.java }
        }.take(4).takeWhile { type ->
          blockedPackagePrefixes.none { type.name.startsWith(it) }
        }.toList()

        hierarchy.forEach { type ->
          runCatching { type.kotlin.memberProperties }.getOrDefault(emptyList()).forEach { property ->
            val name = property.name
            // Skips the companion object.
            if (name == "Companion") {
              return@forEach
            }
            // Skips names beginning with $ and the delegate fields behind delegated properties.
            if (name.startsWith("$") || name.endsWith("\$delegate")) {
              return@forEach
            }
            // The first class to expose a name keeps it, so a subclass property shadows a
            // superclass one.
            if (seenNames.add(name)) {
              put(name, property)
            }
          }
        }
      }
    ).let { members ->
      membersCache.putIfAbsent(this, members) ?: members
    }

  /**
   * Lives for one serialize call only, so the buffer ids and copies are not shared between calls.
   */
  class SerializationState {
    val buffers = linkedMapOf<Int, ByteBuffer>()
    /**
     * Keyed by identity, so each distinct ArrayBuffer instance gets exactly one id within a call.
     */
    val assignedBufferIds = IdentityHashMap<ArrayBuffer, Int>()

    fun resolveBufferId(value: ArrayBuffer): Int {
      assignedBufferIds[value]?.let { return it }

      // The registry id is used when one exists; otherwise a fresh negative id is taken.
      val bufferId = BridgeArrayBufferIdRegistry.find(value)
        ?: unassignedBufferId.getAndDecrement()
      assignedBufferIds[value] = bufferId
      return bufferId
    }
  }

  fun serialize(value: Any?): BridgeInvokeResult {
    val state = SerializationState()
    val normalizedValue = serializeValue(
      value,
      state,
      Collections.newSetFromMap(IdentityHashMap())
    )
    // buffers is null rather than empty when no ArrayBuffer was found.
    return BridgeInvokeResult(
      json = JSON.toJSONString(normalizedValue),
      buffers = state.buffers.takeIf { it.isNotEmpty() }
    )
  }

  private fun serializeValue(
    value: Any?,
    state: SerializationState?,
    visited: MutableSet<Any>
  ): Any? {
    return when (value) {
      null -> null
      // org.json's NULL sentinel becomes a real JSON null.
      JSONObject.NULL -> null
      is String, is Number, is Boolean -> value
      is Char -> value.toString()
      is Enum<*> -> value.name
      else -> {
        // The callback lookup runs before every type test, so a registered callback is encoded by
        // its id whatever its type.
        val callbackId = UTSCallback.findCallbackId(value)
        when {
          callbackId != null -> mapOf(
            BRIDGE_TYPE_KEY to "UTSCallback",
            "value" to callbackId.toInt()
          )
          // The value from toJSON is serialized again, so nested special types are still
          // converted.
          value is ReturnResult -> serializeValue(value.toJSON(), state, visited)
          value is ArrayBuffer -> {
            // Without a state the ArrayBuffer is returned unchanged and no buffer entry is made.
            if (state == null) {
              value
            } else {
              val bufferId = state.resolveBufferId(value)
              // An ArrayBuffer reached twice is copied once, and both places write the same id.
              if (!state.buffers.containsKey(bufferId)) {
                // duplicate leaves the source's position and limit alone. clear then spans the
                // full capacity.
                state.buffers[bufferId] = value.toByteBuffer().duplicate().run {
                  clear()
                  // A heap buffer is copied into a direct one, for example 16 bytes into a direct
                  // buffer flipped to position 0 and limit 16.
                  if (!isDirect) {
                    val direct = ByteBuffer.allocateDirect(remaining())
                    direct.put(this)
                    direct.flip()
                    return@run direct
                  }
                  this
                }
              }
              mapOf(
                BRIDGE_TYPE_KEY to "Arraybuffer",
                "value" to bufferId
              )
            }
          }
          value is UniElement -> mapOf(
            BRIDGE_TYPE_KEY to "UniElement",
            "pageId" to value.uniPage.pageId,
            "nodeId" to value.nodeId
          )
          value is ComponentPublicInstance -> mapOf(
            BRIDGE_TYPE_KEY to "ComponentPublicInstance",
            "pageId" to value.pageId,
            "nodeId" to value.nodeId,
            "uid" to value.uid
          )
          value is JSAble -> serializeJSAble(value)
          value is UTSJSONObject -> serializeValue(value.toJSONObject(), state, visited)
          value is com.alibaba.fastjson.JSONObject -> {
            // A fastjson object already on the current path becomes an empty object.
            if (!visited.add(value)) {
              com.alibaba.fastjson.JSONObject()
            } else {
              try {
                val result = com.alibaba.fastjson.JSONObject()
                value.forEach { (key, item) ->
                  result[key] = serializeValue(item, state, visited)
                }
                result
              } finally {
                visited.remove(value)
              }
            }
          }
          value is JSONArray -> {
            if (!visited.add(value)) {
              JSONArray()
            } else {
              try {
                val result = JSONArray()
                value.forEach { item ->
                  result.add(serializeValue(item, state, visited))
                }
                result
              } finally {
                visited.remove(value)
              }
            }
          }
          value is JSONObject -> {
            if (!visited.add(value)) {
              com.alibaba.fastjson.JSONObject()
            } else {
              try {
                val result = com.alibaba.fastjson.JSONObject()
                value.keys().forEach { key ->
                  result[key] = serializeValue(value.opt(key), state, visited)
                }
                result
              } finally {
                visited.remove(value)
              }
            }
          }
          value is org.json.JSONArray -> {
            if (!visited.add(value)) {
              JSONArray()
            } else {
              try {
                JSONArray().apply {
                  for (index in 0 until value.length()) {
                    add(serializeValue(value.opt(index), state, visited))
                  }
                }
              } finally {
                visited.remove(value)
              }
            }
          }
          // Entries with null keys are dropped, and other keys are written as text, so key 1
          // becomes "1".
          value is Map<*, *> -> {
            if (!visited.add(value)) {
              LinkedHashMap<String, Any?>()
            } else {
              try {
                LinkedHashMap<String, Any?>().apply {
                  value.forEach { (key, item) ->
                    if (key != null) {
                      this[key.toString()] = serializeValue(item, state, visited)
                    }
                  }
                }
              } finally {
                visited.remove(value)
              }
            }
          }
          // UTSArray is tested before the general Iterable case but is handled the same way.
          value is UTSArray<*> -> serializeIterable(value, state, visited)
          value is Iterable<*> -> serializeIterable(value, state, visited)
          value is Array<*> -> {
            if (!visited.add(value)) {
              emptyList<Any?>()
            } else {
              try {
                value.map { item -> serializeValue(item, state, visited) }
              } finally {
                visited.remove(value)
              }
            }
          }
          // Primitive arrays become lists of boxed values. A CharArray becomes a list of
          // one-character strings.
          value is ByteArray -> value.toList()
          value is ShortArray -> value.toList()
          value is IntArray -> value.toList()
          value is LongArray -> value.toList()
          value is FloatArray -> value.toList()
          value is DoubleArray -> value.toList()
          value is BooleanArray -> value.toList()
          value is CharArray -> value.map { it.toString() }
          // Any other array type is read through java.lang.reflect.Array, item by item.
          value::class.java.isArray -> {
            if (!visited.add(value)) {
              emptyList<Any?>()
            } else {
              try {
                List(java.lang.reflect.Array.getLength(value)) { index ->
                  serializeValue(java.lang.reflect.Array.get(value, index), state, visited)
                }
              } finally {
                visited.remove(value)
              }
            }
          }
          else -> serializeBean(value, state, visited)
        }
      }
    }
  }

  /**
   * A UniPage is written using the handle from ensureUniPageJSHandle, and check throws
   * IllegalStateException when that handle is 0. Other JSAble values use nativeHandle, and either
   * handle is written as decimal text.
   */
  private fun serializeJSAble(value: JSAble): Map<String, Any?> {
    val handle = if (value is UniPage) {
      ensureUniPageJSHandle(value).also { uniPageHandle ->
        check(uniPageHandle != 0L) {
          "UniPage appId=${value.appId} pageId=${value.pageId} has no matching JS object"
        }
      }
    } else {
      value.nativeHandle
    }
    return mapOf(
      BRIDGE_TYPE_KEY to "JSAble",
      "value" to handle.toString()
    )
  }

  /** 根据反射缓存的属性表序列化普通 Bean。 */
  private fun serializeBean(
    value: Any,
    state: SerializationState?,
    visited: MutableSet<Any>
  ): Any? {
    val valueClass = value::class.java
    return when {
      value is String || value is Number || value is Boolean || value is Char -> value
      value is Enum<*> -> value
      valueClass.isPrimitive -> value
      else -> {
        // A bean already on the current path becomes null.
        if (!visited.add(value)) {
          null
        } else {
          try {
            val result = com.alibaba.fastjson.JSONObject()
            valueClass.getSerializableMembers().properties.forEach { (key, property) ->
              // 读取或序列化失败的属性直接跳过
              runCatching {
                @Suppress("UNCHECKED_CAST")
                val propertyValue = (property as KProperty1<Any, Any?>).apply { isAccessible = true }.get(value)
                result[key] = serializeValue(propertyValue, state, visited)
              }
            }
            result
          } finally {
            visited.remove(value)
          }
        }
      }
    }
  }

  private fun serializeIterable(
    source: Iterable<*>,
    state: SerializationState?,
    visited: MutableSet<Any>
  ): List<Any?> {
    // A collection already on the current path becomes an empty list.
    if (!visited.add(source)) {
      return emptyList()
    }
    return try {
      source.map { serializeValue(it, state, visited) }
    } finally {
      visited.remove(source)
    }
  }
}
