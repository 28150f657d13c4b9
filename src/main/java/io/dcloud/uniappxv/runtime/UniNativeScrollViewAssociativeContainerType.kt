/*
 * Maps container values to None (0) or NestedScrollView (1); only "nested-scroll-view", in any
 * case, or the Int 1 selects NestedScrollView.
 */
package io.dcloud.uniappxv.runtime

object UniNativeScrollViewAssociativeContainerType {
  const val None: Int = 0
  const val NestedScrollView: Int = 1

  fun from(value: Any?): Int {
    if (value is Int) {
      if (0 <= value && value < 2) {
        return value
      }
      return None
    }
    if (value is String) {
      val s = value.lowercase()
      if (s == "nested-scroll-view") {
        return NestedScrollView
      }
    }
    return None
  }

}
