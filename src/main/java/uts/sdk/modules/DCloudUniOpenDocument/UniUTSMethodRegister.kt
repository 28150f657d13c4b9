/*
 * Bridges JavaScript calls for the "_uni-openDocument" module to Kotlin. registerUTSMethod is
 * marked for auto registration and installs one dispatcher that picks a branch by numeric
 * methodId. Id 0 creates a UniOpenDocumentHookProxy and registers it as a JavaScript class
 * instance, id 1 calls onCreate on such an instance, and id 2 runs openDocument. For openDocument,
 * createUTSOpenDocumentOptions turns the JSON options object from JavaScript into
 * OpenDocumentOptions and wraps each callback that is present in a Kotlin function.
 */
package uts.sdk.modules.DCloudUniOpenDocument

import android.app.Application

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
         * filePath is cast to a non-null String, so a missing or non-string value makes the cast
         * throw, while fileType may be null. A callback key counts only when it exists and is not
         * null; otherwise that option is null.
         */
        fun createUTSOpenDocumentOptions(opts: UTSJSONObject): OpenDocumentOptions {
            // Each JS callback caches its Kotlin wrapper in fnJS so the same function is reused
            return OpenDocumentOptions(opts["filePath"] as String, opts["fileType"] as String?, if (opts.hasOwnProperty("success") && (opts["success"] != null)) {
                val _trapFn = (opts["success"] as UTSCallback).getFnJS()
                (if (_trapFn != null) {
                    _trapFn
                } else {
                    // A new wrapper is built only when getFnJS returned null, and it passes the
                    // typed result object unchanged to the JavaScript callback.
                    val _fn = fun(res: OpenDocumentSuccess) {
                        (opts["success"] as UTSCallback).invoke(res)
                    }
                    (opts["success"] as UTSCallback).setFnJS(_fn)
                    _fn
                }) as (res: OpenDocumentSuccess) -> Unit
            } else null, if (opts.hasOwnProperty("fail") && (opts["fail"] != null)) {
                val _trapFn = (opts["fail"] as UTSCallback).getFnJS()
                (if (_trapFn != null) {
                    _trapFn
                } else {
                    val _fn = fun(res: IOpenDocumentError) {
                        (opts["fail"] as UTSCallback).invoke(res)
                    }
                    (opts["fail"] as UTSCallback).setFnJS(_fn)
                    _fn
                }) as (res: IOpenDocumentError) -> Unit
            } else null, if (opts.hasOwnProperty("complete") && (opts["complete"] != null)) {
                val _trapFn = (opts["complete"] as UTSCallback).getFnJS()
                (if (_trapFn != null) {
                    _trapFn
                } else {
                    val _fn = fun(res: Any?) {
                        (opts["complete"] as UTSCallback).invoke(res)
                    }
                    (opts["complete"] as UTSCallback).setFnJS(_fn)
                    _fn
                }) as (res: Any) -> Unit
            } else null)
        }

        @UTSAutoRegister
        fun registerUTSMethod() {
            // Arguments arrive as an untyped array, so each branch checks their count before
            // casting, and any methodId that matches no branch falls through to the error branch.
            UTSBridge.registerUTSMethod("_uni-openDocument", fun(methodId: Number, args: Array<Any?>): Any? {
                when {
                    numberEquals(methodId, 0) -> {
                        if (args.size != 0) {
                            throw UTSError("UniOpenDocumentHookProxy.constructor parameters length error, got " + (args.size) + " parameters")
                        }
                        return UTSBridge.registerJavaScriptClassInstance(UniOpenDocumentHookProxy())
                    }
                    numberEquals(methodId, 1) -> {
                        if (args.size != 2) {
                            // args[0] is the instance the call is made on, so the reported count
                            // leaves it out: with three args the message says 2 parameters.
                            throw UTSError("UniOpenDocumentHookProxy.onCreate parameters length error, got " + (args.size - 1) + " parameters")
                        }
                        var self = args[0] as UniOpenDocumentHookProxy
                        self.onCreate(args[1] as Application)
                        return Unit
                    }
                    numberEquals(methodId, 2) -> {
                        // Zero arguments and a single null argument both reach openDocument with
                        // null options, and two or more arguments fall through to the throw below.
                        if (args.size == 0) {
                            return openDocument(null)
                        } else if (args.size == 1) {
                            return openDocument(if (args[0] != null) {
                                this.createUTSOpenDocumentOptions(args[0] as UTSJSONObject)
                            } else null)
                        }
                        throw UTSError("openDocument parameters length error, got " + (args.size) + " parameters")
                    }
                    else -> {
                        throw UTSError("methodId " + (methodId.toString(10)) + " not found in module _uni-openDocument")
                    }
                }
            })
        }
    }
}
