/*
 * Registers a bridge handler under the name "_uni-exit" that dispatches calls by numeric method id
 * to exit. Method id 0 is the only one handled, and it accepts zero or one argument. A non-null
 * argument is first converted by createUTSExitOptions into an ExitOptions whose success, fail and
 * complete callbacks are Kotlin functions.
 */
package uts.sdk.modules.DCloudUniExit

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

class UniUTSMethodRegister {

    companion object {

        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("_uni-exit") { methodId: Number, params: Array<Any?> ->
                when {
                    // Any methodId other than 0 falls to the else branch and throws a UTSError
                    // naming the id.
                    numberEquals(methodId, 0) -> {
                        // The argument count picks the call. No arguments and a single null
                        // argument both reach exit(null), and two or more arguments throw.
                        when (params.size) {
                            0 -> {
                                exit(null)
                            }
                            // The cast to UTSJSONObject throws if the single argument is some
                            // other non-null type.
                            1 -> {
                                exit(
                                    if (params[0] == null) null else createUTSExitOptions(
                                        params[0] as UTSJSONObject
                                    )
                                )
                            }
                            else -> throw UTSError("exit parameters length error, got ${params.size} parameters")
                        }
                    }
                    else -> throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-exit")
                }
            }
        }

        // Each callback's Kotlin wrapper is created once and cached on the callback as fnJS.
        fun createUTSExitOptions(options: UTSJSONObject): ExitOptions {
            return ExitOptions(
                if (options.hasOwnProperty("success") && options.get("success") != null) {
                    // The wrapper reads the callback from options each time it runs and passes its
                    // argument on to invoke, so calling it forwards the result to the callback.
                    if ((options.get("success") as UTSCallback).fnJS == null) {
                        (options.get("success") as UTSCallback).fnJS = { res: ExitSuccess ->
                            (options.get("success") as UTSCallback).invoke(res)
                        }
                    }
                    (options.get("success") as UTSCallback).fnJS as (ExitSuccess) -> Unit
                } else {
                    // A missing key and a key set to null both leave that ExitOptions field null.
                    null
                },
                if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                    // Same caching as success, but the wrapper's parameter type is IExitError.
                    if ((options.get("fail") as UTSCallback).fnJS == null) {
                        (options.get("fail") as UTSCallback).fnJS = { res: IExitError ->
                            (options.get("fail") as UTSCallback).invoke(res)
                        }
                    }
                    (options.get("fail") as UTSCallback).fnJS as (IExitError) -> Unit
                } else {
                    null
                },
                if (options.hasOwnProperty("complete") && options.get("complete") != null) {
                    // complete accepts Any?, so its wrapper forwards whatever value it receives
                    // unchanged.
                    if ((options.get("complete") as UTSCallback).fnJS == null) {
                        (options.get("complete") as UTSCallback).fnJS = { res: Any? ->
                            (options.get("complete") as UTSCallback).invoke(res)
                        }
                    }
                    (options.get("complete") as UTSCallback).fnJS as (Any?) -> Unit
                } else {
                    null
                }
            )
        }

    }
}
