package io.dcloud.uniappxv.runtime

import io.dcloud.uts.UTSObject
import zb.a_2
import zb.l_2

/**
 * Options for exiting fullscreen.
 */
open class ExitFullscreenOptions(
	/**
	 * Success callback.
	 */
	var success: a_2? = null,
	/**
	 * Failure callback.
	 */
	var fail: ((FullscreenError) -> Unit)? = null,
	/**
	 * Completion callback.
	 */
	var complete: ((FullscreenError?) -> Unit)? = null,
) : UTSObject() {}
