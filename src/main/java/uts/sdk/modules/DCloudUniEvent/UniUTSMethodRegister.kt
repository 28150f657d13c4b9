/*
 * Registers the "_uni-event" bridge handler, which dispatches method ids 0 to 3 to $on, $off,
 * $once and $emit. Each branch checks the argument count and casts the arguments before
 * delegating, and a wrong count or unknown id throws UTSError.
 */
package uts.sdk.modules.DCloudUniEvent

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class UniUTSMethodRegister {
    companion object {

        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("_uni-event", fun(methodId: Number, args: Array<Any?>): Any? {
                if (numberEquals(methodId, 0)) {
                    if (args.size == 2) {
                        // The Number? from $on is returned unchanged to the bridge caller.
                        return `$on`(args[0] as String, args[1] as Function<*>)
                    }
                    throw UTSError("\$on parameters length error, got ${args.size} parameters")
                }
                if (numberEquals(methodId, 1)) {
                    when (args.size) {
                        // With only an event name, null is passed as the callback argument of
                        // $off.
                        1 -> return `$off`(args[0] as String, null)
                        2 -> return `$off`(args[0] as String, args[1])
                        else -> throw UTSError("\$off parameters length error, got ${args.size} parameters")
                    }
                }
                if (numberEquals(methodId, 2)) {
                    if (args.size == 2) {
                        return `$once`(args[0] as String, args[1] as Function<*>)
                    }
                    throw UTSError("\$once parameters length error, got ${args.size} parameters")
                }
                if (numberEquals(methodId, 3)) {
                    if (args.size == 2) {
                        // The bridge passes exactly one payload: args[1] becomes the single spread
                        // argument of $emit. A null args[1] fails the Any cast and throws.
                        return `$emit`(args[0] as String, args[1] as Any)
                    }
                    throw UTSError("\$emit parameters length error, got ${args.size} parameters")
                }
                throw UTSError("methodId ${methodId.toString(10)} not found in module _uni-event")
            })
        }

    }
}
