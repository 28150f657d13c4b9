/*
 * Rectangle where top and left alias y and x; right and bottom are computed Floats, so x=10 with
 * width=5 gives right 15f.
 */
package io.dcloud.uniappxv.runtime

data class DOMRect(
	var x:Number = 0f,
	var y:Number = 0f,
	var width:Number = 0f,
	var height:Number = 0f,
) {
	var top: Number
	get() = y
	set(value) {y = value;}
	var left: Number
	get() = x
	set(value) {x = value;}
	val right: Number get() = x.toFloat() + width.toFloat()
	val bottom: Number get() = y.toFloat() + height.toFloat()

}
