/*
 * Builds a component instance for UniElement slots. When a VueElement is given, it takes that
 * element's current instance as parent, opens its own effect scope and runs the slots through
 * normalizeRawSlots before storing them.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent

open class VueElementVaporComponentInstance: VueTemplateVaporComponentInstance<UniElement> {
	private var rawSlots_: RawSlots<UniElement> = RawSlots<UniElement>()
	override var rawSlots: RawSlots<UniElement>
		get(): RawSlots<UniElement> {
			return rawSlots_
		}
		set(value) {
			rawSlots_ = value
		}

	constructor (
		component: UniSharedDataComponent?,
		rawSlots: RawSlots<UniElement>? = null,
		vueInstance: VueElement? = null,
		once: Boolean = false,
	) : super(component) {
		if (vueInstance!= null) {
			parent = vueInstance.currentInstance
			scope = EffectScope(vueInstance)
			scope!!.initialize(true)
		}
		this.once = once
		var rawSlots = rawSlots
		if (vueInstance!= null) { 
			rawSlots = vueInstance.normalizeRawSlots(rawSlots) as RawSlots<UniElement>?
		}
		// A null result keeps the empty RawSlots set when the field was created.
		if (rawSlots!= null) { 
			this.rawSlots = rawSlots
		}
	}
}
