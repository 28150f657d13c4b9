/*
 * Maps pointer-event values to Auto (0) or None (1) and back; only "none", in any case, or the Int
 * 1 gives None.
 */
package io.dcloud.uniappxv.runtime

object UniNativePointerEventType {
  const val Auto: Int = 0
  const val None: Int = 1

  fun from(value: Any?): Int {
    if (value is Int) {
      if (value >= 0 && value < 2) {
        return value
      }
      return Auto
    }
    if (value is String) {
      if (value.equals("none", true)) {
        return None
      }
    }
    return Auto
  }

  fun toName(value: Int?): String {
    if (value == None) {
      return "none"
    }
    return "auto"
  }
}
