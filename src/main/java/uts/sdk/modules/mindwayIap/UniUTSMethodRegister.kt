/*
 * Routes numbered calls from the UTS bridge module "mindway-iap" to the in-app purchase functions
 * it names, after checking the argument count for each id. For ids that take a callback, it reuses
 * the Kotlin function cached in the UTSCallback's fnJS. If none is cached, it builds one that
 * forwards to the script callback at the same argument index and caches it there. Ids outside 0 to
 * 7 raise UTSError.
 */
package uts.sdk.modules.mindwayIap

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
	companion object {
		@UTSAutoRegister
		fun registerUTSMethod() {
			// Passes this::dispatchIapMethod so that every call on the module's name comes through
			// one dispatcher.
			UTSBridge.registerUTSMethod("mindway-iap", this::dispatchIapMethod)
		}

		/**
		 * Ids are tested in order from 0 to 7, and each branch returns, so at most one branch
		 * runs. For example, id 1 with args [["a","b"], "x", cb] passes the size check of 3 and
		 * calls queryProducts(["a","b"], "x", fn). A wrong count throws UTSError before any cast.
		 * A wrong argument type fails at its cast.
		 */
		fun dispatchIapMethod(methodId: Number, args: Array<Any?>): Any? {
			if (methodId.numberEquals(0)) {
				if (args.size != 0) {
					throw UTSError("iapAvailable parameters length error, got ${args.size} parameters")
				}
				return iapAvailable()
			}
			if (methodId.numberEquals(1)) {
				if (args.size != 3) {
					throw UTSError("queryProducts parameters length error, got ${args.size} parameters")
				}
				// The fnJS cache lives on the callback object, so repeated calls with the same
				// callback get the same Kotlin function instead of a new wrapper.
				var fnJS0 = (args[2] as UTSCallback).fnJS;
				if (fnJS0 == null) {
					// The wrapper holds the whole args array and reads slot 2 when it fires, so
					// its index must match the position checked above.
					fnJS0 = fun(data: String, error: String, task: String?) { invokeCallbackAt2(args, data, error, task) }
					(args[2] as UTSCallback).fnJS = fnJS0
				}
				return queryProducts(args[0] as UTSArray<String>, args[1] as String, fnJS0 as (String, String, String?) -> Unit)
			}
			if (methodId.numberEquals(2)) {
				if (args.size != 5) {
					throw UTSError("purchase parameters length error, got ${args.size} parameters")
				}
				var fnJS0 = (args[4] as UTSCallback).fnJS;
				if (fnJS0 == null) {
					// Unlike queryProducts, this callback takes a nullable error, so it uses its
					// own helper with matching parameter types.
					fnJS0 = fun(data: String, error: String?, task: String?) { invokeCallbackAt4(args, data, error, task) }
					(args[4] as UTSCallback).fnJS = fnJS0
				}
				return purchase(args[0] as String, args[1] as String, args[2] as String, args[3] as String, fnJS0 as (String, String?, String?) -> Unit)
			}
			if (methodId.numberEquals(3)) {
				if (args.size != 1) {
					throw UTSError("restorePurchases parameters length error, got ${args.size} parameters")
				}
				var fnJS0 = (args[0] as UTSCallback).fnJS;
				if (fnJS0 == null) {
					fnJS0 = fun(data: String, error: String, task: String?) { invokeCallbackAt0(args, data, error, task) }
					(args[0] as UTSCallback).fnJS = fnJS0
				}
				return restorePurchases(fnJS0 as (String, String, String?) -> Unit)
			}
			if (methodId.numberEquals(4)) {
				if (args.size != 1) {
					throw UTSError("getPendingPurchases parameters length error, got ${args.size} parameters")
				}
				var fnJS0 = (args[0] as UTSCallback).fnJS;
				if (fnJS0 == null) {
					fnJS0 = fun(data: String, error: String?, task: String?) { invokeCallbackAt0Ref(args, data, error, task) }
					(args[0] as UTSCallback).fnJS = fnJS0
				}
				return getPendingPurchases(fnJS0 as (String, String?, String?) -> Unit)
			}
			if (methodId.numberEquals(5)) {
				if (args.size != 4) {
					throw UTSError("finishPurchase parameters length error, got ${args.size} parameters")
				}
				var fnJS0 = (args[3] as UTSCallback).fnJS;
				if (fnJS0 == null) {
					// finishPurchase's callback is shaped differently: a Boolean first, then two
					// nullable strings.
					fnJS0 = fun(ok: Boolean, code: String?, error: String?) { invokeCallbackAt3Bool(args, ok, code, error) }
					(args[3] as UTSCallback).fnJS = fnJS0
				}
				return finishPurchase(args[0] as String, args[1] as String, args[2] as String, fnJS0 as (Boolean, String?, String?) -> Unit)
			}
			if (methodId.numberEquals(6)) {
				if (args.size != 1) {
					throw UTSError("openSubscriptionManagement parameters length error, got ${args.size} parameters")
				}
				// Takes no callback, so the string is passed straight through.
				return openSubscriptionManagement(args[0] as String)
			}
			if (methodId.numberEquals(7)) {
				if (args.size != 1) {
					throw UTSError("onTransactionUpdate parameters length error, got ${args.size} parameters")
				}
				var fnJS0 = (args[0] as UTSCallback).fnJS;
				if (fnJS0 == null) {
					fnJS0 = fun(data: String, error: String?, task: String?) { invokeCallbackAt0Second(args, data, error, task) }
					(args[0] as UTSCallback).fnJS = fnJS0
				}
				return onTransactionUpdate(fnJS0 as (String, String?, String?) -> Unit)
			}
			// The id is printed in base 10, for example "methodId 9 not found in module
			// mindway-iap".
			throw UTSError("methodId ${methodId.toString(10)} not found in module mindway-iap")
		}

		/**
		 * The helpers below differ only in the argument index and the parameter types. Each casts
		 * that slot to UTSCallback and invokes it with its three values in order.
		 */
		fun invokeCallbackAt0(args: Array<Any?>, data: String, error: String, task: String?) {
			(args[0] as UTSCallback)!!.invoke(data, error, task)
		}

		fun invokeCallbackAt0Ref(args: Array<Any?>, data: String, error: String?, task: String?) {
			(args[0] as UTSCallback)!!.invoke(data, error, task)
		}

		fun invokeCallbackAt0Second(args: Array<Any?>, data: String, error: String?, task: String?) {
			(args[0] as UTSCallback)!!.invoke(data, error, task)
		}

		fun invokeCallbackAt2(args: Array<Any?>, data: String, error: String, task: String?) {
			(args[2] as UTSCallback)!!.invoke(data, error, task)
		}

		/**
		 * Forwards the Boolean as the first value, keeping the order that finishPurchase's
		 * callback declares.
		 */
		fun invokeCallbackAt3Bool(args: Array<Any?>, ok: Boolean, code: String?, error: String?) {
			(args[3] as UTSCallback)!!.invoke(ok, code, error)
		}

		fun invokeCallbackAt4(args: Array<Any?>, data: String, error: String?, task: String?) {
			(args[4] as UTSCallback)!!.invoke(data, error, task)
		}
	}
}
