/*
 * Registers a bridge handler for the "_uni-rpx2px" module that dispatches calls by numeric method
 * id. Id 0 needs exactly one argument and forwards it to rpx2px. Any other id, or a wrong argument
 * count, raises a UTSError. The handler is marked for automatic registration.
 */
package uts.sdk.modules.DCloudUniRpx2px

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

class UniUTSMethodRegister {
    companion object {
        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("_uni-rpx2px", fun(methodId: Number, args: Array<Any?>): Any? {
                return when {
                    numberEquals(methodId, 0) -> {
                        if (args.size != 1) {
                            throw UTSError("rpx2px parameters length error, got ${args.size} parameters")
                        }
                        // A null or non-Number argument makes this cast throw instead of producing
                        // a UTSError.
                        rpx2px(args[0] as Number)
                    }
                    else -> {
                        throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-rpx2px")
                    }
                }
            })
        }
    }
}
