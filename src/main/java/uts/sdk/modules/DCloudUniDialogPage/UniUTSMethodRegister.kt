/*
 * Registers a bridge handler for the "_uni-dialogPage" module that maps numeric method ids to
 * closeDialogPage and openDialogPage. Before either call, the raw UTSJSONObject argument is turned
 * into typed options. The two factory methods read each field by key with casts. They wrap any
 * success, fail or complete UTSCallback in a Kotlin lambda that forwards the result to that
 * callback's invoke. The lambda is kept on the callback's fnJS, so converting the same callback
 * again returns the lambda already stored there. registerUTSMethod carries @UTSAutoRegister and is
 * where the dispatch function is handed to UTSBridge.
 */
package uts.sdk.modules.DCloudUniDialogPage

import io.dcloud.uniapp.extapi.AsyncApiResult
import io.dcloud.uniapp.extapi.AsyncApiSuccessResult
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class UniUTSMethodRegister {
    companion object {

        // 回调函数对象缓存在 UTSCallback 的 fnJS 上，首次使用时创建
        fun createUTSOpenDialogPageOptions(options: UTSJSONObject): OpenDialogPageOptions {
            // url is cast to a non-nullable String, so a missing, null or non-string url throws
            // here before any options object is built; every other field uses a nullable cast and
            // may be absent.
            val url = options["url"] as String
            val animationType = options["animationType"] as String?
            val animationDuration = options["animationDuration"] as Number?
            val disableEscBack = options["disableEscBack"] as Boolean?
            val parentPage = options["parentPage"] as UniPage?
            val triggerParentHide = options["triggerParentHide"] as Boolean?
            var success: ((OpenDialogPageSuccess) -> Unit)? = null
            // Both checks are needed: a key that is present but holds null would otherwise reach
            // the UTSCallback cast and throw.
            if (options.hasOwnProperty("success") && options["success"] != null) {
                var fnJS = (options["success"] as UTSCallback).fnJS
                if (fnJS == null) {
                    // The lambda reads options["success"] again each time it runs instead of
                    // capturing the callback, so it invokes whatever that key holds when the
                    // result arrives.
                    val callback: (OpenDialogPageSuccess) -> Unit = { result ->
                        (options["success"] as UTSCallback).invoke(result)
                    }
                    fnJS = callback
                    (options["success"] as UTSCallback).fnJS = fnJS
                }
                // The cast to a function type is unchecked under erasure, which is why the class
                // suppresses UNCHECKED_CAST.
                success = fnJS as (OpenDialogPageSuccess) -> Unit
            }
            var fail: ((OpenDialogPageFail) -> Unit)? = null
            if (options.hasOwnProperty("fail") && options["fail"] != null) {
                var fnJS = (options["fail"] as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (OpenDialogPageFail) -> Unit = { result ->
                        (options["fail"] as UTSCallback).invoke(result)
                    }
                    fnJS = callback
                    (options["fail"] as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (OpenDialogPageFail) -> Unit
            }
            var complete: ((Any) -> Unit)? = null
            if (options.hasOwnProperty("complete") && options["complete"] != null) {
                var fnJS = (options["complete"] as UTSCallback).fnJS
                if (fnJS == null) {
                    // The lambda is typed for AsyncApiResult but is exposed below as (Any) ->
                    // Unit, the type the complete field of the options takes.
                    val callback: (AsyncApiResult) -> Unit = { result ->
                        (options["complete"] as UTSCallback).invoke(result)
                    }
                    fnJS = callback
                    (options["complete"] as UTSCallback).fnJS = fnJS
                }
                complete = fnJS as (Any) -> Unit
            }
            return OpenDialogPageOptions(url = url, animationType = animationType, animationDuration = animationDuration, disableEscBack = disableEscBack, parentPage = parentPage, triggerParentHide = triggerParentHide, success = success, fail = fail, complete = complete as ((Any) -> Unit)?)
        }

        /**
         * Every field here is read with a nullable cast. An empty object therefore yields options
         * with all fields null. Callbacks are wrapped and cached on fnJS exactly as in the open
         * variant.
         */
        fun createUTSCloseDialogPageOptions(options: UTSJSONObject): CloseDialogPageOptions {
            val dialogPage = options["dialogPage"] as UniPage?
            val animationType = options["animationType"] as String?
            val animationDuration = options["animationDuration"] as Number?
            var success: ((AsyncApiSuccessResult) -> Unit)? = null
            if (options.hasOwnProperty("success") && options["success"] != null) {
                var fnJS = (options["success"] as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (AsyncApiSuccessResult) -> Unit = { result ->
                        (options["success"] as UTSCallback).invoke(result)
                    }
                    fnJS = callback
                    (options["success"] as UTSCallback).fnJS = fnJS
                }
                success = fnJS as (AsyncApiSuccessResult) -> Unit
            }
            var fail: ((CloseDialogPageFail) -> Unit)? = null
            if (options.hasOwnProperty("fail") && options["fail"] != null) {
                var fnJS = (options["fail"] as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (CloseDialogPageFail) -> Unit = { result ->
                        (options["fail"] as UTSCallback).invoke(result)
                    }
                    fnJS = callback
                    (options["fail"] as UTSCallback).fnJS = fnJS
                }
                fail = fnJS as (CloseDialogPageFail) -> Unit
            }
            var complete: ((Any) -> Unit)? = null
            if (options.hasOwnProperty("complete") && options["complete"] != null) {
                var fnJS = (options["complete"] as UTSCallback).fnJS
                if (fnJS == null) {
                    val callback: (AsyncApiResult) -> Unit = { result ->
                        (options["complete"] as UTSCallback).invoke(result)
                    }
                    fnJS = callback
                    (options["complete"] as UTSCallback).fnJS = fnJS
                }
                complete = fnJS as (Any) -> Unit
            }
            return CloseDialogPageOptions(dialogPage = dialogPage, animationType = animationType, animationDuration = animationDuration, success = success, fail = fail, complete = complete as ((Any) -> Unit)?)
        }

        @UTSAutoRegister
        fun registerUTSMethod() {
            // Id 0 is closeDialogPage and id 1 is openDialogPage; any other id falls through to
            // the final UTSError.
            UTSBridge.registerUTSMethod("_uni-dialogPage", fun(methodId: Number, args: Array<Any?>): Any? {
                if (numberEquals(methodId, 0)) {
                    // Close accepts zero or one argument, and both zero arguments and an explicit
                    // null first argument call closeDialogPage(null).
                    when (args.size) {
                        0 -> {
                            closeDialogPage(null)
                            // The close call's own result is not returned; the handler always
                            // reports Unit.
                            return Unit
                        }
                        1 -> {
                            closeDialogPage(if (args[0] != null) createUTSCloseDialogPageOptions(args[0] as UTSJSONObject) else null)
                            return Unit
                        }
                        else -> throw UTSError("closeDialogPage parameters length error, got ${args.size} parameters")
                    }
                }
                if (numberEquals(methodId, 1)) {
                    if (args.size == 1) {
                        // Open needs exactly one options object. A null args[0] fails the
                        // UTSJSONObject cast, and openDialogPage's return value goes back to the
                        // bridge caller.
                        return openDialogPage(createUTSOpenDialogPageOptions(args[0] as UTSJSONObject))
                    }
                    throw UTSError("openDialogPage parameters length error, got ${args.size} parameters")
                }
                // For example, methodId 2 produces "methodId 2 not found in module
                // _uni-dialogPage", with the id formatted in base 10.
                throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-dialogPage")
            })
        }

    }
}
