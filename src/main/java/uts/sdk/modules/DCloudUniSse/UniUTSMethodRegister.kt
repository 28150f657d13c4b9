/*
 * Exposes the SSE module to script through a single UTSBridge entry point keyed by a numeric
 * method id. Id 0 builds options from a JSON object, opens a connection and returns it registered
 * as a script-side instance. Ids 1 to 4 receive that instance back as their first parameter and
 * call onMessage, onError, onOpen or close on it. Every branch checks the parameter count first
 * and throws UTSError on a mismatch, and an unknown id also throws.
 */
package uts.sdk.modules.DCloudUniSse

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * 向 UTSBridge 注册模块 _uni-sse 的方法，按 methodId 分发调用
 */
open class UniUTSMethodRegister() {
	companion object {
		@UTSAutoRegister
		fun registerUTSMethod() {
			UTSBridge.registerUTSMethod("_uni-sse", fun(methodId: Number, methodParams: Array<Any?>): Any? {
				if (numberEquals(methodId, 0)) {
					if (methodParams.size != 1) {
						throw UTSError("connectEventSource parameters length error, got " + methodParams.size + "" + " parameters")
					}
					return UTSBridge.registerJavaScriptClassInstance(connectEventSource(createUTSConnectEventSourceOptions(methodParams[0] as UTSJSONObject)))
				} else if (numberEquals(methodId, 1)) {
					if (methodParams.size != 2) {
						// The reported count leaves out the instance argument, so three parameters
						// are shown as "got 2", the method's own arity.
						throw UTSError("UniEventSource.onMessage parameters length error, got " + (methodParams.size - 1) + "" + " parameters")
					}
					val source = methodParams[0] as UniEventSource
					// 复用已缓存在 UTSCallback 上的回调
					var fnJS = (methodParams[1] as UTSCallback).fnJS
					if (fnJS == null) {
						// The wrapper turns each typed event into a call on the script callback
						// through invoke.
						fnJS = fun(args: UniMessageEvent) {
							(methodParams[1] as UTSCallback).invoke(args)
						}
						(methodParams[1] as UTSCallback).fnJS = fnJS
					}
					return source.onMessage(fnJS as (UniMessageEvent) -> Unit)
				} else if (numberEquals(methodId, 2)) {
					if (methodParams.size != 2) {
						throw UTSError("UniEventSource.onError parameters length error, got " + (methodParams.size - 1) + "" + " parameters")
					}
					val source = methodParams[0] as UniEventSource
					var fnJS = (methodParams[1] as UTSCallback).fnJS
					if (fnJS == null) {
						fnJS = fun(args: UniError) {
							(methodParams[1] as UTSCallback).invoke(args)
						}
						(methodParams[1] as UTSCallback).fnJS = fnJS
					}
					return source.onError(fnJS as (UniError) -> Unit)
				} else if (numberEquals(methodId, 3)) {
					if (methodParams.size != 2) {
						throw UTSError("UniEventSource.onOpen parameters length error, got " + (methodParams.size - 1) + "" + " parameters")
					}
					val source = methodParams[0] as UniEventSource
					var fnJS = (methodParams[1] as UTSCallback).fnJS
					if (fnJS == null) {
						fnJS = fun(args: UniMessageEvent) {
							(methodParams[1] as UTSCallback).invoke(args)
						}
						(methodParams[1] as UTSCallback).fnJS = fnJS
					}
					return source.onOpen(fnJS as (UniMessageEvent) -> Unit)
				} else if (numberEquals(methodId, 4)) {
					if (methodParams.size != 1) {
						throw UTSError("UniEventSource.close parameters length error, got " + (methodParams.size - 1) + "" + " parameters")
					}
					// close() returns Unit, and that becomes the bridge call's result, as in the
					// on* branches.
					return (methodParams[0] as UniEventSource).close()
				} else {
					// The id is printed in base ten, so id 7 gives "methodId 7 not found in module
					// _uni-sse".
					throw UTSError("methodId " + methodId.toString(10) + " not found in module _uni-sse")
				}
			})
		}

		fun createUTSConnectEventSourceOptions(options: UTSJSONObject): ConnectEventSourceOptions {
			// url must be a String or the cast throws, while a missing header gives null and adds
			// no request headers.
			return ConnectEventSourceOptions(options.get("url") as String, options.get("header") as UTSJSONObject?)
		}
	}
}
