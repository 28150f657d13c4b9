/*
 * Mutable page-body rectangle with four edges plus width and height, all zero by default.
 */
package io.dcloud.uniappxv.runtime

data class UniPageBody(
    var left: Int = 0,
    var right: Int = 0,
    var top: Int = 0,
    var bottom: Int = 0,
    var width: Int = 0,
    var height: Int = 0
)
