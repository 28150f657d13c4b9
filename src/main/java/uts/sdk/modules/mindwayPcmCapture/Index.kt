/*
 * Exposes PCM capture start and stop to script. Start bumps a shared generation counter, requests
 * RECORD_AUDIO, and starts native capture only if all permissions are granted and no newer start
 * or stop has happened meanwhile. Stop bumps the counter and stops native capture.
 */
package uts.sdk.modules.mindwayPcmCapture

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals

/**
 * Token compared by permission callbacks so that results arriving after a later start or stop are
 * ignored.
 */
var captureGeneration: Number = 0

private fun onStartPermissionGranted(generation: Number, options: PcmCaptureOptions, _allGranted: Boolean, _grantedList: UTSArray<String>) {
	// For example, start takes gen 1, then stop sets 2 before the user answers. The grant callback
	// then sees 1 ≠ 2 and does nothing.
	if (_allGranted && generation.numberEquals(captureGeneration)) {
		PcmCaptureNative.start(options.onFrame, options.onError)
	}
}

private fun onStartPermissionDenied(generation: Number, options: PcmCaptureOptions, _allGranted: Boolean, _grantedList: UTSArray<String>) {
	if (generation.numberEquals(captureGeneration)) {
		options.onError("permission")
	}
}

fun startPcmCapture(options: PcmCaptureOptions) {
	// The new value is captured per call, so each permission callback remembers which request it
	// belongs to.
	val gen = captureGeneration.inc()
	captureGeneration = gen
	val permissions = _uA("android.permission.RECORD_AUDIO")
	UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permissions, fun(_allGranted: Boolean, _grantedList: UTSArray<String>){
		onStartPermissionGranted(gen, options, _allGranted, _grantedList)
	}, fun(_doNotAskAgain: Boolean, _grantedList: UTSArray<String>){
		onStartPermissionDenied(gen, options, _doNotAskAgain, _grantedList)
	})
}

fun stopPcmCapture() {
	// Bumping here also voids any permission dialog still pending from an earlier start.
	captureGeneration = captureGeneration.inc()
	PcmCaptureNative.stop()
}
