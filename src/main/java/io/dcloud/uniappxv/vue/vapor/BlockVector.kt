/*
 * Holds a block's children as an untyped list, empty by default.
 */
package io.dcloud.uniappxv.vue.vapor

import io.dcloud.uts.UTSArray

open class BlockVector<UniNodeType> (
	open var children: UTSArray<Any> = UTSArray()
)
