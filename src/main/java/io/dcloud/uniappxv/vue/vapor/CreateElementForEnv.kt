/*
 * Per-list state over element blocks, where newBlocks must be assigned before use, oldBlocks
 * starts empty and nothing is mounted yet.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniElement

open class CreateElementForEnv {
	lateinit open var newBlocks: BlockVector<UniElement>
	open var oldBlocks: BlockVector<UniElement> = BlockVector()
	open var parent: UniElement? = null
	open var parentAnchor: UniElement? = null
	open var currentKey: Any? = null
	open var isMounted: Boolean = false
}
