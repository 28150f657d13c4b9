/*
 * Connects the script-side "_uni-privacy" module to its Kotlin functions. registerUTSMethod
 * registers one dispatcher under that name with UTSBridge, and each call arrives as a numeric
 * method id plus an argument array. The dispatcher checks the argument count for that id, converts
 * the script values into typed Kotlin values and calls the matching top-level function in this
 * package. Script callbacks are wrapped in Kotlin function values that forward results through
 * UTSCallback.invoke, and each wrapper is stored in the callback's fnJS so that later conversions
 * of the same callback reuse it.
 */
package uts.sdk.modules.DCloudUniPrivacy

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * Holds only a companion object, so its functions are reached statically and share no instance
 * state.
 */
open class UniUTSMethodRegister {

    companion object {
        /**
         * Builds GetPrivacySettingOptions from a script options object by turning success, fail
         * and complete into Kotlin function values. A key that is absent, or present with a null
         * value, gives a null field. Any other value is cast to UTSCallback, so a value that is
         * not a callback makes the cast throw.
         */
        fun createUTSGetPrivacySettingOptions(options: UTSJSONObject): GetPrivacySettingOptions = GetPrivacySettingOptions(
            success = if (options.hasOwnProperty("success") && options.get("success") != null) {
                // The Kotlin function is cached on the callback so the same JS function always maps to the same one
                var callbackFunction = (options.get("success") as UTSCallback).fnJS
                // Only the first conversion of a given callback creates a wrapper; later
                // conversions return the stored fnJS, so converting the same options twice gives
                // the same function instance.
                if (callbackFunction == null) {
                    // The wrapper looks up options.get("success") each time it runs rather than
                    // holding the callback, so it forwards to whatever the options object holds at
                    // call time.
                    callbackFunction = fun(result: GetPrivacySettingSuccessResult) {
                        (options.get("success") as UTSCallback).invoke(result)
                    }
                    (options.get("success") as UTSCallback).fnJS = callbackFunction
                }
                callbackFunction as (GetPrivacySettingSuccessResult) -> Unit
            } else {
                null
            },
            fail = if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var callbackFunction = (options.get("fail") as UTSCallback).fnJS
                if (callbackFunction == null) {
                    // Unlike success, which is typed to GetPrivacySettingSuccessResult, fail
                    // results are taken as Any and handed to the script callback as they are.
                    callbackFunction = fun(result: Any) {
                        (options.get("fail") as UTSCallback).invoke(result)
                    }
                    (options.get("fail") as UTSCallback).fnJS = callbackFunction
                }
                callbackFunction as (Any) -> Unit
            } else {
                null
            },
            complete = if (options.hasOwnProperty("complete") && options.get("complete") != null) {
                var callbackFunction = (options.get("complete") as UTSCallback).fnJS
                if (callbackFunction == null) {
                    // complete follows the same look-up, wrap and store steps as success and fail,
                    // again taking its result as Any.
                    callbackFunction = fun(result: Any) {
                        (options.get("complete") as UTSCallback).invoke(result)
                    }
                    (options.get("complete") as UTSCallback).fnJS = callbackFunction
                }
                callbackFunction as (Any) -> Unit
            } else {
                null
            }
        )

        // The change listener made for a script callback of onPrivacyAuthorizationChange.
        fun invokePrivacyChangeCallback(args: Array<Any?>, result: PrivacyChangeResult) {
            (args[0] as UTSCallback).invoke(result)
        }

        /**
         * Marked with UTSAutoRegister, so the registration below is picked up by that mechanism
         * rather than by a call shown here.
         */
        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod(
                "_uni-privacy",
                { methodId: Number, args: Array<Any?> ->
                    when {
                        // Ids map as 0 getPrivacySetting, 1 resetPrivacyAuthorization, 2
                        // onPrivacyAuthorizationChange, 3 offPrivacyAuthorizationChange and 4
                        // agreePrivacyAuthorization. Any other id throws a UTSError naming the id
                        // in base 10; for example, id 7 gives "methodId 7 not found in module
                        // _uni-privacy".
                        methodId.numberEquals(0) -> {
                            // The count check runs before any cast or index, so a wrong arity is
                            // reported as a UTSError rather than as an index or cast failure. For
                            // example, two arguments give "got 2 parameters".
                            if (args.size != 1) {
                                throw UTSError(
                                    "getPrivacySetting parameters length error, got ${args.size} parameters"
                                )
                            }
                            uts.sdk.modules.DCloudUniPrivacy.getPrivacySetting(createUTSGetPrivacySettingOptions(args[0] as UTSJSONObject))
                        }
                        methodId.numberEquals(1) -> {
                            if (args.size != 0) {
                                throw UTSError(
                                    "resetPrivacyAuthorization parameters length error, got ${args.size} parameters"
                                )
                            }
                            uts.sdk.modules.DCloudUniPrivacy.resetPrivacyAuthorization()
                        }
                        methodId.numberEquals(2) -> {
                            if (args.size != 1) {
                                throw UTSError(
                                    "onPrivacyAuthorizationChange parameters length error, got ${args.size} parameters"
                                )
                            }
                            uts.sdk.modules.DCloudUniPrivacy.onPrivacyAuthorizationChange(
                                run {
                                    // Here args[0] is itself the callback, not an options object.
                                    // Because the wrapper is cached in fnJS, registering the same
                                    // script callback twice passes the same Kotlin function both
                                    // times.
                                    var callbackFunction = (args[0] as UTSCallback).fnJS
                                    if (callbackFunction == null) {
                                        callbackFunction = fun(result: PrivacyChangeResult) {
                                            invokePrivacyChangeCallback(args, result)
                                        }
                                        (args[0] as UTSCallback).fnJS = callbackFunction
                                    }
                                    callbackFunction as (PrivacyChangeResult) -> Unit
                                }
                            )
                        }
                        methodId.numberEquals(3) -> {
                            if (args.size != 1) {
                                throw UTSError(
                                    "offPrivacyAuthorizationChange parameters length error, got ${args.size} parameters"
                                )
                            }
                            // The single argument is passed on as a Number without conversion, so
                            // a value of any other type fails the cast.
                            uts.sdk.modules.DCloudUniPrivacy.offPrivacyAuthorizationChange(args[0] as Number)
                        }
                        methodId.numberEquals(4) -> {
                            if (args.size != 0) {
                                throw UTSError(
                                    "agreePrivacyAuthorization parameters length error, got ${args.size} parameters"
                                )
                            }
                            uts.sdk.modules.DCloudUniPrivacy.agreePrivacyAuthorization()
                        }
                        else -> throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-privacy")
                    }
                }
            )
        }

    }
}
