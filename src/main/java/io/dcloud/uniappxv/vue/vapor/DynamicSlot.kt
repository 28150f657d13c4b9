package io.dcloud.uniappxv.vue.vapor

open class DynamicSlot<UniNodeType>(
	open var name: String,
	fn: (props: Any?) -> Any?
) {
	open var fn: VaporSlotClass<UniNodeType>
	init {
		// Wraps the raw slot function in a VaporSlotClass.
		this.fn = VaporSlotClass<UniNodeType>(fn)
	}
}
