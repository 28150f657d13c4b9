/*
 * Exposes the loading-indicator module to the JavaScript side through a single dispatcher
 * registered with UTSBridge under the name "_uni-showLoading". Each call carries a numeric
 * methodId and an argument array. Ids 0 to 11 read, write or construct the errMsg and errCode
 * fields of the four result classes, and ids 12 and 13 call showLoading and hideLoading. For those
 * two calls, the two factory methods first convert a JSON options object into typed options,
 * adapting each JS callback into a Kotlin function cached on its UTSCallback. Unknown ids and
 * unsupported argument counts throw UTSError.
 */
package uts.sdk.modules.DCloudUniShowLoading

import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

@Suppress("USELESS_CAST")

open class UniUTSMethodRegister {
    /**
     * The companion holds everything, so registration and option conversion need no instance of
     * the class.
     */
    companion object {
        /**
         * registerUTSMethod carries UTSAutoRegister and does nothing but install the dispatcher,
         * so showLoading and hideLoading are reachable from JavaScript only after it has run.
         */
        @UTSAutoRegister
        fun registerUTSMethod() {
            // methodId arrives as a generic Number and is matched with numberEquals rather than
            // ==. Ids come in triples per result class: a getter, a setter and a constructor, with
            // 12 and 13 as the API calls.
            UTSBridge.registerUTSMethod("_uni-showLoading", fun(methodId: Number, args: Array<Any?>): Any? {
                when {
                    // For getters, args[0] must be the target instance. A null fails at !!, and an
                    // object of another class fails at the cast.
                    numberEquals(methodId, 0) -> {
                        return (args[0]!! as ShowLoadingSuccessImpl).errMsg
                    }
                    // For setters, args[0] is the instance and args[1] the new value. Returning
                    // true tells the caller the write happened.
                    numberEquals(methodId, 1) -> {
                        (args[0]!! as ShowLoadingSuccessImpl).errMsg = args[1]!! as String
                        return true
                    }
                    // For constructor ids, the argument count picks the overload, and the object
                    // goes back wrapped by registerJavaScriptClassInstance.
                    numberEquals(methodId, 2) -> {
                        when {
                            args.size == 0 -> {
                                return UTSBridge.registerJavaScriptClassInstance(ShowLoadingSuccessImpl())
                            }
                            args.size == 1 -> {
                                return UTSBridge.registerJavaScriptClassInstance(ShowLoadingSuccessImpl(args[0]!! as String))
                            }
                        }
                        // This line is reached only when no arity branch returned. For example,
                        // two arguments for this class report "got 2 parameters".
                        throw UTSError("ShowLoadingSuccessImpl.constructor parameters length error, got ${args.size} parameters")

                    }
                    // This getter returns errCode as a Number, unlike the String errMsg read by id
                    // 0.
                    numberEquals(methodId, 3) -> {
                        return (args[0]!! as ShowLoadingFailImpl).errCode
                    }
                    numberEquals(methodId, 4) -> {
                        (args[0]!! as ShowLoadingFailImpl).errCode = args[1]!! as Number
                        return true
                    }
                    // The fail classes accept zero, one or two constructor arguments, so three or
                    // more end in the error below.
                    numberEquals(methodId, 5) -> {
                        when {
                            args.size == 0 -> {
                                return UTSBridge.registerJavaScriptClassInstance(ShowLoadingFailImpl())
                            }
                            args.size == 1 -> {
                                // A single argument is bound by name to errMsg, and the
                                // constructor's default applies to the remaining parameter.
                                return UTSBridge.registerJavaScriptClassInstance(ShowLoadingFailImpl(errMsg = args[0]!! as String))
                            }
                            args.size == 2 -> {
                                // With two arguments they are taken positionally as String then
                                // Number, and a swapped order fails the cast.
                                return UTSBridge.registerJavaScriptClassInstance(ShowLoadingFailImpl(args[0]!! as String, args[1]!! as Number))
                            }
                        }
                        throw UTSError("ShowLoadingFailImpl.constructor parameters length error, got ${args.size} parameters")

                    }
                    // Ids 6 to 11 mirror ids 0 to 5 for the hide result classes.
                    numberEquals(methodId, 6) -> {
                        return (args[0]!! as HideLoadingSuccessImpl).errMsg
                    }
                    numberEquals(methodId, 7) -> {
                        (args[0]!! as HideLoadingSuccessImpl).errMsg = args[1]!! as String
                        return true
                    }
                    numberEquals(methodId, 8) -> {
                        when {
                            args.size == 0 -> {
                                return UTSBridge.registerJavaScriptClassInstance(HideLoadingSuccessImpl())
                            }
                            args.size == 1 -> {
                                return UTSBridge.registerJavaScriptClassInstance(HideLoadingSuccessImpl(args[0]!! as String))
                            }
                        }
                        throw UTSError("HideLoadingSuccessImpl.constructor parameters length error, got ${args.size} parameters")

                    }
                    numberEquals(methodId, 9) -> {
                        return (args[0]!! as HideLoadingFailImpl).errCode
                    }
                    numberEquals(methodId, 10) -> {
                        (args[0]!! as HideLoadingFailImpl).errCode = args[1]!! as Number
                        return true
                    }
                    numberEquals(methodId, 11) -> {
                        when {
                            args.size == 0 -> {
                                return UTSBridge.registerJavaScriptClassInstance(HideLoadingFailImpl())
                            }
                            args.size == 1 -> {
                                // As with id 5, a lone argument is passed by name as errMsg.
                                return UTSBridge.registerJavaScriptClassInstance(HideLoadingFailImpl(errMsg = args[0]!! as String))
                            }
                            args.size == 2 -> {
                                return UTSBridge.registerJavaScriptClassInstance(HideLoadingFailImpl(args[0]!! as String, args[1]!! as Number))
                            }
                        }
                        throw UTSError("HideLoadingFailImpl.constructor parameters length error, got ${args.size} parameters")

                    }
                    // Whatever showLoading returns is handed back to the caller.
                    numberEquals(methodId, 12) -> {
                        when {
                            // Both no argument and an explicit null argument call
                            // showLoading(null). Any non-null value must be a UTSJSONObject or the
                            // cast throws.
                            args.size == 0 -> return showLoading(null)
                            args.size == 1 -> return showLoading(if (args[0] != null) { createUTSShowLoadingOptions(args[0] as UTSJSONObject) } else { null })
                        }
                        throw UTSError("showLoading parameters length error, got ${args.size} parameters")
                    }
                    numberEquals(methodId, 13) -> {
                        when {
                            args.size == 0 -> return hideLoading(null)
                            // This is the same null handling as id 12, using the hide-options
                            // factory.
                            args.size == 1 -> return hideLoading(if (args[0] != null) { createUTSHideLoadingOptions(args[0] as UTSJSONObject) } else { null })
                        }
                        throw UTSError("hideLoading parameters length error, got ${args.size} parameters")
                    }
                    else -> {
                        // The id is formatted in base 10 for the message, for example "methodId 14
                        // not found in module _uni-showLoading".
                        throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-showLoading")
                    }
                }
            })
        }
        fun createUTSShowLoadingOptions (options: UTSJSONObject): ShowLoadingOptions {
            // Fields use nullable casts, so a missing key yields null, while a present value of
            // the wrong type throws ClassCastException.
            val title = options.get("title") as String?
            val mask = options.get("mask") as Boolean?
            val iosSpinner = options.get("iosSpinner") as Boolean?
            var _newSuccess_ :((res: ShowLoadingSuccess) -> Unit)? = null;
            // The double negation holds only when the key exists and its value is non-null.
            // Otherwise the callback stays null.
            if (!(!options.hasOwnProperty("success") || options.get("success") == null)) {
                val _fn_success_ = options.get("success")!!
                // If fnJS was set by an earlier conversion of the same callback, that wrapper is
                // reused, so repeated calls see one function object. The cast assumes any cached
                // fnJS has this function type.
                _newSuccess_ = ((_fn_success_ as UTSCallback).fnJS ?: run {
                    // Wrap the JS callback once and cache the wrapper on the callback
                    val _fn_: (res: ShowLoadingSuccess) -> Unit = { res: ShowLoadingSuccess ->
                        (options.get("success")!! as UTSCallback).invoke(res)
                    }
                    (options.get("success")!! as UTSCallback).fnJS = _fn_
                    _fn_
                }) as ((res: ShowLoadingSuccess) -> Unit);
            }
            var _newFail_ :((res: ShowLoadingFail) -> Unit)? = null;
            if (!(!options.hasOwnProperty("fail") || options.get("fail") == null)) {
                val _fn_fail_ = options.get("fail")!!
                _newFail_ = ((_fn_fail_ as UTSCallback).fnJS ?: run {
                    // The wrapper looks up options.get("fail") when it runs, not the value read
                    // above, so it follows the options object at call time.
                    val _fn_: (res: ShowLoadingFail) -> Unit = { res: ShowLoadingFail ->
                        (options.get("fail")!! as UTSCallback).invoke(res)
                    }
                    (options.get("fail")!! as UTSCallback).fnJS = _fn_
                    _fn_
                }) as ((res: ShowLoadingFail) -> Unit);
            }
            var _newComplete_ :((result: Any) -> Unit)? = null;
            if (!(!options.hasOwnProperty("complete") || options.get("complete") == null)) {
                val _fn_complete_ = options.get("complete")!!
                _newComplete_ = ((_fn_complete_ as UTSCallback).fnJS ?: run {
                    // complete receives Any because it fires for both outcomes and carries either
                    // result type.
                    val _fn_: (result: Any) -> Unit = { result: Any ->
                        (options.get("complete")!! as UTSCallback).invoke(result)
                    }
                    (options.get("complete")!! as UTSCallback).fnJS = _fn_
                    _fn_
                }) as ((result: Any) -> Unit);
            }
            // Callbacks that were absent or null are passed as null.
            return ShowLoadingOptions(title = title, mask = mask, iosSpinner = iosSpinner, success = _newSuccess_, fail = _newFail_, complete = _newComplete_)
        }
        fun createUTSHideLoadingOptions (options: UTSJSONObject): HideLoadingOptions {
            // loadingPage must be a UniPage or absent. Any other type makes the cast throw.
            val loadingPage = options.get("loadingPage") as UniPage?
            var _newSuccess_ :((res: HideLoadingSuccess) -> Unit)? = null;
            // The success, fail and complete handling repeats the show-options steps, including
            // reuse of a cached fnJS.
            if (!(!options.hasOwnProperty("success") || options.get("success") == null)) {
                val _fn_success_ = options.get("success")!!
                _newSuccess_ = ((_fn_success_ as UTSCallback).fnJS ?: run {
                    // Wrap the JS callback once and cache the wrapper on the callback
                    val _fn_: (res: HideLoadingSuccess) -> Unit = { res: HideLoadingSuccess ->
                        (options.get("success")!! as UTSCallback).invoke(res)
                    }
                    (options.get("success")!! as UTSCallback).fnJS = _fn_
                    _fn_
                }) as ((res: HideLoadingSuccess) -> Unit);
            }
            var _newFail_ :((res: HideLoadingFail) -> Unit)? = null;
            if (!(!options.hasOwnProperty("fail") || options.get("fail") == null)) {
                val _fn_fail_ = options.get("fail")!!
                _newFail_ = ((_fn_fail_ as UTSCallback).fnJS ?: run {
                    val _fn_: (res: HideLoadingFail) -> Unit = { res: HideLoadingFail ->
                        (options.get("fail")!! as UTSCallback).invoke(res)
                    }
                    (options.get("fail")!! as UTSCallback).fnJS = _fn_
                    _fn_
                }) as ((res: HideLoadingFail) -> Unit);
            }
            var _newComplete_ :((result: Any) -> Unit)? = null;
            if (!(!options.hasOwnProperty("complete") || options.get("complete") == null)) {
                val _fn_complete_ = options.get("complete")!!
                _newComplete_ = ((_fn_complete_ as UTSCallback).fnJS ?: run {
                    val _fn_: (result: Any) -> Unit = { result: Any ->
                        (options.get("complete")!! as UTSCallback).invoke(result)
                    }
                    (options.get("complete")!! as UTSCallback).fnJS = _fn_
                    _fn_
                }) as ((result: Any) -> Unit);
            }
            // Only loadingPage and the three callbacks are carried over, and no hide option
            // mirrors title, mask or iosSpinner.
            return HideLoadingOptions(loadingPage = loadingPage, success = _newSuccess_, fail = _newFail_, complete = _newComplete_)
        }
    }
}
