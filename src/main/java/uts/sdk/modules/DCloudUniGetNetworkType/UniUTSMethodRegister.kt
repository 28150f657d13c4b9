/*
 * Connects the JavaScript bridge to the network-type functions under the module name
 * "_uni-getNetworkType". registerUTSMethod installs one dispatcher that picks an operation by
 * numeric id: 0 runs getNetworkType, 1 adds a status listener, and 2 removes one or all listeners.
 * Each incoming UTSCallback is turned into a Kotlin function value, which is cached in the
 * callback's fnJS field. As a result, the same JS callback always yields the same Kotlin function,
 * so a later remove call can pass the exact value that the add call received.
 */
package uts.sdk.modules.DCloudUniGetNetworkType

import io.dcloud.uniapp.UniError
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
         * Builds GetNetworkTypeOptions from a JS options object. Each of success, fail and
         * complete is set only when its key exists with a non-null value; otherwise that field is
         * null. A present value must be a UTSCallback, or the cast throws. Its existing fnJS is
         * reused if there is one; otherwise a wrapper that invokes the callback is created and
         * stored in fnJS first.
         */
        fun createUTSGetNetworkTypeOptions(options: UTSJSONObject): GetNetworkTypeOptions {
            return GetNetworkTypeOptions(success = if (options.hasOwnProperty("success") && options.get(
                    "success"
                ) != null
            ) (((options.get("success") as UTSCallback).fnJS ?: fun(res: GetNetworkTypeSuccess) {
                res as Any;
                (options.get("success") as UTSCallback)!!.invoke(
                    res
                );
            }.also { (options.get("success") as UTSCallback).fnJS = it }) as (res: GetNetworkTypeSuccess) -> Unit)
            else null, fail = if (options.hasOwnProperty("fail") && options.get("fail") != null) (((options.get(
                "fail"
            ) as UTSCallback).fnJS ?: fun(res: UniError) {
                (options.get("fail") as UTSCallback)!!.invoke(
                    res
                );
            }.also { (options.get("fail") as UTSCallback).fnJS = it }) as (res: UniError) -> Unit)
            else null, complete = if (options.hasOwnProperty("complete") && options.get(
                    "complete"
                ) != null
            ) (((options.get("complete") as UTSCallback).fnJS ?: fun(res: Any?) {
                (options.get("complete") as UTSCallback)!!.invoke(
                    res
                );
            }.also { (options.get("complete") as UTSCallback).fnJS = it }) as (res: Any?) -> Unit)
            else null);
        }

        // ──────────────────────────────────────────────────────────────────────
        //  registry
        // ──────────────────────────────────────────────────────────────────────
        @UTSAutoRegister
        fun registerUTSMethod() {
            // dispatches bridge calls by method id
            UTSBridge.registerUTSMethod("_uni-getNetworkType", fun(id: Number, args: Array<Any?>): Any? {
                // Ids arrive as a generic Number, so each branch tests them with numberEquals.
                when {
                    numberEquals(id, 0) -> {
                        // Exactly one argument, the options object, is accepted. Any other count
                        // throws a UTSError that reports the count.
                        if (args.size != 1) {
                            throw UTSError("getNetworkType parameters length error, got ${args.size} parameters")
                        }
                        getNetworkType(UniUTSMethodRegister.createUTSGetNetworkTypeOptions(args[0] as UTSJSONObject));
                        // Results reach JS only through the option callbacks; the bridge call
                        // itself returns Unit.
                        return Unit
                    }
                    numberEquals(id, 1) -> {
                        if (args.size != 1) {
                            throw UTSError("onNetworkStatusChange parameters length error, got ${args.size} parameters")
                        }
                        // Unlike ids 0 and 2, this branch returns onNetworkStatusChange's result
                        // to JS. It applies the same fnJS caching, so the listener keeps one
                        // Kotlin identity across calls.
                        return onNetworkStatusChange(((args[0] as UTSCallback).fnJS ?: fun(result: OnNetworkStatusChangeCallbackResult) {
                            result as Any;
                            (args[0] as UTSCallback)!!.invoke(
                                result
                            );
                        }.also { (args[0] as UTSCallback).fnJS = it }) as (result: OnNetworkStatusChangeCallbackResult) -> Unit);
                    }
                    numberEquals(id, 2) -> {
                        when {
                            args.size == 0 -> {
                                // With no argument, null is forwarded.
                                offNetworkStatusChange(null)
                                return Unit
                            }
                            args.size == 1 -> {
                                // A null argument is forwarded as null. A UTSCallback resolves to
                                // its cached fnJS, or has one created and stored, so it matches
                                // the function registered under id 1 for the same JS callback.
                                offNetworkStatusChange(args[0]?.let {
                                    if (it is UTSCallback) {
                                        ((it.fnJS ?: fun(result: OnNetworkStatusChangeCallbackResult) {
                                            result as Any;
                                            (args[0] as UTSCallback)!!.invoke(
                                                result
                                            );
                                        }.also { fnJS -> (args[0] as UTSCallback).fnJS = fnJS }) as (result: OnNetworkStatusChangeCallbackResult) -> Unit)
                                    } else {
                                        // Any non-callback value must be a Number, otherwise this
                                        // cast throws.
                                        it as Number
                                    }
                                })
                                return Unit
                            }
                            else -> {
                                // Two or more arguments are rejected, with the count reported in
                                // the error.
                                throw UTSError("offNetworkStatusChange parameters length error, got ${args.size} parameters")
                            }
                        }
                    }
                    else -> {
                        // Unknown ids fail with the id printed in base 10; for example, id 3 gives
                        // "methodId 3 not found in module _uni-getNetworkType".
                        throw UTSError("methodId ${id.toString(10)} not found in module _uni-getNetworkType")
                    }
                }
            });
        }
    }
}
