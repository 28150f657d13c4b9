/*
 * Value key for cached text metrics: two keys match when text, font-size bits and line height are
 * all equal, and hashCode mixes the same three fields so equal keys hash alike.
 */
package io.dcloud.uniappxv

class TextMetricsCacheKey : Any {
  val text: String

  val fontSizeBits: Int

  val lineHeight: Int

  constructor(text: String, fontSizeBits: Int, lineHeight: Int) {
    this.text = text
    this.fontSizeBits = fontSizeBits
    this.lineHeight = lineHeight
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is TextMetricsCacheKey) {
      return false
    }
    if (this.text != other.text) {
      return false
    }
    if (this.fontSizeBits != other.fontSizeBits) {
      return false
    }
    if (this.lineHeight != other.lineHeight) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    // Computes (text.hashCode() * 31 + fontSizeBits) * 31 + lineHeight.
    var result: Int = this.text.hashCode() * 31
    result = (result + this.fontSizeBits) * 31
    return this.lineHeight.hashCode() + result
  }

  override fun toString(): String {
    return "PlainBoringMetricsCacheKey(text=" + this.text + ", fontSizeBits=" + this.fontSizeBits + ", lineHeight=" + this.lineHeight + ")"
  }
}
