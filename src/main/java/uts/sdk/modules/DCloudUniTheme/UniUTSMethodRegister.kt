/*
 * Registers the _uni-theme bridge module. Method id 0 turns the script's options object into
 * SetAppThemeOptions and calls setAppTheme, which reports back through the converted callbacks.
 */
package uts.sdk.modules.DCloudUniTheme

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
            // A wrong argument count or an unknown id throws UTSError to the caller and never
            // reaches fail.
            UTSBridge.registerUTSMethod("_uni-theme") { methodId: Number, params: Array<Any?> ->
                when {
                    // Method id 0 is setAppTheme, with its options object as the one argument.
                    numberEquals(methodId, 0) -> {
                        if (params.size != 1) throw UTSError("setAppTheme parameters length error, got ${params.size} parameters")
                        setAppTheme(createUTSSetAppThemeOptions(params[0] as UTSJSONObject))
                    }
                    else -> throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-theme")
                }
            }
        }

        /** The script's callback under key as a Kotlin function, made once and kept on the callback as fnJS. */
        @Suppress("UNCHECKED_CAST")
        private fun <T> callbackOf(options: UTSJSONObject, key: String): ((T) -> Unit)? {
            // A missing key, or a value that is not a UTSCallback, gives null instead of throwing.
            val callback = options.get(key) as? UTSCallback ?: return null
            // The wrapper is stored on the callback, so the same script callback always maps to
            // one Kotlin function.
            if (callback.fnJS == null) {
                callback.fnJS = { res: T -> callback.invoke(res) }
            }
            return callback.fnJS as (T) -> Unit
        }

        fun createUTSSetAppThemeOptions(options: UTSJSONObject): SetAppThemeOptions {
            // A missing theme becomes "", which setAppTheme rejects with 702001.
            return SetAppThemeOptions(
                options.getString("theme") ?: "",
                callbackOf(options, "success"),
                callbackOf(options, "fail"),
                callbackOf(options, "complete")
            )
        }
    }
}
