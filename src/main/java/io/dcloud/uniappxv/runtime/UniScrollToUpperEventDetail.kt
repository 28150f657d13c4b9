/*
 * Carries a direction string for a scroll event, and toString prints it as {direction:value} with
 * no quotes.
 */
package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSObject

open class UniScrollToUpperEventDetail (direction: String)
	: UTSObject() {
	var direction: String

	init {
		this.direction = direction
	}
	override fun toString(): String {
		return ("{" + "direction:" + this.direction + "}")
	}
}
