/*
 * Exposes this module's functions to the UTS bridge under the name uni-cmark. registerUTSMethod
 * hands dispatchMethod to UTSBridge, and each call then arrives as a method id plus an argument
 * array. Id 0 runs md2json synchronously and returns its result. Id 1 starts initCmark and returns
 * null at once, reporting later through the callback in args[0].
 */
package uts.sdk.modules.uniCmark

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
        companion object {
            // 回调约定为 (res, err)
            fun invokeSuccessCallback(res: Any?, args: Array<Any?>) {
                val callback = args.get(0) as UTSCallback
                callback.invoke(res, null)
            }
            fun invokeErrorCallback(err: Any?, args: Array<Any?>) {
                val callback = args.get(0) as UTSCallback
                callback.invoke(null, err)
            }
            // methodId 0: md2json, 1: initCmark
            private fun dispatchMethod(methodId: Number, args: Array<Any?>): Any? {
                if (numberEquals(methodId, 0)) {
                    // md2json takes exactly one argument, the markdown string; any other count
                    // throws before the cast.
                    if (args.size != 1) {
                        throw UTSError("md2json parameters length error, got ${args.size} parameters");
                    }
                    val markdown = args.get(0) as String
                    return md2json(markdown)
                }
                if (numberEquals(methodId, 1)) {
                    // For initCmark the single argument is the callback itself, and the message
                    // reports args.size - 1 (two arguments would show as 1).
                    if (args.size != 1) {
                        throw UTSError("initCmark parameters length error, got ${(args.size - 1)} parameters");
                    }
                    // The promise settles after dispatch returns, so the outcome reaches the
                    // caller only through the callback.
                    initCmark().then(fun(res: Unit) {
                        invokeSuccessCallback(res, args)
                    }).catch(fun(err: Any?) {
                        invokeErrorCallback(err, args)
                    })
                    return null
                }
                throw UTSError("methodId ${methodId.toString(10)} not found in module uni-cmark");
            }
            @UTSAutoRegister
            fun registerUTSMethod() {
                UTSBridge.registerUTSMethod("uni-cmark", ::dispatchMethod);
            }
        }
}
