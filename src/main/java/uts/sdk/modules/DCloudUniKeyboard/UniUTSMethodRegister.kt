/*
 * Registers one dispatcher for the "_uni-keyboard" module with UTSBridge, which routes a numeric
 * method id and an argument array to hideKeyboard (id 0), onKeyboardHeightChange (id 1) or
 * offKeyboardHeightChange (id 2). Each branch checks the argument count and throws UTSError when
 * the count is wrong or the id matches none of them. A JS function arrives as a UTSCallback and is
 * wrapped in a typed Kotlin lambda that forwards to invoke. That wrapper is stored in the
 * callback's fnJS, so the same callback yields the same lambda on later calls.
 * createUTSHideKeyboardOptions builds the hideKeyboard options with this same caching.
 */
package uts.sdk.modules.DCloudUniKeyboard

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
            // The lambda carries the callUTSModule label so that each branch returns its result
            // from the lambda and not from registerUTSMethod.
            UTSBridge.registerUTSMethod("_uni-keyboard", callUTSModule@{ id: Number, args: Array<Any?> ->
                if (numberEquals(id, 0)) {
                    // hideKeyboard
                    return@callUTSModule when (args.size) {
                        0 -> hideKeyboard(null)
                        // A null single argument also becomes hideKeyboard(null). A non-null
                        // argument must be a UTSJSONObject, or the cast throws.
                        1 -> hideKeyboard(
                            if (args[0] != null) (
                                createUTSHideKeyboardOptions(args[0] as UTSJSONObject)
                            ) else (
                                null
                            )
                        )
                        else -> throw UTSError("hideKeyboard parameters length error, got " + args.size + " parameters")
                    }
                } else if (numberEquals(id, 1)) {
                    // onKeyboardHeightChange
                    if (args.size == 1) {
                        // reuse the wrapper cached on the JS callback, creating it on first use
                        return@callUTSModule onKeyboardHeightChange(((args[0] as UTSCallback).fnJS ?: run {
                            // This runs only when fnJS is still null. Caching the wrapper means
                            // registering the same callback twice passes the identical function
                            // object both times, not a fresh one.
                            val fnJS: (OnKeyboardHeightChangeCallbackResult) -> Unit = { result ->
                                (args[0] as UTSCallback).invoke(result)
                            }
                            (args[0] as UTSCallback).fnJS = fnJS
                            fnJS
                        }) as (OnKeyboardHeightChangeCallbackResult) -> Unit)
                    } else {
                        // Exactly one argument is accepted here, so zero or two arguments both end
                        // up at this throw.
                        throw UTSError("onKeyboardHeightChange parameters length error, got " + args.size + " parameters")
                    }
                } else if (numberEquals(id, 2)) {
                    // offKeyboardHeightChange
                    return@callUTSModule when (args.size) {
                        // No argument and an explicit null argument both reach
                        // offKeyboardHeightChange(null).
                        0 -> offKeyboardHeightChange(null)
                        // The single argument is cast to Number?, so null passes through and any
                        // other type throws a ClassCastException.
                        1 -> offKeyboardHeightChange(args[0] as Number?)
                        else -> throw UTSError("offKeyboardHeightChange parameters length error, got " + args.size + " parameters")
                    }
                }
                // Each matched branch either returns or throws, so only an id other than 0, 1 or 2
                // gets here. The id is printed in base 10.
                throw UTSError("methodId " + id.toString(10) + " not found in module _uni-keyboard")
            })
        }

        /**
         * For each of success, fail and complete, a missing key or a null value gives null. Any
         * other value must be a UTSCallback. complete receives an untyped Any? argument.
         */
        fun createUTSHideKeyboardOptions(options: UTSJSONObject): HideKeyboardOptions {
            return HideKeyboardOptions(success = if (options.hasOwnProperty("success") && options["success"] != null) (((options["success"] as UTSCallback).fnJS ?: run {
                val fnJS: (HideKeyboardSuccess) -> Unit = { success ->
                    (options["success"] as UTSCallback).invoke(success)
                }
                (options["success"] as UTSCallback).fnJS = fnJS
                fnJS
            }) as (HideKeyboardSuccess) -> Unit) else (null), fail = if (options.hasOwnProperty("fail") && options["fail"] != null) (((options["fail"] as UTSCallback).fnJS ?: run {
                val fnJS: (HideKeyboardFail) -> Unit = { fail ->
                    (options["fail"] as UTSCallback).invoke(fail)
                }
                (options["fail"] as UTSCallback).fnJS = fnJS
                fnJS
            }) as (HideKeyboardFail) -> Unit) else (null), complete = if (options.hasOwnProperty("complete") && options["complete"] != null) (((options["complete"] as UTSCallback).fnJS ?: run {
                val fnJS: (Any?) -> Unit = { it ->
                    (options["complete"] as UTSCallback).invoke(it)
                }
                (options["complete"] as UTSCallback).fnJS = fnJS
                fnJS
            }) as (Any?) -> Unit) else (null))
        }
    }
}
