/*
 * A fragment whose content can be swapped at runtime, bound at construction to the instance and
 * slot owner that are current on the vue template. runWithRenderContext makes those two current
 * while a render function runs and puts the previous ones back afterwards, so the render runs
 * under this fragment's instance and slot owner. update and renderBranch do nothing here until
 * they are replaced or overridden.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.shareddata.UniSharedDataComponent
import io.dcloud.uts.Map
import kotlin.properties.Delegates

open class DynamicFragment<UniNodeType>(
	vueInstance: VueTemplate<UniNodeType>,
	page: UniPage,
	anchorLabel: String = "",
	keyed: Boolean = false,
	trackSlotBoundary: Boolean = false
) : VaporFragment<UniNodeType>((BlockVector<UniNodeType>())) {
	lateinit open var vueInstance: VueTemplate<UniNodeType>
	open var scope: EffectScope? = null
	open var current: Any? = null
	open var renderInstance: VueTemplateVaporComponentInstance<UniNodeType>? = null
	open var slotOwner: VueTemplateVaporComponentInstance<UniNodeType>? = null
	lateinit open var update: (render: BlockFnClass<UniNodeType>?, key: Any?) -> Unit
	open var component: UniSharedDataComponent? = null
	open var keyed: Boolean by Delegates.notNull()
	open fun attrs(): Map<String, Any?>? {
		return null
	}
	open var isSlot = false
	init {
		this.keyed = keyed
		this.trackSlotBoundary = trackSlotBoundary
		this.vueInstance = vueInstance
		this.renderInstance = vueInstance.currentInstance as VueTemplateVaporComponentInstance<UniNodeType>?
		this.slotOwner = vueInstance.currentSlotOwner as VueTemplateVaporComponentInstance<UniNodeType>?
		// 默认不做任何处理
		this.update = fun(render, key) {}
	}
	/**
	 * Restores the slot owner first and then the instance pair that setCurrentInstance returned,
	 * in reverse of the order they were set; the finally block restores both even when render
	 * throws.
	 */
	open fun <T> runWithRenderContext(scope: EffectScope?, render: () -> Any?): T  {
		val prevInstance = vueInstance.setCurrentInstance(renderInstance, scope)
		val prevSlotOwner = vueInstance.setCurrentSlotOwner(slotOwner)
		try {
			return render() as T
		} finally {
			vueInstance.setCurrentSlotOwner(prevSlotOwner)
			vueInstance.setCurrentInstance(prevInstance.first, prevInstance.second)
		}
	}
	open fun renderBranch(render: (props: Any?) -> Any?, transition: Any?, parent: UniNodeType, instance: VueTemplateVaporComponentInstance<UniNodeType>?) {}
}
