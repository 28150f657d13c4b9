/*
 * Registers a dispatcher with UTSBridge under the module name "uts-openSchema", so bridged calls
 * reach module functions by numeric id. Ids 0 to 4 each check the argument count, cast arguments
 * to String where needed and call one function; any other id throws UTSError. registerUTSMethod
 * must run before any call can be dispatched.
 */
package uts.sdk.modules.utsOpenSchema

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        @UTSAutoRegister
        fun registerUTSMethod() {
            // The lambda only forwards to dispatchUTSMethod, so routing happens at each call.
            UTSBridge.registerUTSMethod("uts-openSchema", { methodId: Number, args: Array<Any?> -> dispatchUTSMethod(methodId, args) });
        }
        // Routes a bridged call to the module function selected by its numeric id.
        private fun dispatchUTSMethod(methodId: Number, args: Array<Any?>): Any? {
            if (numberEquals(methodId, 0)) {
                if (args.size != 1) {
                    throw UTSError("openSchema parameters length error, got ${args.size} parameters");
                }
                // A null or non-String argument fails the cast with ClassCastException before
                // openSchema runs.
                openSchema(args[0] as String);
                // Whatever openSchema returns is discarded; id 0 always yields Unit.
                return Unit;
            }
            if (numberEquals(methodId, 1)) {
                if (args.size != 1) {
                    throw UTSError("canOpenURL parameters length error, got ${args.size} parameters");
                }
                return canOpenURL(args[0] as String);
            }
            if (numberEquals(methodId, 2)) {
                if (args.size != 2) {
                    throw UTSError("startViewIntent parameters length error, got ${args.size} parameters");
                }
                // Both strings are passed in order, so ["a","b"] becomes startViewIntent("a","b").
                return startViewIntent(args[0] as String, args[1] as String);
            }
            if (numberEquals(methodId, 3)) {
                // Ids 3 and 4 take no arguments, so even one extra argument throws.
                if (args.size != 0) {
                    throw UTSError("installerPackageName parameters length error, got ${args.size} parameters");
                }
                return installerPackageName();
            }
            if (numberEquals(methodId, 4)) {
                if (args.size != 0) {
                    throw UTSError("appPackageName parameters length error, got ${args.size} parameters");
                }
                return appPackageName();
            }
            // An unknown id of 7 gives "methodId 7 not found in module uts-openSchema", printed in
            // base 10.
            throw UTSError("methodId ${methodId.toString(10)} not found in module uts-openSchema");
        }
    }
}
