/*
 * Routes calls that arrive through UTSBridge for module "_uni-crash" to the crash functions, using
 * numeric method ids 0 to 4. It checks the argument count before each call. Every id returns Unit
 * except 3, which returns the result of __getAppCrashInfo. The @UTSAutoRegister annotation marks
 * registerUTSMethod to bind the dispatcher. For id 0, the JS callback is wrapped in a Kotlin
 * lambda, and that lambda is stored on the callback's fnJS field, so passing the same UTSCallback
 * again reuses the wrapper.
 */
package uts.sdk.modules.DCloudUniCrash

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister

class UniUTSMethodRegister {
    companion object {
        /**
         * Invokes the first argument as a callback with no arguments; a first argument that is not
         * a UTSCallback throws ClassCastException.
         */
        private fun callAppCrashCallback(args: Array<Any?>): Unit {
            (args[0] as UTSCallback)()
        }

        fun invokeAppCrashCallback(args: Array<Any?>): Unit {
            return callAppCrashCallback(args)
        }

        fun invokeUTSMethod(methodId: Number, args: Array<Any?>): Any? {
            return invokeUTSMethodBody(methodId, args)
        }

        private fun invokeUTSMethodBody(methodId: Number, args: Array<Any?>): Any? {
            try {
                if (io.dcloud.uts.numberEquals(methodId, 0)) {
                    if (args.size != 1) {
                        throw UTSError("__onAppCrash parameters length error, got " + args.size + " parameters")
                    }
                    val callback = args[0] as UTSCallback
                    var fnJS = callback.fnJS
                    // Wrap the JS callback once and cache the wrapper on it
                    if (fnJS == null) {
                        // The wrapper keeps the args array of this first call. It only reads
                        // args[0], which is this same callback, so a later registration with that
                        // callback still invokes it.
                        fnJS = { invokeAppCrashCallback(args) }
                        callback.fnJS = fnJS
                    }
                    __onAppCrash(fnJS as () -> Unit)
                    return Unit
                }
                if (io.dcloud.uts.numberEquals(methodId, 1)) {
                    if (args.size != 0) {
                        throw UTSError("__createAppCrash parameters length error, got " + args.size + " parameters")
                    }
                    __createAppCrash()
                    return Unit
                }
                if (io.dcloud.uts.numberEquals(methodId, 2)) {
                    if (args.size != 0) {
                        throw UTSError("__offAppCrash parameters length error, got " + args.size + " parameters")
                    }
                    __offAppCrash()
                    return Unit
                }
                if (io.dcloud.uts.numberEquals(methodId, 3)) {
                    if (args.size != 0) {
                        throw UTSError("__getAppCrashInfo parameters length error, got " + args.size + " parameters")
                    }
                    return __getAppCrashInfo()
                }
                if (io.dcloud.uts.numberEquals(methodId, 4)) {
                    // The file argument is optional
                    if (args.size == 0) {
                        // Zero arguments pass null to __deleteAppCrashInfo. With one argument, it
                        // must be a String or null, otherwise the cast throws.
                        __deleteAppCrashInfo(null)
                        return Unit
                    }
                    if (args.size != 1) {
                        throw UTSError("__deleteAppCrashInfo parameters length error, got " + args.size + " parameters")
                    }
                    __deleteAppCrashInfo(args[0] as String?)
                    return Unit
                }
                // Any other id, for example 5, throws "methodId 5 not found in module _uni-crash",
                // with the id written in base 10.
                throw UTSError("methodId " + io.dcloud.uts.toString(methodId, 10) + " not found in module _uni-crash")
            }
            catch (e: Throwable) {
                throw e
            }
        }

        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("_uni-crash", { methodId: Number, args: Array<Any?> -> invokeUTSMethod(methodId, args) })
        }
    }
}
