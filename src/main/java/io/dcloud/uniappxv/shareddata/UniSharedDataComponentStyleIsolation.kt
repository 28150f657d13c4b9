/*
 * Style isolation level, stored as an int from 0 to 2.
 */
package io.dcloud.uniappxv.shareddata

enum class UniSharedDataComponentStyleIsolation(val value: Int) {
	Isolated(0),
	App(1),
	AppAndPage(2);
	
	
}
