package uts.sdk.modules.DCloudUniClipboard

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/** Converts raw bridge arguments into typed options and routes each call to its clipboard function. */
open class UniUTSMethodRegister {
    companion object {
        /** Method id 0 is getClipboardData and 1 is setClipboardData; each takes one options object. */
        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("_uni-clipboard") { methodId: Number, args: Array<Any?> ->
                if (numberEquals(methodId, 0)) {
                    if (args.size != 1) throw UTSError("getClipboardData parameters length error, got ${args.size} parameters")
                    getClipboardData(createUTSGetClipboardDataOptions(args[0] as UTSJSONObject))
                } else if (numberEquals(methodId, 1)) {
                    if (args.size != 1) throw UTSError("setClipboardData parameters length error, got ${args.size} parameters")
                    setClipboardData(createUTSSetClipboardDataOptions(args[0] as UTSJSONObject))
                } else {
                    throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-clipboard")
                }
            }
        }

        /** The wrapper is cached on the callback's fnJS, so one JS function always maps to one Kotlin function. */
        @Suppress("UNCHECKED_CAST")
        private fun <T> wrap(options: UTSJSONObject, key: String): ((T) -> Unit)? {
            val callback = options[key] as? UTSCallback ?: return null
            val fn = callback.fnJS ?: { result: T -> callback.invoke(result); Unit }.also { callback.fnJS = it }
            return fn as (T) -> Unit
        }

        fun createUTSGetClipboardDataOptions(options: UTSJSONObject): GetClipboardDataOptions {
            return GetClipboardDataOptions(wrap(options, "success"), wrap(options, "fail"), wrap(options, "complete"))
        }

        fun createUTSSetClipboardDataOptions(options: UTSJSONObject): SetClipboardDataOptions {
            return SetClipboardDataOptions(options["data"] as String, wrap(options, "success"), wrap(options, "fail"), wrap(options, "complete"))
        }
    }
}
