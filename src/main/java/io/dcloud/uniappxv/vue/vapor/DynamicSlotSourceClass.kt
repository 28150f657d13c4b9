/*
 * Holds a slot-source function plus a slot list cache, initially null.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uts.UTSArray

open class DynamicSlotSourceClass<UniNodeType>(
	open var fn: () -> Any?
) {
	// 缓存
	open var cache: UTSArray<DynamicSlot<UniNodeType>>? = null
}
