/*
 * Registers one dispatcher under the module name "mindway-vivo-push". It maps a numeric methodId
 * from 0 to 6 onto the Index.kt functions, checks the argument count and casts each parameter
 * before calling. Script callbacks arrive as UTSCallback objects, and their Kotlin lambda wrappers
 * are cached in fnJS, so the same callback object yields the same wrapper on later calls. Wrong
 * arity and unknown ids throw UTSError. createUTSVivoPushHandlers turns a JSON object with four
 * callback entries into VivoPushHandlers.
 */
package uts.sdk.modules.mindwayVivoPush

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
         * Marked for automatic registration, so nothing in the module calls this directly.
         */
        @UTSAutoRegister
        fun registerUTSMethod() {
            // The id order is the contract with the caller. For example, methodId 3 with no
            // parameters returns the RegID string, while the same id with one parameter throws
            // "vivoPushGetRegId parameters length error, got 1 parameters".
            UTSBridge.registerUTSMethod("mindway-vivo-push") { methodId: Number, parameters: Array<Any?> ->
                if (methodId.numberEquals(0)) {
                    if (parameters.size != 0) {
                        throw(UTSError("vivoPushConfigured parameters length error, got " + parameters.size + " parameters"))
                    }
                    return@registerUTSMethod vivoPushConfigured()
                }
                if (methodId.numberEquals(1)) {
                    if (parameters.size != 1) {
                        throw(UTSError("vivoPushInit parameters length error, got " + parameters.size + " parameters"))
                    }
                    // A non-object argument fails this cast outside the try blocks in Index.kt, so
                    // the error propagates to the bridge.
                    return@registerUTSMethod vivoPushInit(createUTSVivoPushHandlers(parameters[0] as UTSJSONObject))
                }
                if (methodId.numberEquals(2)) {
                    if (parameters.size != 1) {
                        throw(UTSError("vivoPushRequestPermission parameters length error, got " + parameters.size + " parameters"))
                    }
                    // 复用已缓存的回调包装，避免重复创建
                    var callbackFn = (parameters[0] as UTSCallback).fnJS
                    // The first call creates and stores the wrapper; later calls with the same
                    // UTSCallback reuse the stored one.
                    if (callbackFn == null) {
                        callbackFn = fun(allRight: Boolean) {
                            (parameters[0] as UTSCallback).invoke(allRight)
                        }
                        (parameters[0] as UTSCallback).fnJS = callbackFn
                    }
                    // The cast is unchecked: a previously cached fnJS of another shape would only
                    // fail when invoked.
                    vivoPushRequestPermission(callbackFn as (Boolean) -> Unit)
                    return@registerUTSMethod Unit
                }
                if (methodId.numberEquals(3)) {
                    if (parameters.size != 0) {
                        throw(UTSError("vivoPushGetRegId parameters length error, got " + parameters.size + " parameters"))
                    }
                    return@registerUTSMethod vivoPushGetRegId()
                }
                if (methodId.numberEquals(4)) {
                    if (parameters.size != 0) {
                        throw(UTSError("vivoPushConsumePending parameters length error, got " + parameters.size + " parameters"))
                    }
                    return@registerUTSMethod vivoPushConsumePending()
                }
                if (methodId.numberEquals(5)) {
                    if (parameters.size != 0) {
                        throw(UTSError("vivoPushConsumeClickIntent parameters length error, got " + parameters.size + " parameters"))
                    }
                    return@registerUTSMethod vivoPushConsumeClickIntent()
                }
                if (methodId.numberEquals(6)) {
                    if (parameters.size != 2) {
                        throw(UTSError("vivoPushDebugInject parameters length error, got " + parameters.size + " parameters"))
                    }
                    // Both arguments must already be strings; numbers or objects fail the cast
                    // here.
                    vivoPushDebugInject(parameters[0] as String, parameters[1] as String)
                    return@registerUTSMethod Unit
                }
                // Only reached when no branch matched; toString(10) prints the id in base 10.
                throw(UTSError("methodId " + methodId.toString(10) + " not found in module mindway-vivo-push"))
            }
        }
        /**
         * Every one of the four keys must hold a UTSCallback, because a missing or differently
         * typed entry makes its cast throw before any handler is built.
         */
        fun createUTSVivoPushHandlers(options: UTSJSONObject): VivoPushHandlers {
            var onRegIdFn = (options.get("onRegId") as UTSCallback).fnJS
            if (onRegIdFn == null) {
                // The wrapper looks the option up again each time it fires instead of capturing
                // the callback object.
                onRegIdFn = fun(rid: String) {
                    (options.get("onRegId") as UTSCallback).invoke(rid)
                }
                (options.get("onRegId") as UTSCallback).fnJS = onRegIdFn
            }
            val onRegId = onRegIdFn as (String) -> Unit
            var onArrivedFn = (options.get("onArrived") as UTSCallback).fnJS
            if (onArrivedFn == null) {
                onArrivedFn = fun(requestId: String) {
                    (options.get("onArrived") as UTSCallback).invoke(requestId)
                }
                (options.get("onArrived") as UTSCallback).fnJS = onArrivedFn
            }
            val onArrived = onArrivedFn as (String) -> Unit
            var onClickedFn = (options.get("onClicked") as UTSCallback).fnJS
            if (onClickedFn == null) {
                onClickedFn = fun(requestId: String) {
                    (options.get("onClicked") as UTSCallback).invoke(requestId)
                }
                (options.get("onClicked") as UTSCallback).fnJS = onClickedFn
            }
            val onClicked = onClickedFn as (String) -> Unit
            var onErrorFn = (options.get("onError") as UTSCallback).fnJS
            if (onErrorFn == null) {
                // onError is the only two-argument wrapper, forwarding both the numeric code and
                // the description.
                onErrorFn = fun(code: Number, desc: String) {
                    (options.get("onError") as UTSCallback).invoke(code, desc)
                }
                (options.get("onError") as UTSCallback).fnJS = onErrorFn
            }
            val onError = onErrorFn as (Number, String) -> Unit
            // The argument order must match the VivoPushHandlers constructor: regId, arrived,
            // clicked, error.
            return VivoPushHandlers(onRegId, onArrived, onClicked, onError)
        }
    }
}
