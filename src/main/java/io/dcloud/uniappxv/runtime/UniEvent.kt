/*
 * Base event holding a type, target elements, a creation timestamp and bubbling flags, plus a
 * propagation flag that stopPropagation sets and isStopPropagation reads. It serializes to JSON,
 * copying fields of the runtime class by reflection, and to a log map.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts.json.IJsonStringify
import io.dcloud.uts.log.ILogParent

open class UniEvent(
  public var type: String,
) : IJsonStringify, ILogParent {
  public var target: UniElement? = null
  public var currentTarget: UniElement? = null

  // 事件触发时间戳
  public val timeStamp: Long = System.currentTimeMillis()

  private var propagationStopped: Boolean = false
  open public var bubbles: Boolean = false
  open public var cancelable: Boolean = false
  open fun preventDefault() {
  }

  fun isStopPropagation(): Boolean {
    return propagationStopped
  }

  fun stopPropagation() {
    propagationStopped = true
  }

  override fun toJSON(): UTSJSONObject {
    val json = UTSJSONObject();
    json["type"] = type;
    if (target != null) {
      json["target"] = target!!
    }
    if (currentTarget != null) {
      json["currentTarget"] = currentTarget!!
    }
    // Any reflection failure is caught and ignored, and the JSON gathered so far is returned.
    try {
      // declaredFields covers only the runtime class's own fields, not those of its superclasses.
      // Boxed primitives such as an Int 5 are copied because their javaPrimitiveType is non-null,
      // so a plain UniEvent also gains timeStamp, propagationStopped, bubbles and cancelable.
      // Other values are copied only if they are UTSObject or IJsonStringify.
      val fields = this::class.java.declaredFields
      for (field in fields) {
        field.isAccessible = true
        val fieldValue = field.get(this)
        if (fieldValue != null && fieldValue::class.javaPrimitiveType != null) {
          json[field.name] = fieldValue
        } else if (fieldValue is UTSObject || fieldValue is IJsonStringify) {
          json[field.name] = fieldValue
        }
      }
    } catch (e: Exception) {
    }
    return json;
  }

  override fun toLogMap(): Map<String, Any?> {
    return mapOf(
      "type" to type,
      "target" to target,
      "currentTarget" to currentTarget,
      "timeStamp" to timeStamp,
      "bubbles" to bubbles,
      "cancelable" to cancelable,
      "isStopPropagation" to propagationStopped
    );
  }
}
