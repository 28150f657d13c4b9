/*
 * Routes calls for module "_uni-createRequestPermissionListener" by method id. Id 0 creates a
 * RequestPermissionListener and returns the handle from registerJavaScriptClassInstance, and ids 1
 * to 4 act on such a listener. For ids 1 to 4, args[0] is the listener instance and any later
 * entries are the real parameters, so the counts in error messages leave out that first slot. Ids
 * 1 to 3 register a result callback through onRequest, onConfirm or onComplete, and id 4 calls
 * stop. Each JS callback is wrapped once in a lambda, cached on its fnJS field and reused on later
 * calls with the same callback.
 */
package uts.sdk.modules.DCloudUniCreateRequestPermissionListener

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister

class UniUTSMethodRegister {
    companion object {
        /**
         * Passes the permission list to args[1], the JS callback. The confirm and complete
         * variants below do exactly the same, so they differ only in name.
         */
        private fun callRequestResultCallback(args: Array<Any?>, result: UTSArray<String>): Unit {
            (args[1] as UTSCallback).invoke(result)
        }

        fun notifyRequestResult(args: Array<Any?>, result: UTSArray<String>): Unit {
            return callRequestResultCallback(args, result)
        }

        private fun callConfirmResultCallback(args: Array<Any?>, result: UTSArray<String>): Unit {
            (args[1] as UTSCallback).invoke(result)
        }

        fun notifyConfirmResult(args: Array<Any?>, result: UTSArray<String>): Unit {
            return callConfirmResultCallback(args, result)
        }

        private fun callCompleteResultCallback(args: Array<Any?>, result: UTSArray<String>): Unit {
            (args[1] as UTSCallback).invoke(result)
        }

        fun notifyCompleteResult(args: Array<Any?>, result: UTSArray<String>): Unit {
            return callCompleteResultCallback(args, result)
        }

        fun invokeUTSMethod(methodId: Number, args: Array<Any?>): Any? {
            return invokeUTSMethodBody(methodId, args)
        }

        private fun invokeUTSMethodBody(methodId: Number, args: Array<Any?>): Any? {
            try {
                if (io.dcloud.uts.numberEquals(methodId, 0)) {
                    if (args.size != 0) {
                        throw UTSError("createRequestPermissionListener parameters length error, got " + args.size + " parameters")
                    }
                    return UTSBridge.registerJavaScriptClassInstance(createRequestPermissionListener())
                }
                if (io.dcloud.uts.numberEquals(methodId, 1)) {
                    // Expects the listener plus one callback; with three entries, the error
                    // reports "got 2 parameters".
                    if (args.size != 1 + 1) {
                        throw UTSError("RequestPermissionListener.onRequest parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val listener = args[0] as RequestPermissionListener
                    val callback = args[1] as UTSCallback
                    var fnJS = callback.fnJS
                    // Wrap the JS callback once and cache the wrapper on it
                    if (fnJS == null) {
                        // The cached lambda keeps this call's args array alive, listener included,
                        // for as long as the callback holds it. Every wrapper in this file invokes
                        // args[1], which is the callback itself. So a callback first wrapped here
                        // and later passed to onConfirm or onComplete still receives the results.
                        fnJS = { result: UTSArray<String> -> notifyRequestResult(args, result) }
                        callback.fnJS = fnJS
                    }
                    listener.onRequest(fnJS as (UTSArray<String>) -> Unit)
                    return Unit
                }
                if (io.dcloud.uts.numberEquals(methodId, 2)) {
                    if (args.size != 1 + 1) {
                        throw UTSError("RequestPermissionListener.onConfirm parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val listener = args[0] as RequestPermissionListener
                    val callback = args[1] as UTSCallback
                    var fnJS = callback.fnJS
                    if (fnJS == null) {
                        fnJS = { result: UTSArray<String> -> notifyConfirmResult(args, result) }
                        callback.fnJS = fnJS
                    }
                    listener.onConfirm(fnJS as (UTSArray<String>) -> Unit)
                    return Unit
                }
                if (io.dcloud.uts.numberEquals(methodId, 3)) {
                    if (args.size != 1 + 1) {
                        throw UTSError("RequestPermissionListener.onComplete parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    val listener = args[0] as RequestPermissionListener
                    val callback = args[1] as UTSCallback
                    var fnJS = callback.fnJS
                    if (fnJS == null) {
                        fnJS = { result: UTSArray<String> -> notifyCompleteResult(args, result) }
                        callback.fnJS = fnJS
                    }
                    listener.onComplete(fnJS as (UTSArray<String>) -> Unit)
                    return Unit
                }
                if (io.dcloud.uts.numberEquals(methodId, 4)) {
                    if (args.size != 1) {
                        // Only the listener may be passed; with two entries, the message says "got
                        // 1 parameters".
                        throw UTSError("RequestPermissionListener.stop parameters length error, got " + (args.size - 1) + " parameters")
                    }
                    (args[0] as RequestPermissionListener).stop()
                    return Unit
                }
                // Unknown ids throw, with the id written in base 10.
                throw UTSError("methodId " + io.dcloud.uts.toString(methodId, 10) + " not found in module _uni-createRequestPermissionListener")
            }
            catch (e: Throwable) {
                throw e
            }
        }

        @UTSAutoRegister
        fun registerUTSMethod() {
            // Binds this module name to invokeUTSMethod in the bridge's registry.
            UTSBridge.registerUTSMethod("_uni-createRequestPermissionListener", { methodId: Number, args: Array<Any?> -> invokeUTSMethod(methodId, args) })
        }
    }
}
