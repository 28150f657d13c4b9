/*
 * Wraps a render function that takes optional shared component data.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.shareddata.UniSharedData

open class BlockFnClass<UniNodeType> (
	open var fn: (component: UniSharedData?) -> Any?
)
