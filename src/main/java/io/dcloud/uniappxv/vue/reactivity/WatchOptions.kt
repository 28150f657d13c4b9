/*
 * Carries watch settings as nullable fields on a UTSObject, so an unset option stays distinct from
 * false.
 */
package io.dcloud.uniappxv.vue.reactivity

import io.dcloud.uts.UTSObject

open class WatchOptions(
	flush: String? = null,
	immediate: Boolean? = null,
	deep: Any? = null,
	once: Boolean? = null,
	onTrack: ((Any?) -> Unit)? = null,
	onTrigger: ((Any?) -> Unit)? = null
) : UTSObject() {
	open var flush: String? = flush
	open var immediate: Boolean? = immediate
	/**
	 * Typed Any? rather than Boolean, so it can hold non-Boolean settings.
	 */
	open var deep: Any? = deep
	open var once: Boolean? = once
	open var onTrack: ((Any?) -> Unit)? = onTrack
	open var onTrigger: ((Any?) -> Unit)? = onTrigger
}
