/*
 * Routes JavaScript calls into the modal module's Kotlin API. One handler is registered under
 * "_uni-modal" and takes a numeric method id plus an argument array. It reads or writes fields on
 * the result objects, builds them, or calls showModal or hideModal. The two option builders turn a
 * loosely typed UTSJSONObject into typed option objects and wrap each JS callback in a Kotlin
 * function. registerUTSMethod carries the auto-register annotation and must have run before JS can
 * reach any of this.
 */
package uts.sdk.modules.DCloudUniModal

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister

public open class UniUTSMethodRegister {
	public companion object {
		// JS callbacks are wrapped once and the wrapper is cached on the UTSCallback (fnJS)
		public fun createUTSHideModalOptions(options: UTSJSONObject): HideModalOptions {
			// A missing or null "modalPage" gives a null page, and a value of any other type makes
			// the cast throw.
			val modalPage = options["modalPage"] as UniPage?
			val success = if (options.hasOwnProperty("success") && options["success"] != null) {
				var fnJS = (options["success"] as UTSCallback).fnJS
				// The first conversion builds the wrapper and stores it in fnJS, so later calls
				// with the same UTSCallback reuse that one function instance.
				if (fnJS == null) {
					fnJS = fun(res: HideModalSuccess) {
						(options["success"] as UTSCallback).invoke(res)
					}
					(options["success"] as UTSCallback).fnJS = fnJS
				}
				fnJS as (HideModalSuccess) -> Unit
			} else {
				null
			}
			val fail = if (options.hasOwnProperty("fail") && options["fail"] != null) {
				var fnJS = (options["fail"] as UTSCallback).fnJS
				if (fnJS == null) {
					fnJS = fun(err: HideModalFail) {
						(options["fail"] as UTSCallback).invoke(err)
					}
					(options["fail"] as UTSCallback).fnJS = fnJS
				}
				fnJS as (HideModalFail) -> Unit
			} else {
				null
			}
			val complete = if (options.hasOwnProperty("complete") && options["complete"] != null) {
				var fnJS = (options["complete"] as UTSCallback).fnJS
				if (fnJS == null) {
					// complete takes Any and passes the value it receives to the JS callback
					// unchanged.
					fnJS = fun(res: Any) {
						(options["complete"] as UTSCallback).invoke(res)
					}
					(options["complete"] as UTSCallback).fnJS = fnJS
				}
				fnJS as (Any) -> Unit
			} else {
				null
			}
			return HideModalOptions(modalPage, success, fail, complete)
		}

		public fun createUTSShowModalOptions(options: UTSJSONObject): ShowModalOptions {
			// Each field is cast to a nullable type, so a null value passes through as null and
			// any default is left to ShowModalOptions.
			val title = options["title"] as String?
			val content = options["content"] as String?
			val showCancel = options["showCancel"] as Boolean?
			val cancelText = options["cancelText"] as String?
			val cancelColor = options["cancelColor"] as String?
			val confirmText = options["confirmText"] as String?
			val confirmColor = options["confirmColor"] as String?
			val editable = options["editable"] as Boolean?
			val placeholderText = options["placeholderText"] as String?
			val success = if (options.hasOwnProperty("success") && options["success"] != null) {
				var fnJS = (options["success"] as UTSCallback).fnJS
				if (fnJS == null) {
					fnJS = fun(res: ShowModalSuccess) {
						(options["success"] as UTSCallback).invoke(res)
					}
					(options["success"] as UTSCallback).fnJS = fnJS
				}
				fnJS as (ShowModalSuccess) -> Unit
			} else {
				null
			}
			// Uses the same wrap-once-and-cache pattern as success, keyed on the "fail" callback.
			val fail = if (options.hasOwnProperty("fail") && options["fail"] != null) {
				var fnJS = (options["fail"] as UTSCallback).fnJS
				if (fnJS == null) {
					fnJS = fun(err: ShowModalFail) {
						(options["fail"] as UTSCallback).invoke(err)
					}
					(options["fail"] as UTSCallback).fnJS = fnJS
				}
				fnJS as (ShowModalFail) -> Unit
			} else {
				null
			}
			val complete = if (options.hasOwnProperty("complete") && options["complete"] != null) {
				var fnJS = (options["complete"] as UTSCallback).fnJS
				if (fnJS == null) {
					fnJS = fun(res: Any) {
						(options["complete"] as UTSCallback).invoke(res)
					}
					(options["complete"] as UTSCallback).fnJS = fnJS
				}
				fnJS as (Any) -> Unit
			} else {
				null
			}
			// Arguments are positional, so this order must match the ShowModalOptions constructor
			// parameters.
			return ShowModalOptions(title, content, showCancel, cancelText, cancelColor, confirmText, confirmColor, editable, placeholderText, success, fail, complete)
		}

		@Suppress("USELESS_CAST")
		@UTSAutoRegister
		public fun registerUTSMethod() {
			// dispatches JS calls by method id: property accessors, constructors, showModal and hideModal
			UTSBridge.registerUTSMethod("_uni-modal", fun(methodId: Number, args: Array<Any?>): Any? {
				// Ids come as getter/setter pairs per field followed by a constructor id. For
				// ShowModalSuccessImpl, 0/1 is errMsg, 2/3 is content, 4/5 is cancel, 6/7 is
				// confirm and 8 is the constructor.
				if (numberEquals(methodId, 0)) {
					return (args[0] as ShowModalSuccessImpl).errMsg
				} else if (numberEquals(methodId, 1)) {
					(args[0] as ShowModalSuccessImpl).errMsg = args[1] as String
					// Setters return true so the JS side always gets a value back.
					return true
				} else if (numberEquals(methodId, 2)) {
					return (args[0] as ShowModalSuccessImpl).content
				} else if (numberEquals(methodId, 3)) {
					(args[0] as ShowModalSuccessImpl).content = args[1] as String?
					return true
				} else if (numberEquals(methodId, 4)) {
					return (args[0] as ShowModalSuccessImpl).cancel
				} else if (numberEquals(methodId, 5)) {
					(args[0] as ShowModalSuccessImpl).cancel = args[1] as Boolean
					return true
				} else if (numberEquals(methodId, 6)) {
					return (args[0] as ShowModalSuccessImpl).confirm
				} else if (numberEquals(methodId, 7)) {
					(args[0] as ShowModalSuccessImpl).confirm = args[1] as Boolean
					return true
				} else if (numberEquals(methodId, 8)) {
					// The constructor overload is picked by argument count. With 2 args (cancel,
					// confirm), content is null. With 4 args, the fourth is errMsg and must be a
					// non-null String.
					when (args.size) {
					2 -> return UTSBridge.registerJavaScriptClassInstance(ShowModalSuccessImpl(args[0] as Boolean, args[1] as Boolean, null))
					3 -> return UTSBridge.registerJavaScriptClassInstance(ShowModalSuccessImpl(args[0] as Boolean, args[1] as Boolean, args[2] as String?))
					4 -> return UTSBridge.registerJavaScriptClassInstance(ShowModalSuccessImpl(args[0] as Boolean, args[1] as Boolean, args[2] as String?, args[3] as String))
					else -> throw UTSError("ShowModalSuccessImpl.constructor parameters length error, got " + args.size + " parameters")
					}
				} else if (numberEquals(methodId, 9)) {
					// Ids 9–11 cover ShowModalFailImpl: 9/10 read and write errCode, and 11 builds
					// an instance from 0, 1 or 2 args.
					return (args[0] as ShowModalFailImpl).errCode
				} else if (numberEquals(methodId, 10)) {
					(args[0] as ShowModalFailImpl).errCode = args[1] as Number
					return true
				} else if (numberEquals(methodId, 11)) {
					when (args.size) {
					0 -> return UTSBridge.registerJavaScriptClassInstance(ShowModalFailImpl())
					1 -> return UTSBridge.registerJavaScriptClassInstance(ShowModalFailImpl(args[0] as String))
					2 -> return UTSBridge.registerJavaScriptClassInstance(ShowModalFailImpl(args[0] as String, args[1] as Number))
					else -> throw UTSError("ShowModalFailImpl.constructor parameters length error, got " + args.size + " parameters")
					}
				} else if (numberEquals(methodId, 12)) {
					// Ids 12–14 cover HideModalSuccessImpl: 12/13 are errMsg and 14 is its
					// constructor.
					return (args[0] as HideModalSuccessImpl).errMsg
				} else if (numberEquals(methodId, 13)) {
					(args[0] as HideModalSuccessImpl).errMsg = args[1] as String
					return true
				} else if (numberEquals(methodId, 14)) {
					when (args.size) {
					0 -> return UTSBridge.registerJavaScriptClassInstance(HideModalSuccessImpl())
					1 -> return UTSBridge.registerJavaScriptClassInstance(HideModalSuccessImpl(args[0] as String))
					else -> throw UTSError("HideModalSuccessImpl.constructor parameters length error, got " + args.size + " parameters")
					}
				} else if (numberEquals(methodId, 15)) {
					// Ids 15–17 mirror 9–11 for HideModalFailImpl.
					return (args[0] as HideModalFailImpl).errCode
				} else if (numberEquals(methodId, 16)) {
					(args[0] as HideModalFailImpl).errCode = args[1] as Number
					return true
				} else if (numberEquals(methodId, 17)) {
					when (args.size) {
					0 -> return UTSBridge.registerJavaScriptClassInstance(HideModalFailImpl())
					1 -> return UTSBridge.registerJavaScriptClassInstance(HideModalFailImpl(args[0] as String))
					2 -> return UTSBridge.registerJavaScriptClassInstance(HideModalFailImpl(args[0] as String, args[1] as Number))
					else -> throw UTSError("HideModalFailImpl.constructor parameters length error, got " + args.size + " parameters")
					}
				} else if (numberEquals(methodId, 18)) {
					when (args.size) {
					// Calling with no args and calling with a null arg both reach showModal with
					// null options, and whatever showModal returns goes back to JS.
					0 -> return showModal(null)
					1 -> return showModal(if (args[0] != null) createUTSShowModalOptions(args[0] as UTSJSONObject) else null)
					else -> throw UTSError("showModal parameters length error, got " + args.size + " parameters")
					}
				} else if (numberEquals(methodId, 19)) {
					when (args.size) {
					0 -> {
						// Unit is returned explicitly so the bridge function always yields a value
						// for hideModal.
						hideModal(null)
						return Unit
					}
					1 -> {
						hideModal(if (args[0] != null) createUTSHideModalOptions(args[0] as UTSJSONObject) else null)
						return Unit
					}
					else -> throw UTSError("hideModal parameters length error, got " + args.size + " parameters")
					}
				} else {
					// Any id outside 0–19 throws. toString(10) writes the id in base 10, so id 20
					// reports "methodId 20".
					throw UTSError("methodId " + methodId.toString(10) + " not found in module _uni-modal")
				}
			})
		}
	}
}
