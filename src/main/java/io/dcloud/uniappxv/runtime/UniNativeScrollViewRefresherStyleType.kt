/*
 * Maps refresher styles to Black (0), White (1) or None (2) and back; Ints outside 0..2, unknown
 * strings and null become Black, and toName falls back to "black".
 */
package io.dcloud.uniappxv.runtime

object UniNativeScrollViewRefresherStyleType {

  const val Black: Int = 0
  const val White: Int = 1
  const val None: Int = 2

  fun from(value: Any?): Int {
    if (value is Int) {
      if (0 <= value && value < 3) {
        return value
      }
      return Black
    }
    if (value is String) {
      val s = value.lowercase()
      if (s == "white") {
        return White
      }
      if (s == "none") {
        return None
      }
    }
    return Black
  }

  fun toName(value: Int?): String {
    if (value == White) {
      return "white"
    }
    if (value == None) {
      return "none"
    }
    return "black"
  }
}
