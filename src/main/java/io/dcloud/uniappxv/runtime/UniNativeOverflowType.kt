/*
 * Maps overflow values to Visible (0) or Hidden (1) and back; unknown Ints, strings other than
 * "visible" and null all become Hidden.
 */
package io.dcloud.uniappxv.runtime

object UniNativeOverflowType {
  const val Visible: Int = 0
  const val Hidden: Int = 1

  fun from(value: Any?): Int {
    if (value is Int) {
      if (value == Hidden || value == Visible) {
        return value
      }
      return Hidden
    }
    if (value is String) {
      if (value.equals("visible", true)) {
        return Visible
      }
    }
    return Hidden
  }

  fun toName(value: Int?): String {
    if (value == Visible) {
      return "visible"
    }
    return "hidden"
  }
}
