/*
 * Holds four integer border values, one per side: top, right, bottom and left.
 */
package io.dcloud.uniappxv.runtime

data class UniNativeBorderStyles(
  var top: Int,
  var right: Int,
  var bottom: Int,
  var left: Int
)
