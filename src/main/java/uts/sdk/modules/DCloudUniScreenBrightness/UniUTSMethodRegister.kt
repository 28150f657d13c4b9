/*
 * Routes calls from the script side of the `_uni-screenBrightness` module to the three functions
 * `setScreenBrightness`, `getScreenBrightness` and `setKeepScreenOn`, selecting one by a numeric
 * method id. Before each call, the single argument, a `UTSJSONObject`, is turned into a typed
 * options object by the matching `createUTS…Options` factory. Each factory copies any plain fields
 * and wraps the `success`, `fail` and `complete` callbacks as Kotlin functions. Wrappers are
 * stored on the `UTSCallback`'s `fnJS`, so a later conversion of the same callback reuses the
 * stored function. Results are never returned directly; they can only travel back through these
 * callbacks.
 */
package uts.sdk.modules.DCloudUniScreenBrightness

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
         * Builds options that hold only callbacks. Each of the three callback fields stays null
         * when its key is missing or set to null.
         */
        fun createUTSGetScreenBrightnessOptions(options: UTSJSONObject): GetScreenBrightnessOptions {
            var successKey: ((res: GetScreenBrightnessSuccess) -> Unit)? = null
            // Both checks are needed: a key that is present but holds null is treated the same as
            // a missing key.
            if (options.hasOwnProperty("success") && options["success"] != null) {
                // The JS callback wrapper is cached on the UTSCallback so the same function is reused
                var fnJS = (options["success"] as UTSCallback).fnJS
                if (fnJS == null) {
                    // The wrapper reads `options["success"]` again each time it runs, so it calls
                    // whatever `UTSCallback` sits under that key at that moment.
                    fnJS = fun(innerSuccess: GetScreenBrightnessSuccess) {
                        (options["success"] as UTSCallback).invoke(innerSuccess)
                    }
                    (options["success"] as UTSCallback).fnJS = fnJS
                }
                // The cast to a function type is not checked against the parameter type at
                // runtime. A wrong parameter type would only surface when the callback is invoked.
                successKey = fnJS as (res: GetScreenBrightnessSuccess) -> Unit
            }
            var failKey: ((res: GetScreenBrightnessFail) -> Unit)? = null
            if (options.hasOwnProperty("fail") && options["fail"] != null) {
                var fnJS = (options["fail"] as UTSCallback).fnJS
                if (fnJS == null) {
                    fnJS = fun(innerFail: GetScreenBrightnessFail) {
                        (options["fail"] as UTSCallback).invoke(innerFail)
                    }
                    (options["fail"] as UTSCallback).fnJS = fnJS
                }
                failKey = fnJS as (res: GetScreenBrightnessFail) -> Unit
            }
            // `complete` takes `Any?` because, unlike `success` and `fail`, it has no typed result
            // class.
            var completeKey: ((res: Any?) -> Unit)? = null
            if (options.hasOwnProperty("complete") && options["complete"] != null) {
                var fnJS = (options["complete"] as UTSCallback).fnJS
                if (fnJS == null) {
                    fnJS = fun(innerComplete: Any?) {
                        (options["complete"] as UTSCallback).invoke(innerComplete)
                    }
                    (options["complete"] as UTSCallback).fnJS = fnJS
                }
                completeKey = fnJS as (res: Any?) -> Unit
            }
            return GetScreenBrightnessOptions(
                successKey,
                failKey,
                completeKey
            )
        }

        /**
         * Same callback wrapping as the brightness-getter factory, plus a required `keepScreenOn`
         * flag.
         */
        fun createUTSSetKeepScreenOnOptions(options: UTSJSONObject): SetKeepScreenOnOptions {
            // A missing, null or non-Boolean `keepScreenOn` makes this cast throw. That happens
            // before any callback is wrapped or stored in `fnJS`.
            val keepScreenOnKey = options["keepScreenOn"] as Boolean
            var successKey: ((res: SetKeepScreenOnSuccess) -> Unit)? = null
            if (options.hasOwnProperty("success") && options["success"] != null) {
                var fnJS = (options["success"] as UTSCallback).fnJS
                if (fnJS == null) {
                    fnJS = fun(innerSuccess: SetKeepScreenOnSuccess) {
                        (options["success"] as UTSCallback).invoke(innerSuccess)
                    }
                    (options["success"] as UTSCallback).fnJS = fnJS
                }
                successKey = fnJS as (res: SetKeepScreenOnSuccess) -> Unit
            }
            var failKey: ((res: SetKeepScreenOnFail) -> Unit)? = null
            if (options.hasOwnProperty("fail") && options["fail"] != null) {
                var fnJS = (options["fail"] as UTSCallback).fnJS
                if (fnJS == null) {
                    fnJS = fun(innerFail: SetKeepScreenOnFail) {
                        (options["fail"] as UTSCallback).invoke(innerFail)
                    }
                    (options["fail"] as UTSCallback).fnJS = fnJS
                }
                failKey = fnJS as (res: SetKeepScreenOnFail) -> Unit
            }
            var completeKey: ((res: Any?) -> Unit)? = null
            if (options.hasOwnProperty("complete") && options["complete"] != null) {
                var fnJS = (options["complete"] as UTSCallback).fnJS
                if (fnJS == null) {
                    fnJS = fun(innerComplete: Any?) {
                        (options["complete"] as UTSCallback).invoke(innerComplete)
                    }
                    (options["complete"] as UTSCallback).fnJS = fnJS
                }
                completeKey = fnJS as (res: Any?) -> Unit
            }
            return SetKeepScreenOnOptions(
                keepScreenOnKey,
                successKey,
                failKey,
                completeKey
            )
        }

        /**
         * Same callback wrapping as the other factories, plus a required numeric `value`.
         */
        fun createUTSSetScreenBrightnessOptions(options: UTSJSONObject): SetScreenBrightnessOptions {
            // Any `Number` subtype is accepted, and no range is checked here. For example, both
            // `0.5` and `2` pass through unchanged to `SetScreenBrightnessOptions`.
            val valueKey = options["value"] as Number
            var successKey: ((res: SetScreenBrightnessSuccess) -> Unit)? = null
            if (options.hasOwnProperty("success") && options["success"] != null) {
                var fnJS = (options["success"] as UTSCallback).fnJS
                if (fnJS == null) {
                    fnJS = fun(innerSuccess: SetScreenBrightnessSuccess) {
                        (options["success"] as UTSCallback).invoke(innerSuccess)
                    }
                    (options["success"] as UTSCallback).fnJS = fnJS
                }
                successKey = fnJS as (res: SetScreenBrightnessSuccess) -> Unit
            }
            var failKey: ((res: SetScreenBrightnessFail) -> Unit)? = null
            if (options.hasOwnProperty("fail") && options["fail"] != null) {
                var fnJS = (options["fail"] as UTSCallback).fnJS
                if (fnJS == null) {
                    fnJS = fun(innerFail: SetScreenBrightnessFail) {
                        (options["fail"] as UTSCallback).invoke(innerFail)
                    }
                    (options["fail"] as UTSCallback).fnJS = fnJS
                }
                failKey = fnJS as (res: SetScreenBrightnessFail) -> Unit
            }
            var completeKey: ((res: Any?) -> Unit)? = null
            if (options.hasOwnProperty("complete") && options["complete"] != null) {
                var fnJS = (options["complete"] as UTSCallback).fnJS
                if (fnJS == null) {
                    fnJS = fun(innerComplete: Any?) {
                        (options["complete"] as UTSCallback).invoke(innerComplete)
                    }
                    (options["complete"] as UTSCallback).fnJS = fnJS
                }
                completeKey = fnJS as (res: Any?) -> Unit
            }
            return SetScreenBrightnessOptions(
                valueKey,
                successKey,
                failKey,
                completeKey
            )
        }

        @UTSAutoRegister
        fun registerUTSMethod() {
            // One closure serves the whole module. `methodId` is a generic `Number`, so it is
            // compared with `numberEquals` rather than `==`, which could fail between different
            // boxed number types.
            UTSBridge.registerUTSMethod(
                "_uni-screenBrightness",
                fun(methodId: Number, args: Array<Any?>): Any? {
                    // Id 0 maps to `setScreenBrightness`, 1 to `getScreenBrightness` and 2 to
                    // `setKeepScreenOn`. Changing this order breaks every caller that uses the
                    // existing ids.
                    if (numberEquals(methodId, 0)) {
                        // The argument count is checked before `args[0]` is read. For example,
                        // calling with two arguments throws "setScreenBrightness parameters length
                        // error, got 2 parameters".
                        if (args.size != 1) {
                            throw UTSError("setScreenBrightness parameters length error, got ${args.size} parameters")
                        }
                        // If `args[0]` is not a `UTSJSONObject`, the cast throws before
                        // `setScreenBrightness` runs.
                        setScreenBrightness(
                            createUTSSetScreenBrightnessOptions(args[0] as UTSJSONObject)
                        )
                        // `Unit` is returned because the outcome is delivered asynchronously
                        // through the wrapped callbacks, not as a return value.
                        return Unit
                    } else if (numberEquals(methodId, 1)) {
                        if (args.size != 1) {
                            throw UTSError("getScreenBrightness parameters length error, got ${args.size} parameters")
                        }
                        getScreenBrightness(
                            createUTSGetScreenBrightnessOptions(args[0] as UTSJSONObject)
                        )
                        return Unit
                    } else if (numberEquals(methodId, 2)) {
                        if (args.size != 1) {
                            throw UTSError("setKeepScreenOn parameters length error, got ${args.size} parameters")
                        }
                        setKeepScreenOn(
                            createUTSSetKeepScreenOnOptions(args[0] as UTSJSONObject)
                        )
                        return Unit
                    } else {
                        // `toString(10)` formats the id in base 10. For example, an id of 5 yields
                        // "methodId 5 not found in module _uni-screenBrightness".
                        throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-screenBrightness")
                    }
                }
            )
        }
    }
}
