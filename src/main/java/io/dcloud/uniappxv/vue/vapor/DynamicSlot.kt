/*
 * Names a slot and wraps its function in a VaporSlotClass at construction.
 */
package io.dcloud.uniappxv.vue.vapor

open class DynamicSlot<UniNodeType>(
	open var name: String,
	fn: (props: Any?) -> Any?
) {
	open var fn: VaporSlotClass<UniNodeType> = VaporSlotClass<UniNodeType>(fn)
}
