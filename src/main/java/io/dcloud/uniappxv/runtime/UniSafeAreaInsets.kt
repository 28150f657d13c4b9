/*
 * Holds four integer insets, each defaulting to 0, and a toString that lists all of them.
 */
package io.dcloud.uniappxv.runtime

data class UniSafeAreaInsets(
	var left: Int = 0,
	var right: Int = 0,
	var top: Int = 0,
	var bottom: Int = 0
) {
	override fun toString(): String {
		return "UniSafeAreaInsets(left=$left, right=$right, top=$top, bottom=$bottom)"
	}
}
