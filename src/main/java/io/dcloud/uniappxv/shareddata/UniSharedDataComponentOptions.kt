/*
 * Settings for a component. The secondary constructor turns each enum into its int value, so
 * components only ever see ints.
 */
package io.dcloud.uniappxv.shareddata

data class UniSharedDataComponentOptions (
	val vueId: Int,
	val renderer: Int,
	val styleIsolation: Int,
	val flatten: Int
	
)
{
	constructor(vueId: Int, renderer: UniSharedDataComponentRenderer, styleIsolation: UniSharedDataComponentStyleIsolation, flatten: UniSharedDataComponentFlatten): this(vueId, renderer.value, styleIsolation.value, flatten.value) {}
}
