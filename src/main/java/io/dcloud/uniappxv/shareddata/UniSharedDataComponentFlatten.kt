/*
 * Flatten setting, stored in options as its int value: None is 0, True is 1, False is 2.
 */
package io.dcloud.uniappxv.shareddata

enum class UniSharedDataComponentFlatten(val value: Int) {
	None(0),
	True(1),
	False(2);
	
	
}
