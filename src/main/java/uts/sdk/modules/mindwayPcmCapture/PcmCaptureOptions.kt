/*
 * Holds the frame and error callbacks that startPcmCapture passes down to native capture.
 */
package uts.sdk.modules.mindwayPcmCapture

import io.dcloud.uts.UTSObject

open class PcmCaptureOptions(
	@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
	open var onFrame: (base64Pcm16: String) -> Unit,
	@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
	open var onError: (error: String) -> Unit
) : UTSObject()
