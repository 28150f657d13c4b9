/*
 * Registers the "_uni-prompt" module with UTSBridge and dispatches its calls by numeric method id.
 * Id 0 calls showToast with options built by createUTSShowToastOptions, id 1 calls hideToast, and
 * any other id throws a UTSError naming the id in base 10. The argument count for each id is
 * checked before anything is cast. Callbacks in the toast options are wrapped in Kotlin functions
 * and kept in the callback's fnJS, so later conversions reuse the same wrapper.
 */
package uts.sdk.modules.DCloudUniPrompt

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
         * Marked with UTSAutoRegister, so the dispatcher is registered by that mechanism rather
         * than by a call shown here.
         */
        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod(
                "_uni-prompt",
                { methodId: Number, args: Array<Any?> ->
                    if (methodId.numberEquals(0)) {
                        // showToast needs exactly one argument, the options object; for example,
                        // calling it with none throws "got 0 parameters".
                        if (args.size != 1) throw UTSError("showToast parameters length error, got ${args.size} parameters")
                        uts.sdk.modules.DCloudUniPrompt.showToast(
                            createUTSShowToastOptions(args[0] as UTSJSONObject)
                        )
                    } else if (methodId.numberEquals(1)) {
                        // hideToast takes no arguments, so even one extra value is rejected before
                        // the call.
                        if (args.size != 0) throw UTSError("hideToast parameters length error, got ${args.size} parameters")
                        uts.sdk.modules.DCloudUniPrompt.hideToast()
                    } else {
                        throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-prompt")
                    }
                }
            )
        }
        /**
         * Copies the toast fields out of the script object with direct casts. title is cast to a
         * non-null String, so a null title or a value of another type makes the cast throw. The
         * other fields are nullable and become null when their value is null, and each callback is
         * null when its key is absent or null.
         */
        fun createUTSShowToastOptions(options: UTSJSONObject): ShowToastOptions {
            return ShowToastOptions(
                title = (options["title"] as String),
                icon = (options["icon"] as String?),
                image = (options["image"] as String?),
                mask = (options["mask"] as Boolean?),
                duration = (options["duration"] as Number?),
                position = (options["position"] as String?),
                success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
                    // The Kotlin function is cached on the callback so the same JS function always maps to the same one
                    var callbackFunction = (options["success"] as UTSCallback).fnJS
                    // A wrapper is created and stored only when fnJS is still empty. The wrapper
                    // reads options["success"] again each time it runs.
                    if (callbackFunction == null) {
                        callbackFunction = fun(result: ShowToastSuccess) {
                            (options["success"] as UTSCallback).invoke(result)
                        }
                        (options["success"] as UTSCallback).fnJS = callbackFunction
                    }
                    callbackFunction as (ShowToastSuccess) -> Unit
                } else {
                    null
                },
                fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
                    var callbackFunction = (options["fail"] as UTSCallback).fnJS
                    if (callbackFunction == null) {
                        // fail is typed to IPromptError, so failures reach the script callback
                        // with that type, while complete still receives Any.
                        callbackFunction = fun(error: IPromptError) {
                            (options["fail"] as UTSCallback).invoke(error)
                        }
                        (options["fail"] as UTSCallback).fnJS = callbackFunction
                    }
                    callbackFunction as (IPromptError) -> Unit
                } else {
                    null
                },
                complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
                    var callbackFunction = (options["complete"] as UTSCallback).fnJS
                    if (callbackFunction == null) {
                        callbackFunction = fun(result: Any) {
                            (options["complete"] as UTSCallback).invoke(result)
                        }
                        (options["complete"] as UTSCallback).fnJS = callbackFunction
                    }
                    callbackFunction as (Any) -> Unit
                } else {
                    null
                }
            )
        }
    }
}
