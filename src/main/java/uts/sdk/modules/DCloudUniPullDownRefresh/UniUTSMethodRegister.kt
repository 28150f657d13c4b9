/*
 * Exposes the two pull-down refresh functions to the script bridge under one module name and picks
 * one by numeric methodId: 0 starts and 1 stops. The argument array is checked by its length, and
 * a JSON options object is turned into typed Kotlin callbacks before start is called. Any other id
 * or argument count throws a UTSError.
 */
package uts.sdk.modules.DCloudUniPullDownRefresh

import io.dcloud.uniapp.extapi.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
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
			UTSBridge.registerUTSMethod("_uni-pullDownRefresh", { methodId, arguments ->
				return@registerUTSMethod when {
					numberEquals(methodId, 0) -> {
						when (arguments.size) {
							0 -> {
								startPullDownRefresh(null)
							}

							// A null first argument becomes null options, so startPullDownRefresh
							// then invokes no callbacks.
							1 -> {
								startPullDownRefresh(
									if(arguments[0] != null) createUTSStartPullDownRefreshOptions(arguments[0] as UTSJSONObject) else null
								)
							}

							else -> {
								throw UTSError("startPullDownRefresh parameters length error, got ${arguments.size} parameters")
							}
						}
					}
					numberEquals(methodId, 1) -> {
						when (arguments.size) {
							0 -> {
								stopPullDownRefresh()
							}

							else -> {
								throw UTSError("stopPullDownRefresh parameters length error, got ${arguments.size} parameters")
							}
						}
					}
					else -> {
						// The id is printed in base 10, so an id of 2 gives "methodId 2 not found
						// in module _uni-pullDownRefresh".
						throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-pullDownRefresh")
					}
				}
			})
		}

		/**
		 * Builds typed options from a JSON object; a key that is absent or holds null yields a
		 * null callback.
		 */
		fun createUTSStartPullDownRefreshOptions(options: UTSJSONObject): StartPullDownRefreshOptions {
			// Each JS callback keeps its Kotlin wrapper in fnJS so it is created only once
			return StartPullDownRefreshOptions(
				success = if(options.hasOwnProperty("success") && options.get("success") != null) {
					val cb: UTSCallback = (options.get("success") as UTSCallback)
					var _success = cb.fnJS
					if(_success == null){
						// The wrapper looks the callback up again in options when it is called,
						// instead of using cb.
						_success = fun(res: AsyncApiSuccessResult) {
							(options.get("success") as UTSCallback).invoke(res);
						};
						(options.get("success") as UTSCallback).fnJS = _success
					}
					// This cast to the option's callback type is unchecked, because function
					// parameter types are erased at runtime.
					_success as (result: StartPullDownRefreshSuccess) -> Unit
				} else {
					null
				}
				,fail = if(options.hasOwnProperty("fail") && options.get("fail") != null) {
					val cb: UTSCallback = (options.get("fail") as UTSCallback)
					var _fail = cb.fnJS
					if(_fail == null){
						_fail = fun(res: StartPullDownRefreshFail) {
							(options.get("fail") as UTSCallback).invoke(res);
						};
						(options.get("fail") as UTSCallback).fnJS = _fail
					}
					_fail as (result: StartPullDownRefreshFail) -> Unit
				} else {
					null
				}
				,complete = if(options.hasOwnProperty("complete") && options.get("complete") != null) {
					val cb: UTSCallback = (options.get("complete") as UTSCallback)
					var _complete = cb.fnJS
					if(_complete == null){
						// The wrapper takes Any? because complete receives either a success or a
						// fail result.
						_complete = fun(res: Any?) {
							(options.get("complete") as UTSCallback).invoke(res);
						};
						(options.get("complete") as UTSCallback).fnJS = _complete
					}
					_complete as (result: AsyncApiResult) -> Unit
				} else {
					null
				}
			)
		}
	}
}
