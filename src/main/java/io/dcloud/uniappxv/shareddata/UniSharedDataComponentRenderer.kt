/*
 * Renderer kind, stored as an int: Component is 0, Page is 1.
 */
package io.dcloud.uniappxv.shareddata

enum class UniSharedDataComponentRenderer(val value: Int) {
	Component(0),
	Page(1);
	
	
}
