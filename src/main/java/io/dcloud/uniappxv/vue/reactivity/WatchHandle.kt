/*
 * Holds pause, resume and stop callbacks; each is lateinit and must be assigned before it is read.
 */
package io.dcloud.uniappxv.vue.reactivity

open class WatchHandle {
	open lateinit var pause: () -> Unit
	open lateinit var resume: () -> Unit
	open lateinit var stop: () -> Unit
}
