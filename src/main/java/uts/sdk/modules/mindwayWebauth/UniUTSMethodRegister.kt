/*
 * Registers the mindway-webauth module with UTSBridge and routes calls by method id. Id 0 checks
 * for exactly three arguments and calls startWebAuth; any other id throws UTSError.
 */
package uts.sdk.modules.mindwayWebauth

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("mindway-webauth", { arg0: Number, arg1: Array<Any?> ->
                return@registerUTSMethod dispatchStartWebAuth(arg0, arg1);

            });
        }
        /**
         * The third argument is cast to UTSCallback, and the lambda built for it forwards both
         * strings back to it through invokeCallback.
         */
        private fun dispatchStartWebAuth(methodId: Number, args: Array<Any?>): Any? {
            if (numberEquals(methodId, 0)) {
                if (args.size != 3) {
                    throw UTSError("startWebAuth parameters length error, got " + args.size + " parameters");
                }
                // 首次调用时为回调创建 JS 侧函数并缓存到 UTSCallback 上
                return startWebAuth(args[0] as String, args[1] as String, ((args[2] as UTSCallback).fnJS ?: { arg0: String, arg1: String? -> invokeCallback(args, arg0, arg1); }.also { (args[2] as UTSCallback).fnJS = it }) as (String, String?) -> Unit);

            }
            // Reached for any id other than 0, for example 1, with the module named in the
            // message.
            throw UTSError("methodId " + methodId.toString(10) + " not found in module mindway-webauth");
        }
        private fun invokeCallback(args: Array<Any?>, arg0: String, arg1: String?) {
            (args[2] as UTSCallback).invoke(arg0, arg1);
        }
    }
}
