/*
 * Init values for a custom event. The bubbles and cancelable flags default to false.
 */
package io.dcloud.uniappxv.runtime

public open class UniCustomEventInit<T>(
	public open val detail: T,
	public open val bubbles: Boolean = false,
	public open val cancelable: Boolean = false,
)
