package io.dcloud.uniappxv.vue.dynamic

// List of the template ids 0 until size; each element equals its index.
internal class TemplateRenderFactoryIdList(override val size: Int) : AbstractList<Int>() {

  /**
   * Element at each index is the index itself, so only the bounds check can fail.
   */
  override fun get(index: Int): Int {
    if (index < 0 || index >= size) {
      throw IndexOutOfBoundsException("Index: $index, Size: $size")
    }
    return index
  }

  /**
   * Membership and position come from the range alone, with no backing storage.
   */
  override fun contains(element: Int): Boolean = element >= 0 && element < size

  override fun indexOf(element: Int): Int = if (element in 0..<size) element else -1

  override fun lastIndexOf(element: Int): Int = if (element in 0..<size) element else -1
}
