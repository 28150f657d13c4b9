/*
 * Maps slot values to none (0) or refresher (1); Ints outside 0..1 and any string but "refresher"
 * give 0.
 */
package io.dcloud.uniappxv.runtime

object UniNativeSlotType {
  fun from(value: Any?): Int {
    if (value is Int) {
      if (0 <= value && value <= 1) {
        return value
      }
      return 0
    }
    if (value is String) {
      if (value.equals("refresher", true)) {
        return refresher
      }
    }
    return 0
  }

  val none: Int
    get() = 0

  val refresher: Int
    get() = 1
}
