/*
 * Declares the setter contract for a native scroll view. Most setters return the scroll view so
 * that calls can be chained, but shouldSticky and associativeContainer return nothing.
 */
package io.dcloud.uniappxv.runtime

import androidx.annotation.ColorInt

interface UniNativeScrollView : UniNativeBaseView {
  /**
   * Delegates to androidFastScroll by default, so turning on scrollbar dragging sets fast scroll
   * unless an implementer overrides this.
   */
  fun androidScrollbarDraggable(enabled: Boolean): UniNativeScrollView {
    return androidFastScroll(enabled)
  }

  fun androidOverScroll(
    overscroll: Boolean
  ): UniNativeScrollView

  fun androidFastScroll(
    enabled: Boolean
  ): UniNativeScrollView

  /**
   * Takes a nullable color, unlike refresherBackground, whose color must be non-null.
   */
  fun androidRefresherColor(
    @ColorInt color: Int?
  ): UniNativeScrollView

  fun shouldSticky(shouldSticky: Boolean)

  fun bounces(bounces: Boolean): UniNativeScrollView

  fun direction(direction: Int): UniNativeScrollView

  fun lowerThreshold(lower: Number): UniNativeScrollView

  fun upperThreshold(upper: Number): UniNativeScrollView

  fun scrollIntoView(id: String): UniNativeScrollView

  fun scrollTop(top: Number): UniNativeScrollView

  fun scrollLeft(left: Number): UniNativeScrollView

  fun scrollWithAnimation(value: Boolean): UniNativeScrollView

  fun showScrollbar(show: Boolean): UniNativeScrollView

  fun refresherEnabled(enabled: Boolean): UniNativeScrollView

  fun refresherTriggered(triggered: Boolean): UniNativeScrollView

  fun refresherThreshold(threshold: Number): UniNativeScrollView

  fun refresherBackground(
    @ColorInt color: Int
  ): UniNativeScrollView

  fun type(type: Int): UniNativeScrollView

  fun refresherDefaultStyle(
    style: Int
  ): UniNativeScrollView

  fun refresherMaxDragDistance(maxDistance: Number): UniNativeScrollView

  fun associativeContainer(value: Int)

  fun hideScrollbar(value: Boolean): UniNativeScrollView
}
