package io.dcloud.uniappxv.runtime

/** The scroll direction codes of a native scroll view, as the scroll container takes them. */
object UniNativeScrollViewDirectionType {
  const val None: Int = 0
  const val Vertical: Int = 1
  const val Horizontal: Int = 2
  const val All: Int = 3

  /**
   * Codes 0 to 3 pass through; strings are lowercased before matching; anything else is vertical,
   * the scroll-view default.
   */
  fun from(value: Any?): Int {
    if (value is Int) {
      return if (value in None..All) value else Vertical
    }
    if (value is String) {
      return when (value.lowercase()) {
        "none" -> None
        "horizontal" -> Horizontal
        "all" -> All
        else -> Vertical
      }
    }
    return Vertical
  }
}
