package io.dcloud.uniappxv.vue.vapor

/**
 * Wraps a render callback whose component argument may be null.
 */
open class BlockFnClass<UniNodeType> (
	open var fn: (component: ComponentInternalInstance?) -> Unit
)
