/*
 * Single-bit masks 128, 256 and 1024, which can be combined in one flag value.
 */
package io.dcloud.uniappxv.vue.vapor

open class EffectFlags {
	companion object {
		var ALLOW_RECURSE: Number = 1 shl 7
		var PAUSED: Number = 1 shl 8
		var STOP: Number = 1 shl 10
	}
}
