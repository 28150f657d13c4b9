/*
 * Registers the module's bridge dispatcher, which sends a numeric method id to stampImage or
 * stampVideo after checking the argument count. Image results are returned directly. Video results
 * are delivered later through a callback passed as the first argument.
 */
package uts.sdk.modules.mindwayAigc

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

@Suppress("UNCHECKED_CAST")
internal open class UniUTSMethodRegister {
    companion object {
        @UTSAutoRegister
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("mindway-aigc", fun(methodId: Number, args: Array<Any?>): Any? {
                // Method 0 takes exactly url and tag text and returns the stamped path
                // synchronously.
                if (numberEquals(methodId, 0)) {
                    if (args.size != 2) {
                        throw UTSError("stampImage parameters length error, got " + args.size + " parameters");
                    }
                    return stampImage(args[0] as String, args[1] as String);
                }
                if (numberEquals(methodId, 1)) {
                    if (args.size != 3) {
                        // args[0] is the callback, so the message counts only the two user-visible
                        // parameters.
                        throw UTSError("stampVideo parameters length error, got " + (args.size - 1) + " parameters");
                    }
                    // A success calls the callback with (value, null); since stampVideo resolves
                    // "" on failure, an empty value signals it.
                    stampVideo(args[1] as String, args[2] as String).then({
                        v ->
                        (args[0] as UTSCallback).invoke(v, null)
                        return@then Unit
                    })
                    .catch({
                        err ->
                        (args[0] as UTSCallback).invoke(null, err)
                    });
                    // The bridge call returns at once and the result arrives through the callback.
                    return null
                }
                throw UTSError("methodId " + methodId.toString(10) + " not found in module mindway-aigc");
            });
        }
    }

}
