/*
 * Holds an index that must be set before it is read; the constructor assigns it at once.
 */
package io.dcloud.uniappxv.vue.vapor

import kotlin.properties.Delegates

open class BaseOper(
	index: Number
) {
	open var index: Number by Delegates.notNull()
	init {
		this.index = index
	}
}
