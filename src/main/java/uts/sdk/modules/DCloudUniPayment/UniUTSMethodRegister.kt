/*
 * Bridges JavaScript calls for the "_uni-payment" module to Kotlin. registerUTSMethod is marked
 * for auto registration and installs a dispatcher whose only method, id 0, converts the JSON
 * options with createUTSRequestPaymentOptions and passes them to requestPayment. The converter
 * casts provider and orderInfo, and it wraps each callback that is present in a Kotlin function
 * that forwards its argument to the JavaScript callback.
 */
package uts.sdk.modules.DCloudUniPayment

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        /**
         * provider and orderInfo are both cast to non-null String, so leaving either out of the
         * JSON, or sending null, makes the cast throw before any provider lookup starts.
         */
        fun createUTSRequestPaymentOptions(opts: UTSJSONObject): RequestPaymentOptions {
            // Each JS callback caches its Kotlin wrapper in fnJS so the same function is reused
            return RequestPaymentOptions(opts["provider"] as String, opts["orderInfo"] as String, if (opts.hasOwnProperty("success") && (opts["success"] != null)) {
                val _trapFn = (opts["success"] as UTSCallback).getFnJS()
                (if (_trapFn != null) {
                    _trapFn
                } else {
                    val _fn = fun(res: RequestPaymentSuccess) {
                        (opts["success"] as UTSCallback).invoke(res)
                    }
                    (opts["success"] as UTSCallback).setFnJS(_fn)
                    _fn
                }) as (res: RequestPaymentSuccess) -> Unit
            } else null, if (opts.hasOwnProperty("fail") && (opts["fail"] != null)) {
                val _trapFn = (opts["fail"] as UTSCallback).getFnJS()
                (if (_trapFn != null) {
                    _trapFn
                } else {
                    // This wrapper receives the object that requestPayment passes to fail, such as
                    // the 700605 failure built when no provider is found.
                    val _fn = fun(res: IRequestPaymentFail) {
                        (opts["fail"] as UTSCallback).invoke(res)
                    }
                    (opts["fail"] as UTSCallback).setFnJS(_fn)
                    _fn
                }) as (error: IRequestPaymentFail) -> Unit
            } else null, if (opts.hasOwnProperty("complete") && (opts["complete"] != null)) {
                val _trapFn = (opts["complete"] as UTSCallback).getFnJS()
                (if (_trapFn != null) {
                    _trapFn
                } else {
                    val _fn = fun(res: Any?) {
                        (opts["complete"] as UTSCallback).invoke(res)
                    }
                    (opts["complete"] as UTSCallback).setFnJS(_fn)
                    _fn
                }) as (res: Any) -> Unit
            } else null)
        }

        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("_uni-payment", fun(methodId: Number, args: Array<Any?>): Any? {
                when {
                    numberEquals(methodId, 0) -> {
                        // Exactly one argument is accepted. Unlike openDocument, the options
                        // object cannot be left out or passed as null, because args[0] is cast
                        // straight to UTSJSONObject.
                        if (args.size != 1) {
                            throw UTSError("requestPayment parameters length error, got " + (args.size) + " parameters")
                        }
                        // requestPayment returns Unit, so the bridge call itself hands no payment
                        // result back to JavaScript.
                        return requestPayment(this.createUTSRequestPaymentOptions(args[0] as UTSJSONObject))
                    }
                    else -> {
                        throw UTSError("methodId " + (methodId.toString(10)) + " not found in module _uni-payment")
                    }
                }
            })
        }
    }
}
