/*
 * String constants naming the kind of read operation that tracking records.
 */
package io.dcloud.uniappxv.vue.reactivity

open class TrackOpTypes {
	companion object {
		var GET:String = "get"
		var HAS:String = "has"
		var ITERATE:String = "iterate"
	}
}
