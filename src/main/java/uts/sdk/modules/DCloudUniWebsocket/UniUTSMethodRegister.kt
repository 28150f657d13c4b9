/*
 * Connects a JavaScript-side websocket module to Kotlin socket functions through one numeric
 * dispatcher. registerUTSMethod hands every call for "_uni-websocket" to dispatchMethod, which
 * checks the argument count, turns UTSJSONObject options into typed option objects with the create
 * builders, and calls the matching socket function or SocketTask method. JavaScript callbacks are
 * wrapped in Kotlin lambdas that route results through small private helpers back to
 * UTSCallback.invoke. Each wrapper is stored in the callback's fnJS, so the same UTSCallback maps
 * to the same Kotlin function on every later call.
 */
package uts.sdk.modules.DCloudUniWebsocket

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * Every member sits in the companion object, so the bridge and the builders use them without
 * creating an instance.
 */
open class UniUTSMethodRegister {
    companion object {
        /**
         * The helper looks up the callback from options when a result arrives, not when the
         * wrapper was built, so it uses whatever the "fail" key holds at that moment; a missing or
         * non-callback value there makes the cast throw.
         */
        private fun connectSocketFailLambda(options: UTSJSONObject, fail: Any?): Unit {
            val callback = options.get("fail") as UTSCallback
            callback.invoke(fail)
            return Unit
        }
        private fun connectSocketSuccessLambda(options: UTSJSONObject, success: Any?): Unit {
            val callback = options.get("success") as UTSCallback
            callback.invoke(success)
            return Unit
        }
        /**
         * The complete helper takes Any?, so any value the socket code passes is forwarded
         * unchanged.
         */
        private fun connectSocketCompleteLambda(options: UTSJSONObject, value: Any?): Unit {
            val callback = options.get("complete") as UTSCallback
            callback.invoke(value)
            return Unit
        }
        /**
         * These helpers do the same lookup as the connect helpers and are captured only by
         * createUTSSendSocketMessageOptions.
         */
        private fun sendSocketMessageSuccessLambda(options: UTSJSONObject, result: Any?): Unit {
            val callback = options.get("success") as UTSCallback
            callback.invoke(result)
            return Unit
        }
        private fun sendSocketMessageFailLambda(options: UTSJSONObject, fail: Any?): Unit {
            val callback = options.get("fail") as UTSCallback
            callback.invoke(fail)
            return Unit
        }
        private fun sendSocketMessageCompleteLambda(options: UTSJSONObject, value: Any?): Unit {
            val callback = options.get("complete") as UTSCallback
            callback.invoke(value)
            return Unit
        }
        /**
         * The close helpers declare a GeneralCallbackResult parameter, matching the lambda
         * parameter types declared in createUTSCloseSocketOptions.
         */
        private fun closeSocketSuccessLambda(options: UTSJSONObject, result: GeneralCallbackResult): Unit {
            val callback = options.get("success") as UTSCallback
            callback.invoke(result)
            return Unit
        }
        private fun closeSocketFailLambda(options: UTSJSONObject, result: GeneralCallbackResult): Unit {
            val callback = options.get("fail") as UTSCallback
            callback.invoke(result)
            return Unit
        }

        private fun closeSocketCompleteLambda(options: UTSJSONObject, result: GeneralCallbackResult): Unit {
            val callback = options.get("complete") as UTSCallback
            callback.invoke(result)
            return Unit
        }

        /**
         * The "First" helpers read the callback from args[0], where the global on-listeners carry
         * their single argument; the whole args array is captured and indexed again on every
         * invocation.
         */
        private fun openCallbackFirst(args: Array<Any?>, result: Any?): Unit {
            val callback = args[0] as UTSCallback
            callback.invoke(result)
            return Unit
        }

        private fun messageCallbackFirst(args: Array<Any?>, result: Any?): Unit {
            val callback = args[0] as UTSCallback
            callback.invoke(result)
            return Unit
        }

        private fun closeCallbackFirst(args: Array<Any?>, result: Any?): Unit {
            val callback = args[0] as UTSCallback
            callback.invoke(result)
            return Unit
        }

        private fun errorCallbackFirst(args: Array<Any?>, result: Any?): Unit {
            val callback = args[0] as UTSCallback
            callback.invoke(result)
            return Unit
        }

        /**
         * The "Second" helpers read args[1], because for SocketTask calls args[0] holds the task
         * and the callback comes after it.
         */
        private fun openCallbackSecond(args: Array<Any?>, result: Any?): Unit {
            val callback = args[1] as UTSCallback
            callback.invoke(result)
            return Unit
        }

        /**
         * Only the SocketTask.onClose path (id 10) uses this helper.
         */
        private fun completeValueSecond(args: Array<Any?>, value: Any?): Unit {
            val callback = args[1] as UTSCallback
            callback.invoke(value)
            return Unit
        }

        private fun generalCallbackSecond(args: Array<Any?>, result: Any?): Unit {
            val callback = args[1] as UTSCallback
            callback.invoke(result)
            return Unit
        }

        private fun messageCallbackSecond(args: Array<Any?>, result: Any?): Unit {
            val callback = args[1] as UTSCallback
            callback.invoke(result)
            return Unit
        }

        /**
         * Registers the dispatcher under the module name, so every bridge call for
         * "_uni-websocket" arrives as a method id plus an argument array.
         */
        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod(
                    "_uni-websocket",
                    { number: Number, args: Array<Any?> ->
                        this.dispatchMethod(number, args)
                    }
            )
        }

        // Each wrapper function is cached on its UTSCallback as fnJS and reused on later calls.
        fun createUTSConnectSocketOptions(options: UTSJSONObject): ConnectSocketOptions {
            // The url is required: a missing or non-string value makes this cast throw, while
            // header and protocols may be absent and become null.
            val url = options.get("url") as String;
            val header = options.get("header") as UTSJSONObject?;
            val protocols = options.get("protocols") as UTSArray<String>?;
            // A callback is wired only when the key exists and is non-null; otherwise the matching
            // option field is null.
            val success = if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS;
                // If this UTSCallback already has a wrapper from an earlier call, that wrapper is
                // reused, and it still holds the options object from that earlier call, so its
                // helper reads the callback from that object.
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.connectSocketSuccessLambda(options, result) };
                    (options.get("success") as UTSCallback).fnJS = fnJS;
                }
                // The cast to a typed function is not checked at runtime because of generic
                // erasure; the wrapper takes Any?, so whatever result type the socket code passes
                // goes through to JavaScript.
                fnJS as (ConnectSocketSuccess) -> Unit;
            } else {
                null;
            }
            // The fail and complete callbacks follow the same check, cache and reuse steps as
            // success, each with its own helper.
            val fail = if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.connectSocketFailLambda(options, result) };
                    (options.get("fail") as UTSCallback).fnJS = fnJS;
                }
                fnJS as (ConnectSocketFail) -> Unit;
            } else {
                null;
            }
            val complete = if (options.hasOwnProperty("complete") && options.get("complete") != null) {
                var fnJS = (options.get("complete") as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.connectSocketCompleteLambda(options, result) };
                    (options.get("complete") as UTSCallback).fnJS = fnJS;
                }
                fnJS as (Any?) -> Unit;
            } else {
                null;
            }
            // Named arguments pass each value through unchanged; absent callbacks reach
            // ConnectSocketOptions as null.
            return ConnectSocketOptions(
                url = url,
                header = header,
                protocols = protocols,
                success = success,
                fail = fail,
                complete = complete,
            );
        }

        fun createUTSSendSocketMessageOptions(options: UTSJSONObject): SendSocketMessageOptions {
            // The data field must be non-null, or the cast throws, but it may be of any type and
            // is passed on without conversion.
            val data = options.get("data") as Any;
            val success = if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.sendSocketMessageSuccessLambda(options, result) };
                    (options.get("success") as UTSCallback).fnJS = fnJS;
                }
                // The success field is typed for GeneralCallbackResult, while the wrapper itself
                // accepts Any?.
                fnJS as (GeneralCallbackResult) -> Unit;
            } else {
                null;
            }
            val fail = if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.sendSocketMessageFailLambda(options, result) };
                    (options.get("fail") as UTSCallback).fnJS = fnJS;
                }
                fnJS as (SendSocketMessageFail) -> Unit;
            } else {
                null;
            }
            val complete = if (options.hasOwnProperty("complete") && options.get("complete") != null) {
                var fnJS = (options.get("complete") as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.sendSocketMessageCompleteLambda(options, result) };
                    (options.get("complete") as UTSCallback).fnJS = fnJS;
                }
                fnJS as (Any?) -> Unit;
            } else {
                null;
            }
            return SendSocketMessageOptions(
                data = data,
                success = success,
                fail = fail,
                complete = complete,
            );
        }

        fun createUTSCloseSocketOptions(options: UTSJSONObject): CloseSocketOptions {
            // The code and reason fields are optional; a missing key yields null for each.
            val code = options.get("code") as Number?;
            val reason = options.get("reason") as String?;
            val success = if (options.hasOwnProperty("success") && options.get("success") != null) {
                var fnJS = (options.get("success") as UTSCallback).fnJS;
                if (fnJS == null) {
                    // These wrappers declare a GeneralCallbackResult parameter instead of Any?,
                    // unlike the connect and send builders.
                    fnJS = { result: GeneralCallbackResult -> this.closeSocketSuccessLambda(options, result) };
                    (options.get("success") as UTSCallback).fnJS = fnJS;
                }
                fnJS as (GeneralCallbackResult) -> Unit;
            } else {
                null;
            }
            val fail = if (options.hasOwnProperty("fail") && options.get("fail") != null) {
                var fnJS = (options.get("fail") as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: GeneralCallbackResult -> this.closeSocketFailLambda(options, result) };
                    (options.get("fail") as UTSCallback).fnJS = fnJS;
                }
                fnJS as (GeneralCallbackResult) -> Unit;
            } else {
                null;
            }
            val complete = if (options.hasOwnProperty("complete") && options.get("complete") != null) {
                var fnJS = (options.get("complete") as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: GeneralCallbackResult -> this.closeSocketCompleteLambda(options, result) };
                    (options.get("complete") as UTSCallback).fnJS = fnJS;
                }
                fnJS as (GeneralCallbackResult) -> Unit;
            } else {
                null;
            }
            return CloseSocketOptions(
                code = code,
                reason = reason,
                success = success,
                fail = fail,
                complete = complete,
            );
        }

        // Dispatches a registered method id to the matching socket API.
        private fun dispatchMethod(number: Number, args: Array<Any?>): Any? {
            // Ids 0 to 6 expect exactly one argument. For example, id 0 with args [options] builds
            // ConnectSocketOptions and calls connectSocket, while id 0 with two arguments throws
            // "got 2 parameters".
            if (numberEquals(number, 0)) {
                if (args.size != 1) {
                    throw UTSError("connectSocket parameters length error, got ${args.size} parameters")
                }
                // Only connectSocket returns a value here; registerJavaScriptClassInstance turns
                // the returned object into something the JavaScript side can hold, and every other
                // id returns Unit.
                return UTSBridge.registerJavaScriptClassInstance(
                    connectSocket(createUTSConnectSocketOptions(args[0] as UTSJSONObject))
                );
            }
            if (numberEquals(number, 1)) {
                if (args.size != 1) {
                    throw UTSError("sendSocketMessage parameters length error, got ${args.size} parameters")
                }
                // The send result is not returned; results reach JavaScript only through the
                // success, fail and complete wrappers.
                sendSocketMessage(createUTSSendSocketMessageOptions(args[0] as UTSJSONObject));
                return Unit;
            }
            if (numberEquals(number, 2)) {
                if (args.size != 1) {
                    throw UTSError("closeSocket parameters length error, got ${args.size} parameters")
                }
                closeSocket(createUTSCloseSocketOptions(args[0] as UTSJSONObject));
                return Unit;
            }
            if (numberEquals(number, 3)) {
                if (args.size != 1) {
                    throw UTSError("onSocketOpen parameters length error, got ${args.size} parameters")
                }
                // For the global listeners the callback itself is the argument, so it is wrapped
                // and cached here instead of in a builder.
                var fnJS = (args[0] as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.openCallbackFirst(args, result) };
                    (args[0] as UTSCallback).fnJS = fnJS;
                }
                // The cached wrapper is cast to the listener type without a runtime check and
                // passed to onSocketOpen.
                onSocketOpen(fnJS as (OnSocketOpenCallbackResult) -> Unit);
                return Unit;
            }
            if (numberEquals(number, 4)) {
                if (args.size != 1) {
                    throw UTSError("onSocketMessage parameters length error, got ${args.size} parameters")
                }
                var fnJS = (args[0] as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.messageCallbackFirst(args, result) };
                    (args[0] as UTSCallback).fnJS = fnJS;
                }
                onSocketMessage(fnJS as (OnSocketMessageCallbackResult) -> Unit);
                return Unit;
            }
            if (numberEquals(number, 5)) {
                if (args.size != 1) {
                    throw UTSError("onSocketClose parameters length error, got ${args.size} parameters")
                }
                var fnJS = (args[0] as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.closeCallbackFirst(args, result) };
                    (args[0] as UTSCallback).fnJS = fnJS;
                }
                onSocketClose(fnJS as (OnSocketCloseCallbackResult) -> Unit);
                return Unit;
            }
            if (numberEquals(number, 6)) {
                if (args.size != 1) {
                    throw UTSError("onSocketError parameters length error, got ${args.size} parameters")
                }
                var fnJS = (args[0] as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.errorCallbackFirst(args, result) };
                    (args[0] as UTSCallback).fnJS = fnJS;
                }
                onSocketError(fnJS as (OnSocketErrorCallbackResult) -> Unit);
                return Unit;
            }
            // Ids 7 to 12 expect a SocketTask followed by one argument. The error counts only
            // arguments after the task, so calling SocketTask.send with the task alone gives
            // args.size 1 and reports "got 0 parameters".
            if (numberEquals(number, 7)) {
                if (args.size != 2) {
                    throw UTSError("SocketTask.send parameters length error, got ${args.size - 1} parameters")
                }
                // The task must be the first element; any other type there makes the cast throw
                // before send is reached.
                val task = args[0] as SocketTask;
                task.send(createUTSSendSocketMessageOptions(args[1] as UTSJSONObject));
                return Unit;
            }
            if (numberEquals(number, 8)) {
                if (args.size != 2) {
                    throw UTSError("SocketTask.close parameters length error, got ${args.size - 1} parameters")
                }
                val task = args[0] as SocketTask;
                task.close(createUTSCloseSocketOptions(args[1] as UTSJSONObject));
                return Unit;
            }
            if (numberEquals(number, 9)) {
                if (args.size != 2) {
                    throw UTSError("SocketTask.onOpen parameters length error, got ${args.size - 1} parameters")
                }
                val task = args[0] as SocketTask;
                // The wrapper captures the whole args array, so the task object stays reachable
                // for as long as the wrapper is cached on the callback.
                var fnJS = (args[1] as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.openCallbackSecond(args, result) };
                    (args[1] as UTSCallback).fnJS = fnJS;
                }
                task.onOpen(fnJS as (OnSocketOpenCallbackResult) -> Unit);
                return Unit;
            }
            if (numberEquals(number, 10)) {
                if (args.size != 2) {
                    throw UTSError("SocketTask.onClose parameters length error, got ${args.size - 1} parameters")
                }
                val task = args[0] as SocketTask;
                var fnJS = (args[1] as UTSCallback).fnJS;
                if (fnJS == null) {
                    // The onClose listener uses a plain (Any?) -> Unit type, unlike the other task
                    // listeners, which use named result types.
                    fnJS = { result: Any? -> this.completeValueSecond(args, result) };
                    (args[1] as UTSCallback).fnJS = fnJS;
                }
                task.onClose(fnJS as (Any?) -> Unit);
                return Unit;
            }
            if (numberEquals(number, 11)) {
                if (args.size != 2) {
                    throw UTSError("SocketTask.onError parameters length error, got ${args.size - 1} parameters")
                }
                val task = args[0] as SocketTask;
                var fnJS = (args[1] as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.generalCallbackSecond(args, result) };
                    (args[1] as UTSCallback).fnJS = fnJS;
                }
                // The onError listener receives a GeneralCallbackResult rather than a dedicated
                // error result type.
                task.onError(fnJS as (GeneralCallbackResult) -> Unit);
                return Unit;
            }
            if (numberEquals(number, 12)) {
                if (args.size != 2) {
                    throw UTSError("SocketTask.onMessage parameters length error, got ${args.size - 1} parameters")
                }
                val task = args[0] as SocketTask;
                var fnJS = (args[1] as UTSCallback).fnJS;
                if (fnJS == null) {
                    fnJS = { result: Any? -> this.messageCallbackSecond(args, result) };
                    (args[1] as UTSCallback).fnJS = fnJS;
                }
                task.onMessage(fnJS as (OnSocketMessageCallbackResult) -> Unit);
                return Unit;
            }
            // Any id that matches no branch, such as 13, ends here; toString(10) writes the id in
            // base 10 in the message "methodId 13 not found in module _uni-websocket".
            throw UTSError("methodId ${number.toString(10)} not found in module _uni-websocket");
        }
    }
}
