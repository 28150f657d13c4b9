/*
 * Bridges the script's _uni-shareWithSystem module to Kotlin. registerUTSMethod sends method id 0
 * to shareWithSystem, after createUTSShareWithSystemOptions has read the JS object into
 * ShareWithSystemOptions. The invoke helpers look up the script's callbacks by name on the raw
 * object and call them.
 */
package uts.sdk.modules.DCloudUniShareWithSystem

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * Converts the JS options object into ShareWithSystemOptions and registers shareWithSystem on the
 * bridge as method 0.
 */
open class UniUTSMethodRegister {
    companion object {
        /** Calls the callback stored under key in the JS options object, when there is one. */
        private fun invokeCallback(opts: UTSJSONObject, key: String, res: Any?) {
            (opts[key] as UTSCallback?)?.invoke(res)
        }

        fun invokeShareWithSystemSuccess(opts: UTSJSONObject, res: ShareWithSystemSuccess) = invokeCallback(opts, "success", res)

        fun invokeShareWithSystemFail(opts: UTSJSONObject, res: IShareWithSystemFail) = invokeCallback(opts, "fail", res)

        /**
         * Calls the script's complete callback.
         */
        fun invokeShareWithSystemCallback(opts: UTSJSONObject, res: Any?) = invokeCallback(opts, "complete", res)

        @Suppress("UNCHECKED_CAST")
        fun createUTSShareWithSystemOptions(opts: UTSJSONObject): ShareWithSystemOptions {
            fun <T> callback(key: String): ((T) -> Unit)? {
                // An absent key or a null value leaves the option unset.
                if (!opts.hasOwnProperty(key) || opts[key] == null) return null
                // A value that is not a UTSCallback throws ClassCastException here.
                val cb = opts[key] as UTSCallback
                // The wrapper is made once and kept on the JS callback
                val fn = cb.getFnJS() ?: fun(res: T) { cb.invoke(res) }.also { cb.setFnJS(it) }
                return fn as (T) -> Unit
            }
            // A value of the wrong type throws at its cast, and an absent key gives null.
            return ShareWithSystemOptions(
                opts["type"] as String?, opts["summary"] as String?, opts["href"] as String?, opts["imageUrl"] as String?,
                opts["imagePaths"] as UTSArray<String>?, opts["videoPaths"] as UTSArray<String>?,
                opts["audioPaths"] as UTSArray<String>?, opts["filePaths"] as UTSArray<String>?,
                callback("success"), callback("fail"), callback("complete")
            )
        }

        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("_uni-shareWithSystem", fun(methodId: Number, args: Array<Any?>): Any? {
                when {
                    // Only method id 0 exists; any other id throws.
                    numberEquals(methodId, 0) -> {
                        // Exactly one argument, the options object, is accepted.
                        if (args.size != 1) {
                            throw UTSError("shareWithSystem parameters length error, got " + (args.size) + " parameters")
                        }
                        // The bridge gets shareWithSystem's return value as it is.
                        return shareWithSystem(createUTSShareWithSystemOptions(args[0] as UTSJSONObject))
                    }
                    else -> throw UTSError("methodId " + (methodId.toString(10)) + " not found in module _uni-shareWithSystem")
                }
            })
        }
    }
}
