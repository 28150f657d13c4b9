/*
 * Generic per-list state with native views as parent and anchor, where newBlocks must be set
 * before it is read and oldBlocks starts empty.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uniappxv.runtime.UniNativeBaseView

open class CreateForEnv<UniNodeType> {
	lateinit open var newBlocks: BlockVector<UniNodeType>
	open var oldBlocks: BlockVector<UniNodeType> = BlockVector<UniNodeType>()
	open var parent: UniNativeBaseView? = null
	open var parentAnchor: UniNativeBaseView? = null
	open var currentKey: Any? = null
	open var isMounted: Boolean = false
}
