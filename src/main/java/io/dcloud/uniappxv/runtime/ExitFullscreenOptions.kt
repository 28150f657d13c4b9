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
	var fail: l_2? = null,
	/**
	 * Completion callback.
	 */
	var complete: l_2? = null,
) : UTSObject() {}
