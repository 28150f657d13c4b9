/*
 * Exposes the web-view module to the script side through one bridged entry point:
 * registerUTSMethod hands UTSBridge a lambda under the module name "_uni-web-view", and each call
 * arrives as a numeric method id plus an argument array. dispatch tests the ids in order, casts
 * args[0] to the receiver for instance members of UniWebViewElement, NativeWebView and
 * WebViewContext, checks the argument count, and invokes the matching member. Load-data options
 * arrive as UTSJSONObject and are first turned into typed option objects by the two converter
 * functions. The NativeWebView constructor result and the createWebViewContext result pass through
 * registerJavaScriptClassInstance before they are returned.
 */
package uts.sdk.modules.DCloudUniWebView

import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * Holds no instance state; all behaviour lives in the companion object, so the bridge never needs
 * an instance of this class.
 */
open class UniUTSMethodRegister {
    companion object {
        // Routes a bridged method id to the matching call; args[0] is the receiver for instance methods.
        private fun dispatch(methodId: Number, args: Array<Any>): Any? {
            // Ids 0–11 target UniWebViewElement, 12 is its class-level member, 13–32 target
            // NativeWebView, 33–34 are free functions and 35–41 target WebViewContext; any other
            // id falls through to the final error branch. Ids are compared with numberEquals
            // because methodId is typed only as Number.
            if (numberEquals(methodId, 0)) {
                // Property getters and setters (ids 0–3, 13, 14) skip the arity check that the
                // methods get, so a missing receiver or value surfaces as an index or cast
                // exception instead of a UTSError.
                return (args[0] as UniWebViewElement).tagName
            } else if (numberEquals(methodId, 1)) {
                (args[0] as UniWebViewElement).tagName = args[1] as kotlin.String
                // Setters report success with true, while void methods below return Unit.
                return true
            } else if (numberEquals(methodId, 2)) {
                return (args[0] as UniWebViewElement).nodeName
            } else if (numberEquals(methodId, 3)) {
                (args[0] as UniWebViewElement).nodeName = args[1] as kotlin.String
                return true
            } else if (numberEquals(methodId, 4)) {
                // args.size includes the receiver. Size 1 means no value was passed and the
                // reference is cleared to null. Size 2 assigns args[1], which may itself be null
                // because the cast target is nullable.
                when (args.size) {
                    1 -> {
                        (args[0] as UniWebViewElement).nativeWebView = null
                        return Unit
                    }
                    2 -> {
                        (args[0] as UniWebViewElement).nativeWebView = args[1] as NativeWebView?
                        return Unit
                    }
                    else -> throw UTSError("UniWebViewElement.setNativeWebView parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 5)) {
                // Arity errors subtract one from args.size so that the reported count excludes the
                // receiver. For example, calling back with [element, x] gives size 2 and reports
                // "got 1 parameters".
                when (args.size) {
                    1 -> {
                        (args[0] as UniWebViewElement).back()
                        return Unit
                    }
                    else -> throw UTSError("UniWebViewElement.back parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 6)) {
                when (args.size) {
                    1 -> {
                        (args[0] as UniWebViewElement).forward()
                        return Unit
                    }
                    else -> throw UTSError("UniWebViewElement.forward parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 7)) {
                when (args.size) {
                    1 -> {
                        (args[0] as UniWebViewElement).reload()
                        return Unit
                    }
                    else -> throw UTSError("UniWebViewElement.reload parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 8)) {
                when (args.size) {
                    1 -> {
                        (args[0] as UniWebViewElement).stop()
                        return Unit
                    }
                    else -> throw UTSError("UniWebViewElement.stop parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 9)) {
                // evalJS needs exactly the receiver and a script string; the cast throws if
                // args[1] is not a String.
                when (args.size) {
                    2 -> {
                        (args[0] as UniWebViewElement).evalJS(args[1] as kotlin.String)
                        return Unit
                    }
                    else -> throw UTSError("UniWebViewElement.evalJS parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 10)) {
                when (args.size) {
                    1 -> {
                        // ids 31 and 40 map getContentHeight the same way.
                        return (args[0] as UniWebViewElement).getContentHeight()
                    }
                    else -> throw UTSError("UniWebViewElement.getContentHeight parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 11)) {
                // The raw JSON options are converted before the call, so a missing or non-string
                // data field fails inside createUTSUniWebViewElementLoadDataOptions before the
                // element is touched.
                when (args.size) {
                    2 -> {
                        (args[0] as UniWebViewElement).loadData(createUTSUniWebViewElementLoadDataOptions(args[1] as UTSJSONObject))
                        return Unit
                    }
                    else -> throw UTSError("UniWebViewElement.loadData parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 12)) {
                // enableWholeDraw is called on the class, not on an instance, so no receiver is
                // expected. Only an empty args array is accepted, and the error reports args.size
                // itself, without the minus one.
                when (args.size) {
                    0 -> {
                        UniWebViewElement.enableWholeDraw()
                        return Unit
                    }
                    else -> throw UTSError("UniWebViewElement.enableWholeDraw parameters length error, got ${args.size} parameters")
                }
            } else if (numberEquals(methodId, 13)) {
                // Same receiver-first layout as the element branches, with args[0] now cast to
                // NativeWebView.
                return (args[0] as NativeWebView).webViewImpl
            } else if (numberEquals(methodId, 14)) {
                (args[0] as NativeWebView).webViewImpl = args[1] as NativeWebViewImpl?
                return true
            } else if (numberEquals(methodId, 15)) {
                when (args.size) {
                    1 -> {
                        // Construction takes the UniNativeViewElement as its only argument, with
                        // no receiver. The new NativeWebView is returned through
                        // registerJavaScriptClassInstance rather than as a raw object.
                        return UTSBridge.registerJavaScriptClassInstance(NativeWebView(args[0] as UniNativeViewElement))
                    }
                    else -> throw UTSError("NativeWebView.constructor parameters length error, got ${args.size} parameters")
                }
            } else if (numberEquals(methodId, 16)) {
                // src is optional. With only the receiver, setSrc is called with an explicit null.
                // With one extra argument, that value is passed, and it too may be null.
                when (args.size) {
                    1 -> {
                        (args[0] as NativeWebView).setSrc((null as kotlin.String?))
                        return Unit
                    }
                    2 -> {
                        (args[0] as NativeWebView).setSrc(args[1] as kotlin.String?)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setSrc parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 17)) {
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).setWebViewStyles(args[1])
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setWebViewStyles parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 18)) {
                // The single-value setters at ids 18–24 take one argument after the receiver. Ids
                // 18–20 and 23–24 cast it to Boolean and 21–22 cast it to String; a non-null cast
                // throws on null or on a value of the wrong type.
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).setHorizontalScrollBarAccess(args[1] as Boolean)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setHorizontalScrollBarAccess parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 19)) {
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).setVerticalScrollBarAccess(args[1] as Boolean)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setVerticalScrollBarAccess parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 20)) {
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).setBounces(args[1] as Boolean)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setBounces parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 21)) {
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).setNestedScroll(args[1] as kotlin.String)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setNestedScroll parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 22)) {
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).setAssociativeContainer(args[1] as kotlin.String)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setAssociativeContainer parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 23)) {
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).setDarkMode(args[1] as Boolean)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setDarkMode parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 24)) {
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).setDisableUserSelectMenu(args[1] as Boolean)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.setDisableUserSelectMenu parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 25)) {
                when (args.size) {
                    1 -> {
                        (args[0] as NativeWebView).back()
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.back parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 26)) {
                when (args.size) {
                    1 -> {
                        (args[0] as NativeWebView).forward()
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.forward parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 27)) {
                when (args.size) {
                    1 -> {
                        (args[0] as NativeWebView).reload()
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.reload parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 28)) {
                when (args.size) {
                    1 -> {
                        (args[0] as NativeWebView).stop()
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.stop parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 29)) {
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).evalJS(args[1] as kotlin.String)
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.evalJS parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 30)) {
                // Uses the element converter, not the context one, so NativeWebView.loadData
                // receives UniWebViewElementLoadDataOptions.
                when (args.size) {
                    2 -> {
                        (args[0] as NativeWebView).loadData(createUTSUniWebViewElementLoadDataOptions(args[1] as UTSJSONObject))
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.loadData parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 31)) {
                when (args.size) {
                    1 -> {
                        return (args[0] as NativeWebView).getContentHeight()
                    }
                    else -> throw UTSError("NativeWebView.getContentHeight parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 32)) {
                // destroy follows the same receiver-only arity rule as back, forward, reload and
                // stop.
                when (args.size) {
                    1 -> {
                        (args[0] as NativeWebView).destroy()
                        return Unit
                    }
                    else -> throw UTSError("NativeWebView.destroy parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 33)) {
                // createWebViewContext is a function value cast to a two-parameter function type.
                // With one argument the component is passed as null; with two it is taken from
                // args[1]. Both entries are real parameters rather than a receiver, so the error
                // count is args.size unadjusted. The resulting WebViewContext is registered with
                // registerJavaScriptClassInstance before being returned.
                when (args.size) {
                    1 -> return UTSBridge.registerJavaScriptClassInstance((createWebViewContext as ((String, ComponentPublicInstance?) -> WebViewContext))(args[0] as kotlin.String, null))
                    2 -> return UTSBridge.registerJavaScriptClassInstance((createWebViewContext as ((String, ComponentPublicInstance?) -> WebViewContext))(args[0] as kotlin.String, args[1] as ComponentPublicInstance?))
                    else -> throw UTSError("createWebViewContext parameters length error, got ${args.size} parameters")
                }
            } else if (numberEquals(methodId, 34)) {
                when (args.size) {
                    // Unlike id 33, the result of createWebviewContext is typed Any? and returned
                    // as is, without registerJavaScriptClassInstance.
                    1 -> return (createWebviewContext as ((String, ComponentPublicInstance?) -> Any?))(args[0] as kotlin.String, null)
                    2 -> return (createWebviewContext as ((String, ComponentPublicInstance?) -> Any?))(args[0] as kotlin.String, args[1] as ComponentPublicInstance?)
                    else -> throw UTSError("createWebviewContext parameters length error, got ${args.size} parameters")
                }
            } else if (numberEquals(methodId, 35)) {
                // The WebViewContext branches mirror the NativeWebView ones: the receiver sits in
                // args[0], and only evalJS and loadData take one extra argument.
                when (args.size) {
                    1 -> {
                        (args[0] as WebViewContext).forward()
                        return Unit
                    }
                    else -> throw UTSError("WebViewContext.forward parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 36)) {
                when (args.size) {
                    1 -> {
                        (args[0] as WebViewContext).back()
                        return Unit
                    }
                    else -> throw UTSError("WebViewContext.back parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 37)) {
                when (args.size) {
                    1 -> {
                        (args[0] as WebViewContext).reload()
                        return Unit
                    }
                    else -> throw UTSError("WebViewContext.reload parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 38)) {
                when (args.size) {
                    1 -> {
                        (args[0] as WebViewContext).stop()
                        return Unit
                    }
                    else -> throw UTSError("WebViewContext.stop parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 39)) {
                when (args.size) {
                    2 -> {
                        (args[0] as WebViewContext).evalJS(args[1] as kotlin.String)
                        return Unit
                    }
                    else -> throw UTSError("WebViewContext.evalJS parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 40)) {
                when (args.size) {
                    1 -> {
                        return (args[0] as WebViewContext).getContentHeight()
                    }
                    else -> throw UTSError("WebViewContext.getContentHeight parameters length error, got ${args.size - 1} parameters")
                }
            } else if (numberEquals(methodId, 41)) {
                // Context loadData uses its own converter and so receives
                // UniWebViewContextLoadDataOptions.
                when (args.size) {
                    2 -> {
                        (args[0] as WebViewContext).loadData(createUTSUniWebViewContextLoadDataOptions(args[1] as UTSJSONObject))
                        return Unit
                    }
                    else -> throw UTSError("WebViewContext.loadData parameters length error, got ${args.size - 1} parameters")
                }
            } else {
                // The id is rendered in base 10, so an unknown id 42 yields "methodId 42 not found
                // in module _uni-web-view".
                throw UTSError("methodId ${toString(methodId, 10)} not found in module _uni-web-view")
            }
        }
        /**
         * data is cast to a non-null String, so a missing or non-string value throws. baseURL,
         * mimeType and encoding use nullable casts and become null when the lookup yields null,
         * though a present non-string value still throws.
         */
        fun createUTSUniWebViewContextLoadDataOptions(options: UTSJSONObject): UniWebViewContextLoadDataOptions {
            val data = options["data"] as kotlin.String
            val baseURL = options["baseURL"] as kotlin.String?
            val mimeType = options["mimeType"] as kotlin.String?
            val encoding = options["encoding"] as kotlin.String?
            return UniWebViewContextLoadDataOptions(data = data, baseURL = baseURL, mimeType = mimeType, encoding = encoding)
        }
        /**
         * Same field mapping as the context converter, but it produces the element option type
         * used by ids 11 and 30.
         */
        fun createUTSUniWebViewElementLoadDataOptions(options: UTSJSONObject): UniWebViewElementLoadDataOptions {
            val data = options["data"] as kotlin.String
            val baseURL = options["baseURL"] as kotlin.String?
            val mimeType = options["mimeType"] as kotlin.String?
            val encoding = options["encoding"] as kotlin.String?
            return UniWebViewElementLoadDataOptions(data = data, baseURL = baseURL, mimeType = mimeType, encoding = encoding)
        }
        /**
         * UTSAutoRegister marks this function for the UTS auto-registration mechanism. The
         * function installs the dispatcher under the same module name that the not-found error
         * reports.
         */
        @UTSAutoRegister
        fun registerUTSMethod() {
            // The bridge supplies Array<Any?>, and the unchecked cast only changes the static
            // type. Null elements can therefore still reach dispatch, where nullable casts accept
            // them and non-null casts throw.
            @Suppress("UNCHECKED_CAST")
            UTSBridge.registerUTSMethod("_uni-web-view", { methodId: Number, args: Array<Any?> -> dispatch(methodId, args as Array<Any>) })
        }
    }
}
