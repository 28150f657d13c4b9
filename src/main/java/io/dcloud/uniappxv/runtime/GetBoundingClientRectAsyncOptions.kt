package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSObject
import zb.a_2
import zb.l_2

/**
 * Callbacks for an asynchronous bounding client rect query.
 */
public open class GetBoundingClientRectAsyncOptions : UTSObject() {
	/**
	 * Success callback.
	 */
	open var success: l_2? = null
	/**
	 * Fail callback.
	 */
	open var fail: a_2? = null
	/**
	 * Complete callback.
	 */
	open var complete: l_2? = null
}
