/*
 * String constants naming the kind of write; `RefImpl` reports SET with the key "value".
 */
package io.dcloud.uniappxv.vue.reactivity

open class TriggerOpTypes {
	companion object {
		var SET:String = "set"
		var ADD:String = "add"
		var DELETE:String = "delete"
		var CLEAR:String = "clear"
	}
}
