/*
 * Routes bridge calls for "mindway-pcm-capture": id 0 starts capture with an options object
 * converted to PcmCaptureOptions, id 1 stops it, and any other id throws UTSError. The conversion
 * turns the script callbacks into Kotlin functions cached on each UTSCallback's fnJS.
 */
package uts.sdk.modules.mindwayPcmCapture

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
	companion object {
		@UTSAutoRegister
		fun registerUTSMethod() {
			UTSBridge.registerUTSMethod("mindway-pcm-capture", this::dispatchPcmCaptureMethod)
		}

		/**
		 * Argument counts are checked before casting. startPcmCapture needs exactly one options
		 * object, and stopPcmCapture needs none.
		 */
		private fun dispatchPcmCaptureMethod(methodId: Number, args: Array<Any?>): Any? {
			if (methodId.numberEquals(0)) {
				if (args.size != 1) {
					throw UTSError("startPcmCapture parameters length error, got ${args.size} parameters")
				}
				return startPcmCapture(createUTSPcmCaptureOptions(args[0] as UTSJSONObject))
			}
			if (methodId.numberEquals(1)) {
				if (args.size != 0) {
					throw UTSError("stopPcmCapture parameters length error, got ${args.size} parameters")
				}
				return stopPcmCapture()
			}
			throw UTSError("methodId ${methodId.toString(10)} not found in module mindway-pcm-capture")
		}

		private fun invokeOnErrorCallback(_callbackArgOwner: UTSJSONObject, error: String) {
			(_callbackArgOwner.get("onError") as UTSCallback)!!.invoke(error)
		}

		private fun invokeOnFrameCallback(_callbackArgOwner: UTSJSONObject, base64Pcm16: String) {
			(_callbackArgOwner.get("onFrame") as UTSCallback)!!.invoke(base64Pcm16)
		}

		/**
		 * Both "onFrame" and "onError" must be UTSCallback values in the object, or the casts
		 * fail.
		 */
		fun createUTSPcmCaptureOptions(options: UTSJSONObject): PcmCaptureOptions {
			var fnDefault = (options["onFrame"] as UTSCallback).fnJS
			if (fnDefault == null) {
				// The wrapper looks up "onFrame" in the options object each time it fires, rather
				// than holding the callback itself.
				fnDefault = fun(base64Pcm16: String) { invokeOnFrameCallback(options, base64Pcm16); };
				(options["onFrame"] as UTSCallback).fnJS = fnDefault
			}
			val onFrame = fnDefault as (base64Pcm16: String) -> Unit
			var fnDefault1 = (options["onError"] as UTSCallback).fnJS
			if (fnDefault1 == null) {
				fnDefault1 = fun(error: String) { invokeOnErrorCallback(options, error); };
				(options["onError"] as UTSCallback).fnJS = fnDefault1
			}
			val onError = fnDefault1 as (error: String) -> Unit
			return PcmCaptureOptions(onFrame, onError)
		}
	}
}
