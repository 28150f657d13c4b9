/*
 * Bridges script calls for the "_uni-network" module to native request, upload and download code.
 * registerUTSMethod installs one dispatcher on UTSBridge that switches on a numeric method id. Ids
 * 0 to 2 turn a UTSJSONObject into typed options through the create* builders, start the operation
 * and register the returned task with the bridge. Ids 3 to 11 get such a task back as their first
 * argument and call abort or an event subscription on it. Script callbacks are wrapped in Kotlin
 * functions cached on each UTSCallback's fnJS field, and the invoke* helpers read the callback
 * from the options object again when a result arrives.
 */
package uts.sdk.modules.DCloudUniNetwork

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import com.google.gson.reflect.TypeToken
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString
import java.lang.reflect.Type

/**
 * Holds no instance state; all work is in the companion object, so the registration and the
 * builders are called on the class itself.
 */
open class UniUTSMethodRegister {
    companion object {
        /**
         * Registers one lambda under the module name; every script call arrives there with a
         * method id and an argument array. Each branch returns as soon as its id matches, so the
         * final throw is reached only for ids other than 0 to 11.
         */
        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("_uni-network", fun (methodId, args): Any? {
                // Starts a request: the single argument must be the options object, and the cast
                // to UTSJSONObject throws for anything else.
                if (numberEquals(methodId, 0)) {
                    if (args.count() != 1) {
                        throw UTSError("request parameters length error, got " + args.count() + " parameters")
                    }
                    val options = createUTSRequestOptions(args[0] as UTSJSONObject)
                    // Generic type information handed to the listener for the response
                    val type: Type = object : TypeToken<Any>() {}.type
                    // For TypeToken<Any> the raw type is Object, so clzName is the name of
                    // java.lang.Object; it goes to the listener together with the type and the
                    // options.
                    val clzName = object : TypeToken<Any>() {}.rawType.name
                    // The listener is built before the task exists and gets the task afterwards,
                    // because request takes the listener as input and only then returns the task;
                    // setTask closes that loop.
                    val listener = RequestNetworkListener<Any?>(options, type, clzName)
                    val task = NetworkManager.getInstance().request(options, listener)
                    listener.setTask(task)
                    // The script side receives the registered task instance, which comes back as
                    // args[0] and is cast to RequestTask for ids 5 to 9.
                    return UTSBridge.registerJavaScriptClassInstance(task)
                }
                if (numberEquals(methodId, 1)) {
                    if (args.count() != 1) {
                        throw UTSError("uploadFile parameters length error, got " + args.count() + " parameters")
                    }
                    // Same shape as id 0 for uploads: the task from uploadFile is registered and
                    // returned, and ids 10 and 11 cast args[0] back to UploadTask.
                    return UTSBridge.registerJavaScriptClassInstance(uploadFile(createUTSUploadFileOptions(args[0] as UTSJSONObject)))
                }
                if (numberEquals(methodId, 2)) {
                    if (args.count() != 1) {
                        throw UTSError("downloadFile parameters length error, got " + args.count() + " parameters")
                    }
                    // Download counterpart; the returned task is what ids 3 and 4 cast back to
                    // DownloadTask.
                    return UTSBridge.registerJavaScriptClassInstance(downloadFile(createUTSDownloadFileOptions(args[0] as UTSJSONObject)))
                }
                if (numberEquals(methodId, 3)) {
                    if (args.count() != 1) {
                        // For task methods args[0] is the task itself, so the message subtracts
                        // one and reports only the caller's own arguments. For example, abort
                        // called with one stray argument gives a count of 2 and the text "got 1
                        // parameters".
                        throw UTSError("DownloadTask.abort parameters length error, got " + (args.count() - 1) + " parameters")
                    }
                    (args[0] as DownloadTask).abort()
                    return Unit
                }
                if (numberEquals(methodId, 4)) {
                    if (args.count() != 2) {
                        throw UTSError("DownloadTask.onProgressUpdate parameters length error, got " + (args.count() - 1) + " parameters")
                    }
                    // args[1] must be a UTSCallback; any other value fails the cast on the next
                    // lines.
                    val task = args[0] as DownloadTask
                    // The wrapper is cached on the callback so repeated calls reuse the same function
                    var fnJS = (args[1] as UTSCallback).fnJS
                    // Only the first call with a given callback creates the wrapper; later calls
                    // with the same callback pass the same function object to the task.
                    if (fnJS == null) {
                        fnJS = fun (result: OnProgressDownloadResult) {
                            (args[1] as UTSCallback)(result)
                        }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    // The result of onProgressUpdate is dropped and the caller always gets Unit.
                    task.onProgressUpdate(fnJS as (result: OnProgressDownloadResult) -> Unit)
                    return Unit
                }
                if (numberEquals(methodId, 5)) {
                    if (args.count() != 1) {
                        throw UTSError("RequestTask.abort parameters length error, got " + (args.count() - 1) + " parameters")
                    }
                    (args[0] as RequestTask).abort()
                    return Unit
                }
                if (numberEquals(methodId, 6)) {
                    if (args.count() != 2) {
                        throw UTSError("RequestTask.onChunkReceived parameters length error, got " + (args.count() - 1) + " parameters")
                    }
                    val task = args[0] as RequestTask
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: RequestTaskOnChunkReceivedListenerResult) {
                            (args[1] as UTSCallback)(result)
                        }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    // Unlike the progress handlers, the value returned by onChunkReceived is
                    // passed back to the caller.
                    return task.onChunkReceived(fnJS as (result: RequestTaskOnChunkReceivedListenerResult) -> Unit)
                }
                if (numberEquals(methodId, 7)) {
                    // One argument means only the task was passed, so offChunkReceived receives
                    // null.
                    if (args.count() == 1) {
                        (args[0] as RequestTask).offChunkReceived(null)
                        return Unit
                    }
                    if (args.count() == 2) {
                        val task = args[0] as RequestTask
                        val listener = args[1]
                        // Either a callback or a listener id
                        var callback: Any? = null
                        // A null second argument leaves callback null, which has the same effect
                        // as the one-argument form.
                        if (listener != null) {
                            if (listener is UTSCallback) {
                                // Reusing the cached fnJS means offChunkReceived gets the same
                                // function object that id 6 handed to onChunkReceived for this
                                // callback; a callback never passed to id 6 gets a new wrapper
                                // here.
                                var fnJS = listener.fnJS
                                if (fnJS == null) {
                                    fnJS = fun (result: RequestTaskOnChunkReceivedListenerResult) {
                                        (args[1] as UTSCallback)(result)
                                    }
                                    (args[1] as UTSCallback).fnJS = fnJS
                                }
                                callback = fnJS as (result: RequestTaskOnChunkReceivedListenerResult) -> Unit
                            } else {
                                // A value that is not a callback must be a Number; any other type
                                // fails this cast.
                                callback = listener as Number
                            }
                        }
                        task.offChunkReceived(callback)
                        return Unit
                    }
                    // Reached only with zero arguments or with three or more.
                    throw UTSError("RequestTask.offChunkReceived parameters length error, got " + (args.count() - 1) + " parameters")
                }
                if (numberEquals(methodId, 8)) {
                    if (args.count() != 2) {
                        throw UTSError("RequestTask.onHeadersReceived parameters length error, got " + (args.count() - 1) + " parameters")
                    }
                    val task = args[0] as RequestTask
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: RequestTaskOnHeadersReceivedListenerResult) {
                            (args[1] as UTSCallback)(result)
                        }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    // As with id 6, the return value of onHeadersReceived is passed back to the
                    // caller.
                    return task.onHeadersReceived(fnJS as (result: RequestTaskOnHeadersReceivedListenerResult) -> Unit)
                }
                if (numberEquals(methodId, 9)) {
                    // Mirrors id 7 for header listeners: no listener means null, otherwise a
                    // cached callback wrapper or a Number is passed on.
                    if (args.count() == 1) {
                        (args[0] as RequestTask).offHeadersReceived(null)
                        return Unit
                    }
                    if (args.count() == 2) {
                        val task = args[0] as RequestTask
                        val listener = args[1]
                        // Either a callback or a listener id
                        var callback: Any? = null
                        if (listener != null) {
                            if (listener is UTSCallback) {
                                var fnJS = listener.fnJS
                                if (fnJS == null) {
                                    fnJS = fun (result: RequestTaskOnHeadersReceivedListenerResult) {
                                        (args[1] as UTSCallback)(result)
                                    }
                                    (args[1] as UTSCallback).fnJS = fnJS
                                }
                                callback = fnJS as (result: RequestTaskOnHeadersReceivedListenerResult) -> Unit
                            } else {
                                callback = listener as Number
                            }
                        }
                        task.offHeadersReceived(callback)
                        return Unit
                    }
                    // Reached only with zero arguments or with three or more.
                    throw UTSError("RequestTask.offHeadersReceived parameters length error, got " + (args.count() - 1) + " parameters")
                }
                if (numberEquals(methodId, 10)) {
                    if (args.count() != 1) {
                        throw UTSError("UploadTask.abort parameters length error, got " + (args.count() - 1) + " parameters")
                    }
                    (args[0] as UploadTask).abort()
                    return Unit
                }
                // Upload progress subscription, following the same caching pattern as id 4 and
                // likewise returning Unit.
                if (numberEquals(methodId, 11)) {
                    if (args.count() != 2) {
                        throw UTSError("UploadTask.onProgressUpdate parameters length error, got " + (args.count() - 1) + " parameters")
                    }
                    val task = args[0] as UploadTask
                    var fnJS = (args[1] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: OnProgressUpdateResult) {
                            (args[1] as UTSCallback)(result)
                        }
                        (args[1] as UTSCallback).fnJS = fnJS
                    }
                    task.onProgressUpdate(fnJS as (result: OnProgressUpdateResult) -> Unit)
                    return Unit
                }
                // methodId is formatted in base 10, so id 12 gives "methodId 12 not found in
                // module _uni-network".
                throw UTSError("methodId " + methodId.toString(10) + " not found in module _uni-network")
            })
        }
        /**
         * Copies each known key from the script object into RequestOptions. url is cast to a
         * non-null String, so a missing or non-string url throws. The other keys use nullable
         * casts, so a null value passes, but a value of the wrong type throws. data is passed
         * through without a cast.
         */
        fun createUTSRequestOptions(options: UTSJSONObject): RequestOptions<Any?> {
            return RequestOptions<Any?>(
                url = options["url"] as String,
                data = options["data"],
                header = options["header"] as UTSJSONObject?,
                method = options["method"] as String?,
                timeout = options["timeout"] as Number?,
                dataType = options["dataType"] as String?,
                responseType = options["responseType"] as String?,
                sslVerify = options["sslVerify"] as Boolean?,
                withCredentials = options["withCredentials"] as Boolean?,
                firstIpv4 = options["firstIpv4"] as Boolean?,
                enableChunked = options["enableChunked"] as Boolean?,
                enableQuic = options["enableQuic"] as Boolean?,
                success = if (!options.hasOwnProperty("success") || options["success"] == null) { null } else {
                    // A callback is wired only when the key exists and is not null; otherwise the
                    // option stays null.
                    var fnJS = (options["success"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: RequestSuccess<Any?>){
                            // The wrapper does not hold the callback itself: invokeRequestSuccess
                            // looks up options["success"] when the result arrives and calls
                            // whatever the key holds then.
                            invokeRequestSuccess(options, result)
                        }
                        (options["success"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: RequestSuccess<Any?>) -> Unit
                },
                fail = if (!options.hasOwnProperty("fail") || options["fail"] == null) { null } else {
                    var fnJS = (options["fail"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: RequestFail){
                            invokeRequestFail(options, result)
                        }
                        (options["fail"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: RequestFail) -> Unit
                },
                complete = if (!options.hasOwnProperty("complete") || options["complete"] == null) { null } else {
                    var fnJS = (options["complete"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        // complete receives an untyped result, so its wrapper takes Any.
                        fnJS = fun (result: Any){
                            invokeRequestComplete(options, result)
                        }
                        (options["complete"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: Any) -> Unit
                }
            )
        }

        /**
         * Runs the script success callback stored on the same options object that
         * createUTSRequestOptions read.
         */
        private fun invokeRequestSuccess(options: UTSJSONObject, result: RequestSuccess<Any?>) {
            (options["success"] as UTSCallback)(result)
        }

        /**
         * Runs the script fail callback taken from the options object at call time.
         */
        private fun invokeRequestFail(options: UTSJSONObject, result: RequestFail) {
            (options["fail"] as UTSCallback)(result)
        }

        /**
         * Runs the script complete callback taken from the options object at call time.
         */
        private fun invokeRequestComplete(options: UTSJSONObject, result: Any) {
            (options["complete"] as UTSCallback)(result)
        }

        /**
         * Upload builder. url must be a String, while filePath, name, header, formData and timeout
         * may be null. Callbacks follow the same wiring as in createUTSRequestOptions.
         */
        fun createUTSUploadFileOptions(options: UTSJSONObject): UploadFileOptions {
            return UploadFileOptions(
                url = options["url"] as String,
                filePath = options["filePath"] as String?,
                name = options["name"] as String?,
                files = if (!options.hasOwnProperty("files")) { null } else if (options["files"] != null) { UTSArray.from(options["files"] as UTSArray<Any?>, fun(it: Any?, index: Number): UploadFileOptionFiles {
                    return createUTSUploadFileOptionFiles(it as UTSJSONObject)
                }
                ) } else { null },
                header = options["header"] as UTSJSONObject?,
                formData = options["formData"] as UTSJSONObject?,
                timeout = options["timeout"] as Number?,
                success = if (!options.hasOwnProperty("success") || options["success"] == null) { null } else {
                    // The wrapper calls invokeUploadSuccess, which reads options["success"] again
                    // at call time.
                    var fnJS = (options["success"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: UploadFileSuccess){
                            invokeUploadSuccess(options, result)
                        }
                        (options["success"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: UploadFileSuccess) -> Unit
                },
                fail = if (!options.hasOwnProperty("fail") || options["fail"] == null) { null } else {
                    var fnJS = (options["fail"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: UploadFileFail){
                            invokeUploadFail(options, result)
                        }
                        (options["fail"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: UploadFileFail) -> Unit
                },
                complete = if (!options.hasOwnProperty("complete") || options["complete"] == null) { null } else {
                    var fnJS = (options["complete"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        // The complete wrapper is typed on Any because no specific result type is
                        // declared for it.
                        fnJS = fun (result: Any){
                            invokeUploadComplete(options, result)
                        }
                        (options["complete"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: Any) -> Unit
                }
            )
        }

        /**
         * uri is required as a String, name may be null, and file is passed through without a
         * cast.
         */
        fun createUTSUploadFileOptionFiles(options: UTSJSONObject): UploadFileOptionFiles {
            return UploadFileOptionFiles(
                name = options["name"] as String?,
                uri = options["uri"] as String,
                file = options["file"]
            )
        }

        /**
         * Runs the script success callback for an upload, looked up on the options object at call
         * time.
         */
        private fun invokeUploadSuccess(options: UTSJSONObject, result: UploadFileSuccess) {
            (options["success"] as UTSCallback)(result)
        }

        /**
         * Runs the script fail callback for an upload, looked up on the options object at call
         * time.
         */
        private fun invokeUploadFail(options: UTSJSONObject, result: UploadFileFail) {
            (options["fail"] as UTSCallback)(result)
        }

        /**
         * Runs the script complete callback for an upload, looked up on the options object at call
         * time.
         */
        private fun invokeUploadComplete(options: UTSJSONObject, result: Any) {
            (options["complete"] as UTSCallback)(result)
        }

        /**
         * Download builder. url must be a String, while header, filePath and timeout may be null.
         * Callbacks are wired only for keys that exist and are not null.
         */
        fun createUTSDownloadFileOptions(options: UTSJSONObject): DownloadFileOptions {
            return DownloadFileOptions(
                url = options["url"] as String,
                header = options["header"] as UTSJSONObject?,
                filePath = options["filePath"] as String?,
                timeout = options["timeout"] as Number?,
                success = if (!options.hasOwnProperty("success") || options["success"] == null) { null } else {
                    // The cached wrapper forwards to invokeDownloadSuccess, so the callback under
                    // "success" is read when the download finishes, not here.
                    var fnJS = (options["success"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: DownloadFileSuccess){
                            invokeDownloadSuccess(options, result)
                        }
                        (options["success"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: DownloadFileSuccess) -> Unit
                },
                fail = if (!options.hasOwnProperty("fail") || options["fail"] == null) { null } else {
                    var fnJS = (options["fail"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: DownloadFileFail){
                            invokeDownloadFail(options, result)
                        }
                        (options["fail"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: DownloadFileFail) -> Unit
                },
                complete = if (!options.hasOwnProperty("complete") || options["complete"] == null) { null } else {
                    var fnJS = (options["complete"] as UTSCallback).fnJS
                    if (fnJS == null) {
                        fnJS = fun (result: Any){
                            invokeDownloadComplete(options, result)
                        }
                        (options["complete"] as UTSCallback).fnJS = fnJS
                    }
                    fnJS as (result: Any) -> Unit
                }
            )
        }

        /**
         * Runs the script success callback for a download, looked up on the options object at call
         * time.
         */
        private fun invokeDownloadSuccess(options: UTSJSONObject, result: DownloadFileSuccess) {
            (options["success"] as UTSCallback)(result)
        }

        /**
         * Runs the script fail callback for a download, looked up on the options object at call
         * time.
         */
        private fun invokeDownloadFail(options: UTSJSONObject, result: DownloadFileFail) {
            (options["fail"] as UTSCallback)(result)
        }

        /**
         * Runs the script complete callback for a download, looked up on the options object at
         * call time.
         */
        private fun invokeDownloadComplete(options: UTSJSONObject, result: Any) {
            (options["complete"] as UTSCallback)(result)
        }
    }
}
